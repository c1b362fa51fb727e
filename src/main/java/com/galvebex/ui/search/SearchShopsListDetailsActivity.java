/*
 * Lists stores that match a search keyword. The keyword is read from the intent, a location fix is
 * requested, and when a position arrives the keyword with its longitude and latitude is passed to
 * the adapter for loading. Pull-down and pull-up are handed to the adapter's refreshDown and
 * refreshUp together with the list view.
 */
package com.galvebex.ui.search;

import android.widget.ListView;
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
 * 类    描述：搜索店铺列表页面
 *
 */

public class SearchShopsListDetailsActivity extends TextHeaderActivity {

    private ShopAdapter adapter;

    private String keyword = "";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_search_shops_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "", "");
        // keyword starts as "" and becomes null here if the extra is absent; only the location
        // callback reads it.
        keyword = getIntent().getStringExtra("STRING_EXTRA");
    }

    @Override
    public void initView() {
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new ShopAdapter(this);
        listView.setAdapter(adapter);
        //添加模式
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        //数据为空时显示的布局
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

        // The first load is not made here; it waits for the location callback.
        getLoaction(true);
    }

    public void getLoaction(boolean isUpdate) {
        final MapLocations mapLocations = MapLocations.getInstance(this);
        mapLocations.BaiduStartLocation();
        mapLocations.setMaplocations(new BaiduMapsLatLong() {
            @Override
            public void onMapLocation(MapLocations maplocations, LatLng oldy, String city) {
                // A null position is ignored, so nothing loads until a fix arrives. The double
                // coordinates are converted to strings and passed to the adapter as longitude,
                // then latitude.
                if (oldy != null) {
                    mapLocations.BaiduTopLocation();
                    String lng = oldy.longitude + "";
                    String lat = oldy.latitude + "";
                    adapter.UpdateView(keyword, lng, lat);
                }
            }
        });


    }
}
