/*
 * Shows a pull-to-refresh list of shops from a ShopAdapter, with four radio buttons that reload it
 * by key or with a fresh location. initView wires the buttons and list and requests location
 * permissions under code 1. On grant, a Baidu location callback stores longitude and latitude as
 * strings and reloads the adapter with the current keyType. Later clicks reuse those coordinates;
 * the second button fetches a new fix instead.
 */
package com.galvebex.ui.shops;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.galvebex.R;
import com.galvebex.adapter.home.ShopAdapter;
import com.galvebex.interfaces.BaiduMapsLatLong;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.MapLocations;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 附近店铺筛选界面
 *
 */
public class DiscoveryActivity extends TextHeaderActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup shopRG;
    private RadioButton shopRB1;
    private RadioButton shopRB2;
    private RadioButton shopRB3;
    private RadioButton shopRB4;

    /**
     * Empty for the first button, "store_sales" or "store_collect" for the third and fourth; kept
     * as-is by the second button and by location callbacks.
     */
    private String keyType = "";
    /**
     * Stay empty until a location fix arrives, so early button reloads send empty coordinates.
     */
    private String lng = "", lat = "";//坐标经纬度存储
    private ShopAdapter adapter;

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // Only code 1, the request issued in initView, leads to a location fix.
        switch (requestCode) {
            case 1:
                getLoaction(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.shop_rb1:
                keyType = "";
                adapter.UpdateView(keyType, lng, lat);
                break;
            case R.id.shop_rb2:
                // Does not change keyType; the reload happens inside the location callback after a
                // fix.
                getLoaction(true);
                break;
            case R.id.shop_rb3:
                keyType = "store_sales";
                adapter.UpdateView(keyType, lng, lat);
                break;
            case R.id.shop_rb4:
                keyType = "store_collect";
                adapter.UpdateView(keyType, lng, lat);
                break;
        }
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_discovery);
    }

    @Override
    public void initTitleBar() {
        // The title comes from the intent's OBJECT_EXTRA string.
        initHeaderStyle(HeaderStyle.LEFT, getIntent().getStringExtra("OBJECT_EXTRA"));
    }

    @Override
    public void initView() {
        shopRG = (RadioGroup) findViewById(R.id.shop_rg);
        shopRB1 = (RadioButton) findViewById(R.id.shop_rb1);
        shopRB2 = (RadioButton) findViewById(R.id.shop_rb2);
        shopRB3 = (RadioButton) findViewById(R.id.shop_rb3);
        shopRB4 = (RadioButton) findViewById(R.id.shop_rb4);
        // The default check is made before the listener is registered, so it produces no change
        // callback.
        shopRG.check(R.id.shop_rb1);
        shopRG.setOnCheckedChangeListener(this);

        // Selection is handled via onClick rather than onCheckedChanged, so re-tapping the checked
        // button still reloads.
        shopRB1.setOnClickListener(this);
        shopRB2.setOnClickListener(this);
        shopRB3.setOnClickListener(this);
        shopRB4.setOnClickListener(this);

        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new ShopAdapter(this);
        listView.setAdapter(adapter);

        // Both pull directions are enabled and forwarded to the adapter's refreshDown and
        // refreshUp.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textHintView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(textHintView);
        initRefreshListView(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshUp(listView);
            }
        });
        // On grant, permissionSuccess receives code 1 and starts the first location request.
        requestPermission(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION
                , android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                , android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    /**
     * 获取当前位置经纬度，定位成功后刷新列表
     */
    public void getLoaction(boolean isUpdate) {
        final MapLocations mapLocations = MapLocations.getInstance(this);
        mapLocations.BaiduStartLocation();
        mapLocations.setMaplocations(new BaiduMapsLatLong() {

            @Override
            public void onMapLocation(MapLocations maplocations, LatLng oldy, String city) {
                // A callback without a city is skipped; the first one with a city calls
                // BaiduTopLocation, and a null LatLng then leaves the stored coordinates
                // untouched.
                if (city != null) {
                    mapLocations.BaiduTopLocation();
                    if (oldy != null) {
                        // String concatenation converts the double, e.g. latitude 39.9 becomes
                        // "39.9".
                        lng = "" + oldy.longitude;
                        lat = "" + oldy.latitude;
                        adapter.UpdateView(keyType, lng, lat);
                    }
                }
            }

        });
    }
}
