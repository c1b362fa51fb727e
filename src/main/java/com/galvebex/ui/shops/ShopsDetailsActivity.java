/*
 * Shows one store's profile, loaded from the server by the id passed in the launching intent.
 * onCreate reads the id, and initView binds every view and then calls storeInfo, which sends the
 * request in the background. Only a reply with the success code reaches setData, which fills the
 * header, the rating rows and the contact rows, and attaches the dial and map listeners. Dialing
 * goes through a permission step: the phone click stores the number in a field and asks for the
 * call permission with request code 1. permissionSuccess then calls call, which reads that field.
 */
package com.galvebex.ui.shops;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.discovery.StoreIntro;
import com.galvebex.module.discovery.StoreIntroEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.BaseActivity;
import com.galvebex.ui.location.MapNavi;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ShopsDetailsActivity extends BaseActivity {

    private String store_id;
    private ImageView ad_shops_iv;
    private TextView store_name_tv,store_collection_tv,store_lv_tv;
    private LinearLayout address_ll;
    private TextView miaoshu_num_tv,miaoshu_context_tv,fuwu_num_tv,fuwu_context_tv,fahuo_num_tv,fahuo_context_tv;
    private TextView store_name_ntv,store_address_tv,store_time_tv,store_phone_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops_details_layout );

        // The id is null if the extra was not supplied, and it is passed unchanged to the request.
        store_id = getIntent().getStringExtra( "STRING_EXTRA" );

        initView();
    }


    public void initView() {

        ad_shops_iv = (ImageView) findViewById(R.id.ad_shops_iv);
        store_name_tv = (TextView) findViewById(R.id.store_name_tv);
        store_collection_tv = (TextView) findViewById(R.id.store_collection_tv);
        store_lv_tv = (TextView) findViewById(R.id.store_lv_tv);
        address_ll = (LinearLayout) findViewById(R.id.address_ll);
        miaoshu_num_tv = (TextView) findViewById(R.id.miaoshu_num_tv);
        miaoshu_context_tv = (TextView) findViewById(R.id.miaoshu_context_tv);
        fuwu_num_tv = (TextView) findViewById(R.id.fuwu_num_tv);
        fuwu_context_tv = (TextView) findViewById(R.id.fuwu_context_tv);
        fahuo_num_tv = (TextView) findViewById(R.id.fahuo_num_tv);
        fahuo_context_tv = (TextView) findViewById(R.id.fahuo_context_tv);
        store_name_ntv = (TextView) findViewById(R.id.store_name_ntv);
        store_address_tv = (TextView) findViewById(R.id.store_address_tv);
        store_time_tv = (TextView) findViewById(R.id.store_time_tv);
        store_phone_tv = (TextView) findViewById(R.id.store_phone_tv);
        // Called last so that all view fields are bound before the asynchronous response can reach
        // setData.
        storeInfo(store_id);

    }
    /**
     * Set by the phone row's click and read later by call, because the permission result arrives
     * in a separate callback that cannot see the store object.
     */
    private String phone;
    /**
     * Does nothing when store_info is null, leaving the layout defaults and attaching no click
     * listeners. The three rating blocks dereference store_credit and its sub-objects directly, so
     * those must be present whenever store_info is.
     */
    private void setData(StoreIntroEntity storeIntroEntity) {
        if (storeIntroEntity.store_info != null) {
            final StoreIntro store_info = storeIntroEntity.store_info;
            GlideUtils.loadImage(this, store_info.store_avatar, ad_shops_iv);
            store_name_tv.setText(store_info.store_name);
            store_lv_tv.setText(store_info.grade_name);
            // Builds the label as fixed text, then the follower count, then fixed text; a
            // store_collect of 120 shows "120" between the two fixed parts.
            store_collection_tv.setText("粉丝"+store_info.store_collect+"人");
            store_lv_tv.setText(store_info.grade_name);
            store_lv_tv.setVisibility(View.VISIBLE);
            // Only grades 2 and 3 get an icon; any other grade_id hides the label, overriding the
            // VISIBLE set just above.
            if (store_info.grade_id == 2) {
                Drawable drawable2 = getResources().getDrawable(R.mipmap.shop_level_2);
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its minimum size first; without bounds the icon would not appear.
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                store_lv_tv.setCompoundDrawables(drawable2, null, null, null);
            } else if (store_info.grade_id == 3) {
                Drawable drawable3 = getResources().getDrawable(R.mipmap.shop_level_3);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                store_lv_tv.setCompoundDrawables(drawable3, null, null, null);
            } else {
                store_lv_tv.setVisibility(View.GONE);
            }
            miaoshu_num_tv.setText(store_info.store_credit.store_desccredit.credit);
            // The comparison text is written only when the server sends one; otherwise the view
            // keeps the text it already has. The same rule holds for the other two rating blocks
            // and for the company name and address below.
            if (!TextUtils.isEmpty(store_info.store_credit.store_desccredit.percent_text)){
                miaoshu_context_tv.setText("与同行业"+store_info.store_credit.store_desccredit.percent_text);
            }
            fuwu_num_tv.setText(store_info.store_credit.store_servicecredit.credit);
            if (!TextUtils.isEmpty(store_info.store_credit.store_servicecredit.percent_text)){
                fuwu_context_tv.setText("与同行业"+store_info.store_credit.store_servicecredit.percent_text);
            }
            fahuo_num_tv.setText(store_info.store_credit.store_deliverycredit.credit);
            if (!TextUtils.isEmpty(store_info.store_credit.store_deliverycredit.percent_text)){
                fahuo_context_tv.setText("与同行业"+store_info.store_credit.store_deliverycredit.percent_text);
            }
            if (!TextUtils.isEmpty(store_info.store_company_name)) {
                store_name_ntv.setText(store_info.store_company_name);
            }
            if (!TextUtils.isEmpty(store_info.area_info)) {
                store_address_tv.setText(store_info.area_info);
            }
            // Opening hours and phone are set without an emptiness check, so an empty value clears
            // the view.
            store_time_tv.setText(store_info.store_time_text);
            store_phone_tv.setText(store_info.store_phone);

            // The listener captures store_info from this response, and a tap only starts the
            // permission request when a phone number is present.
            findViewById(R.id.shop_tel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(store_info.store_phone)){
                        phone = store_info.store_phone;
                        // The grant comes back through permissionSuccess with the same request
                        // code 1, which is where the dial actually happens.
                        requestPermission(new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                    }
                }
            });

            address_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //调用地图
                    if (!TextUtils.isEmpty(store_info.lng)){
                        // Navigation starts only when a longitude is present. The destination is
                        // passed as "lng,lat", with the store name as the label; for example, lng
                        // 113.26 and lat 23.13 give "113.26,23.13".
                        MapNavi mapNavi = MapNavi.getInstance();
                        mapNavi.goToNavi(ShopsDetailsActivity.this, store_info.lng+","+store_info.lat,store_info.store_name);
                    }
                }
            });
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // Only request code 1 is handled; for other codes only the base class logic runs.
        switch (requestCode){
            case 1:
                call();
                break;
        }
    }


    private void call() {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call, and
        // nothing starts if no number was stored.
        if (!TextUtils.isEmpty(phone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Ends the activity; its View parameter lets it serve as a click handler.
     */
    public void close(View view) {
        finish();
    }

    /**
     * Sends the signed-in user's key along with the store id, and the progress callback shows the
     * loading message while the request runs.
     */
    public void storeInfo(String store_id) {
        Call<BaseObjectType<StoreIntroEntity>> call = NetworkRequest.getInstance().storeIntro(
                AccountManagerUtils.getInstance().getUserkey(), store_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<StoreIntroEntity>>(this, getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<StoreIntroEntity>> call, Response<BaseObjectType<StoreIntroEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<StoreIntroEntity> entity = response.body();
                    if (entity != null) {
                        // Only the success code reaches setData; the failure code shows the
                        // server's error text in a dialog. Any other code, or a null body, is
                        // ignored without feedback.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            setData(entity.datas);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(ShopsDetailsActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<StoreIntroEntity>> call, Throwable t) {
            }
        });
    }

}
