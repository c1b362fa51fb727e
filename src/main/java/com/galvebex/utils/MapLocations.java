/*
 * Wraps the Baidu location SDK behind one shared instance tied to an Activity. getInstance creates
 * it, and the constructor requests the three location permissions. A LocationClient is built and
 * started only after they are granted, and it then reports positions to MyLocationListener. The
 * listener hands a LatLng and an address string to the BaiduMapsLatLong callback set through
 * setMaplocations. While no client exists, each getInstance call asks for permissions again, and
 * the start and stop methods do nothing.
 */
package com.galvebex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.galvebex.interfaces.BaiduMapsLatLong;

public class MapLocations {

    private Activity mContext;
    private static MapLocations instance;

    private BaiduMapsLatLong baiduMapsLatLong = null;
    /**
     * requestLocation builds its own array with the same three entries, so changing this array
     * changes only what the constructor's log check looks at, not what is requested.
     */
    public static String LOACATION_CAMERA[] = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.ACCESS_FINE_LOCATION

    };

    // 定位相关
    public MyLocationListener mMyLocationListener;

    private MyLocationConfiguration.LocationMode mCurrentMode;


    // 检查权限
    private MapLocations(Activity context) {
        // The checks below only write log lines; whether location starts is decided by the
        // permission request at the end of the constructor.
        mContext = context;
        boolean hasPermission1 = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasPermission2 = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean hasPermission3 = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);

        Log.e("TAG","hasPermission--->"+hasPermission1);
        Log.e("TAG","hasPermission1--->"+hasPermission2);
        Log.e("TAG","hasPermission2--->"+hasPermission3);
        Log.e("TAG","这是一次尝试--->"+lackMissPermission(mContext,LOACATION_CAMERA));
        requestLocation();
    }

    private void requestLocation() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mContext, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                        Manifest.permission.ACCESS_FINE_LOCATION

                },
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Log.e("TAG","onGranted--->");
                        // The null check keeps a repeated grant from building and registering a
                        // second client. Repeated grants happen because getInstance calls
                        // requestLocation again while no client exists.
                        if (mLocationClient == null) {
                            initMyLocation();
                        }
                    }
                    @Override
                    public void onDenied(String permission) {
                        Log.e("TAG","onDenied--->");
                        // The dialog is shown on whichever Activity is stored in mContext, which
                        // is the latest one passed to getInstance.
                        PermissionUtils.getInstance().showMyPermissionsDialog(mContext,"定位");
                    }
                });
    }

    /**
     * Returns true only when every given permission is granted, stopping at the first denied one.
     * With no permissions passed it returns true.
     */
    public static boolean lackMissPermission(Context cnt,String... permission)
    { boolean relust = true;
        for(String per : permission)
        {
            if(ActivityCompat.checkSelfPermission(cnt, per) == PackageManager.PERMISSION_DENIED)
            {
                relust = false;
                break;
            }
        }
        return relust;
    }

    /**
     * The Activity passed on the latest call is kept for dialogs; if location has not started yet,
     * later calls ask for the permissions again.
     */
    public static synchronized MapLocations getInstance(Activity context) {
        if (instance == null) {
            instance = new MapLocations(context);
        } else {
            instance.mContext = context;
            if (instance.mLocationClient == null) {
                instance.requestLocation();
            }
        }

        return instance;
    }

    /**
     * Replaces any earlier callback. With null, locations are still received but are dropped in
     * onReceiveLocation.
     */
    public void setMaplocations(BaiduMapsLatLong baiduMapsLatLong) {
        this.baiduMapsLatLong = baiduMapsLatLong;
    }

    private LocationClient mLocationClient;
    private void initMyLocation() {
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // The client gets the application context rather than the Activity, so it does not hold an
        // Activity that a later getInstance call may replace in mContext.
        mLocationClient = new LocationClient(mContext.getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setIsNeedAddress(true);// 需要地址信息
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan( 1000);// 每隔1s 定位一次

        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 返回数据
     *
     */
    public class MyLocationListener implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        {
            if (location != null)
            {
                LocationClientOption locationOption = new LocationClientOption();
                locationOption.setIsNeedAddress(true);
                if (baiduMapsLatLong != null) {
                    // Passes this outer instance, the coordinates, and city, district and floor
                    // joined with no separator. A null part would appear as the text null through
                    // string concatenation.
                    baiduMapsLatLong.onMapLocation(MapLocations.this,new LatLng(location.getLatitude(), location.getLongitude()), location.getCity() + location.getDistrict() + location.getFloor());
                }

            }
        }

    }

    /**
     * Resumes a client stopped by BaiduTopLocation. Before permissions are granted there is no
     * client, and the call does nothing.
     */
    public void BaiduStartLocation() {
        if(mLocationClient != null){
            if(!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
        }
    }

    /**
     * Stops updates without unregistering the listener or dropping the client, so
     * BaiduStartLocation can resume them later.
     */
    public void BaiduTopLocation() {
        if(mLocationClient != null){
            if(mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }
    }

}
