/*
 * Relays a location choice without a screen of its own. onCreate starts the search activity, and
 * onActivityResult copies the chosen point under new keys before closing. A cancel or a null
 * result sets no result here, so the caller gets RESULT_CANCELED.
 */
package com.galvebex.ui;

import android.content.Intent;
import android.os.Bundle;

import com.galvebex.ui.base.BaseActivity;
import com.galvebex.ui.location.BaiduLocationSearchActivity;

/**
 * 选择店铺地址：交给 BaiduLocationSearchActivity 选点，再把结果换成开店页读取的
 * "lat"、"lon"（经纬度字符串）和 "Address"（地点名称）交回。本页不显示内容。
 */
public class ShopAddressBaiduMapActivity extends BaseActivity {

    private static final int REQUEST_LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时选点页还在上面，不再重复打开
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, BaiduLocationSearchActivity.class), REQUEST_LOCATION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION) {
            if (resultCode == RESULT_OK && data != null) {
                Intent intent = new Intent();
                intent.putExtra("lat", data.getStringExtra(BaiduLocationSearchActivity.EXTRA_LAT));
                intent.putExtra("lon", data.getStringExtra(BaiduLocationSearchActivity.EXTRA_LNG));
                intent.putExtra("Address", data.getStringExtra(BaiduLocationSearchActivity.EXTRA_NAME));
                setResult(RESULT_OK, intent);
            }
            // finish runs for every result of this request, so a cancelled search also closes this
            // empty page instead of leaving it open.
            finish();
        }
    }
}
