/*
 * Lets the user pick a place and returns its name and coordinates as the activity result. A
 * LocationClient gives periodic fixes while started. Each fix clears the list and either reverse
 * geocodes the position (before any input) or runs a keyword search in the fix's city.
 * onGetReverseGeoCodeResult and onGetPoiResult add one row per result and stop the client after
 * the last row, so later fixes don't rebuild the list. Typing or tapping search stores the
 * keyword, switches bFirst off and starts the client again. Tapping a row sets RESULT_OK with
 * EXTRA_NAME, EXTRA_LAT and EXTRA_LNG and finishes.
 */
package com.galvebex.ui.location;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.galvebex.R;
import com.galvebex.interfaces.BaiduMapsLatLong;
import com.galvebex.ui.base.TextHeaderActivity;

import java.util.List;

public class BaiduLocationSearchActivity extends TextHeaderActivity implements OnGetGeoCoderResultListener, OnGetPoiSearchResultListener {

  /**
   * Result extra keys; latitude and longitude are put as strings, not doubles.
   */
  public static final String EXTRA_NAME = "extra_name";
  public static final String EXTRA_LAT = "extra_lat";
  public static final String EXTRA_LNG = "extra_lng";

  private MyLocationConfiguration.LocationMode mCurrentMode;
  private LocationClient mLocationClient;
  public MyLocationListenner mMyLocationListener;

  private InputMethodManager inputMethodManager;
  private GeoCoder mSearch = null;
  private RelativeLayout two_num_rl;
  private TextView business_search_city, business_search_click_tv;
  private LinearLayout businessDataView;
  private PoiSearch mPoiSearch;
  /**
   * Keyword for searchInCity, refreshed from the input on every non-empty text change and on every
   * search tap.
   */
  private String KeyWorks = "";
  /**
   * Last fix position, set by the listener just before any search starts; it is the origin for the
   * distances in onGetPoiResult.
   */
  private LatLng myloaction = null;
  /**
   * While true, a fix triggers a reverse geocode; once the user types or taps search it becomes
   * false and is never set back.
   */
  private boolean bFirst = true;
  private BaiduMapsLatLong baiduMapsLatLong = null;
  private EditText business_search_et;
  private boolean bInput = true;

  @Override
  public void setContentLayout() {
    setContentView(R.layout.activity_business_search);
  }

  @Override
  public void initTitleBar() {
    initHeaderStyle(HeaderStyle.BOTH,"选择当前位置");
  }

  @Override
  public void initView() {

    initMyLocation();
    business_search_city = (TextView) findViewById(R.id.business_search_city);
    business_search_click_tv = (TextView) findViewById(R.id.business_search_click_tv);

    two_num_rl = (RelativeLayout) findViewById(R.id.two_num_rl);

    businessDataView = (LinearLayout) findViewById(R.id.business_data_ll);
    business_search_et = (EditText) findViewById(R.id.business_search_et);

    inputMethodManager = (InputMethodManager)
        getSystemService(Context.INPUT_METHOD_SERVICE);
    business_search_click_tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (inputMethodManager.isActive()) {
          // The keyboard is hidden first so it doesn't cover the results list.
          inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
        bFirst = false;
        KeyWorks = business_search_et.getText().toString();
        // Only starts the client if it is stopped; if it is still running, its next periodic fix
        // picks up the new KeyWorks anyway.
        BaiduStartLocation();

      }
    });

    business_search_et.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Clearing the input shows two_num_rl and hides the search button but starts no search, so
        // the last results stay listed.
        if (TextUtils.isEmpty(business_search_et.getText().toString())) {
          business_search_click_tv.setVisibility(View.GONE);
          two_num_rl.setVisibility(View.VISIBLE);
        } else {
          two_num_rl.setVisibility(View.GONE);
          business_search_click_tv.setVisibility(View.VISIBLE);
          bFirst = false;
          KeyWorks = business_search_et.getText().toString();
          // Each non-empty edit searches again on the next fix, so typing "ab" can produce a
          // search for "a" and then one for "ab", each clearing the list first.
          BaiduStartLocation();
        }
      }
    });
    business_search_et.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (bInput) {
          bInput = false;
        }
      }
    });

    // Both searchers report to this activity's callbacks and are destroyed in onDestroy.
    mSearch = GeoCoder.newInstance();
    mSearch.setOnGetGeoCodeResultListener(this);

    mPoiSearch = PoiSearch.newInstance();
    mPoiSearch.setOnGetPoiSearchResultListener(this);

    // The first start runs with bFirst still true, so the first fix lists nearby places rather
    // than keyword results.
    BaiduStartLocation();

  }


  @Override
  protected void onDestroy() {
    // The client is stopped before its listener is unregistered and the searchers destroyed, so no
    // further fix reaches a destroyed searcher.
    BaiduTopLocation();
    if (mLocationClient != null) {
      mLocationClient.unRegisterLocationListener(mMyLocationListener);
    }
    if (mSearch != null) {
      mSearch.destroy();
    }
    if (mPoiSearch != null) {
      mPoiSearch.destroy();
    }
    super.onDestroy();

  }

  @Override
  public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

  }

  /**
   * Lists the points of interest around the current location; the first one is the located address.
   *
   * @param reverseGeoCodeResult
   */
  @Override
  public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
    // On a null or failed result, nothing is added and the client is not stopped, so the next
    // periodic fix tries again.
    if ((reverseGeoCodeResult == null) || (reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR)) {
      return;
    }
    List<PoiInfo> list = reverseGeoCodeResult.getPoiList();
    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        final PoiInfo poiInfo = list.get(i);

        View view = LayoutInflater.from(this).inflate(R.layout.business_search_item, null);
        TextView business_search_titles_tv = (TextView) view.findViewById(R.id.business_search_titles_tv);
        TextView business_search_titleshit_tv = (TextView) view.findViewById(R.id.business_search_titleshit_tv);
        ImageView business_loc_ico = (ImageView) view.findViewById(R.id.business_loc_ico);
        business_search_titles_tv.setText(poiInfo.name);

        // The first place in the list is styled and labelled as the current position; the rest are
        // plain rows.
        if (i == 0) {
          business_search_titleshit_tv.setVisibility(View.VISIBLE);
          business_loc_ico.setVisibility(View.VISIBLE);
          business_search_titleshit_tv.setText("当前定位地址");
          business_search_titles_tv.setTextColor(getResources().getColor(R.color.color_blue));
        } else {
          business_search_titleshit_tv.setVisibility(View.GONE);
          business_loc_ico.setVisibility(View.GONE);
          business_search_titles_tv.setTextColor(getResources().getColor(R.color.color_black));
        }
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_NAME, poiInfo.name);
            // Coordinates are in bd09ll, the type set in initMyLocation, and are turned into
            // strings with + "".
            intent.putExtra(EXTRA_LAT, poiInfo.location.latitude + "");
            intent.putExtra(EXTRA_LNG, poiInfo.location.longitude + "");
            setResult(RESULT_OK, intent);
            finish();

          }
        });

        businessDataView.addView(view);

        // Stopping after the last row keeps the next fix from clearing the list; a non-null empty
        // list adds no rows and leaves the client running.
        if (list.size() - 1 == i) {
          BaiduTopLocation();

        }
      }
    } else {
      showShortToast("没有找到周边内容");
    }

  }

  /**
   * Lists the keyword search results with their distance from the current location.
   *
   * @param poiResult
   */
  @Override
  public void onGetPoiResult(PoiResult poiResult) {
    List<PoiInfo> list = poiResult.getAllPoi();

    if (list != null) {
      for (int i = 0; i < list.size(); i++) {

        final PoiInfo poiInfo = list.get(i);

        View view = LayoutInflater.from(this).inflate(R.layout.business_search_item, null);
        TextView business_search_titles_tv = (TextView) view.findViewById(R.id.business_search_titles_tv);
        TextView business_search_titleshit_tv = (TextView) view.findViewById(R.id.business_search_titleshit_tv);
        TextView business_num_tv = (TextView) view.findViewById(R.id.business_num_tv);


        business_search_titles_tv.setText(poiInfo.name);
        business_num_tv.setVisibility(View.VISIBLE);
        // DistanceUtil returns metres as a double, and the cast truncates, so 152.8 is shown as
        // "152m".
        business_num_tv.setText((int) DistanceUtil.getDistance(myloaction, poiInfo.location) + "m");
        business_search_titleshit_tv.setText(poiInfo.address);

        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_NAME, poiInfo.name);
            intent.putExtra(EXTRA_LAT, poiInfo.location.latitude + "");
            intent.putExtra(EXTRA_LNG, poiInfo.location.longitude + "");
            setResult(RESULT_OK, intent);
            finish();
          }
        });
        businessDataView.addView(view);

        if (list.size() - 1 == i) {
          BaiduTopLocation();

        }
      }
    } else {
      // With no result list, the client is stopped here too, so the empty list and toast stay
      // until the user searches again.
      showShortToast("没有查询到相关内容");

      BaiduTopLocation();


    }

  }

  @Override
  public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
  }

  @Override
  public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

  }

  private void initMyLocation() {
    mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    mLocationClient = new LocationClient(this);
    mMyLocationListener = new MyLocationListenner();
    mLocationClient.registerLocationListener(mMyLocationListener);
    LocationClientOption option = new LocationClientOption();
    option.setOpenGps(true);
    option.setIsNeedAddress(true);
    // bd09ll makes fixes use the same coordinate system as the map searches and DistanceUtil.
    option.setCoorType("bd09ll");
    // A scan span of 1000 ms makes the client deliver a fix every second while started, which is
    // why the result handlers stop it.
    option.setScanSpan(1000);
    mLocationClient.setLocOption(option);
  }

  public void BaiduStartLocation() {
    if (mLocationClient != null && !mLocationClient.isStarted()) {
      mLocationClient.start();
    }
  }

  public void BaiduTopLocation() {
    if (mLocationClient != null && mLocationClient.isStarted()) {
      mLocationClient.stop();
    }
  }


  /**
   * On each location fix, runs either a keyword search in the current city or a reverse geocode.
   */
  public class MyLocationListenner implements BDLocationListener {
    @Override
    public void onReceiveLocation(BDLocation location) {
      if (location != null) {
        // Old rows are cleared on each fix so results from earlier fixes or keywords don't pile
        // up.
        businessDataView.removeAllViews();
        LatLng meLocation = new LatLng(location.getLatitude(), location.getLongitude());
        myloaction = meLocation;
        business_search_city.setText(location.getCity());
        if (!bFirst) {
          // Only the first page of up to 10 results is requested, in the city of the current fix.
          mPoiSearch.searchInCity((new PoiCitySearchOption())
              .city(location.getCity())
              .keyword(KeyWorks)
              .pageCapacity(10));
        } else {
          mSearch.reverseGeoCode(new ReverseGeoCodeOption()
              .location(meLocation));
        }

      }


    }
  }
}
