/*
 * Shows a merchant's stored shop application in read-only form and lets the user switch to an
 * editable form and resubmit it. At start-up, initView locks every field and queues two
 * independent requests: one loads industry options into shopSelect, and one loads the saved
 * details into the static Constant.shopCommit, the on-screen fields and private copies of the ids,
 * coordinates and image values. The header's right button toggles isUpdate. The first press
 * unlocks the form, and the next press locks it again, checks the required values, copies them
 * into Constant.shopCommit and posts them. Map results come back through onActivityResult, and
 * onResume marks the document rows as changed when the shared Constant.isShopCommit flag is set.
 */
package com.galvebex.ui.support_system.shop;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.ShopSelectDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.help_me.ShopCommit;
import com.galvebex.module.help_me.ShopSelect;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.ShopAddressBaiduMapActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * --->我要开店二级界面修改信息
 */

public class ApplyShopUpdateDetailsActivity extends TextHeaderActivity {
    /**
     * Selector rows that show a right-hand more_icon arrow only while the form is editable;
     * initView and the save branch clear the arrow.
     */
    private TextView hangye_tv,dz_tv,fj_tv,sf_tv,zz_tv;
    private TextView shopaddress_select;
    /**
     * Input fields that are switched between TYPE_NULL, which blocks keyboard input, and
     * TYPE_CLASS_TEXT, which allows editing, instead of being enabled or disabled.
     */
    private EditText yongjin_et,name_tv,card_tv,phone_tv,shopname_tv,gongsi_tv,address_details,kefu_mobile_tv,introduction_tv;
    /**
     * Static handle to the most recently created instance, assigned in setContentLayout once the
     * layout is set.
     */
    public static Activity mApplyShopUpdateDetailsActivity =null;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_apply_shop_update_details);
        mApplyShopUpdateDetailsActivity =ApplyShopUpdateDetailsActivity.this;
    }
    @Override
    public void initTitleBar() {
        // The right-hand header text starts as 修改, which matches isUpdate starting as true;
        // onRightClick keeps the two in step.
        initHeaderStyle(HeaderStyle.BOTH,"开店","修改");
    }
    /**
     * True while the form is locked and the next right-button press enters edit mode; false while
     * editing. performClick checks it to decide whether the map and industry rows respond.
     */
    private boolean isUpdate =true;
    private RelativeLayout address_details_rl;
    @Override
    @TargetApi(21) protected void onRightClick(View view) {
        super.onRightClick(view);
        // Entering edit mode: shows the extra address box, flips the flag, relabels the button to
        // 保存 and unlocks the fields.
        if(isUpdate){
            /**
             *
             * 修改
             */
            address_details_rl.setVisibility(View.VISIBLE);
            // Once the flag is false, taps on the map row and the industry row open their pickers
            // in performClick.
            isUpdate =false;
            right.setText("保存");
            /**
             *控件可编辑状态
             */
            yongjin_et.setInputType(InputType.TYPE_CLASS_TEXT);
            gongsi_tv.setInputType(InputType.TYPE_CLASS_TEXT);
            name_tv.setInputType(InputType.TYPE_CLASS_TEXT);
            card_tv.setInputType(InputType.TYPE_CLASS_TEXT);
            phone_tv.setInputType(InputType.TYPE_CLASS_TEXT);
            shopname_tv.setInputType(InputType.TYPE_CLASS_TEXT);
            address_details.setInputType(InputType.TYPE_CLASS_TEXT);
            kefu_mobile_tv.setInputType(InputType.TYPE_CLASS_TEXT);
            introduction_tv.setInputType(InputType.TYPE_CLASS_TEXT);
            // The arrows mark rows that can be tapped. The four document rows (sf, zz, dz, fj)
            // still open their screen in every mode, because performClick does not check isUpdate
            // for them.
            shopaddress_select.setCompoundDrawablesWithIntrinsicBounds(null, null, ApplyShopUpdateDetailsActivity.this.getResources().getDrawable(R.mipmap.more_icon, null), null);
            hangye_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ApplyShopUpdateDetailsActivity.this.getResources().getDrawable(R.mipmap.more_icon, null), null);
            sf_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ApplyShopUpdateDetailsActivity.this.getResources().getDrawable(R.mipmap.more_icon, null), null);
            zz_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ApplyShopUpdateDetailsActivity.this.getResources().getDrawable(R.mipmap.more_icon, null), null);
            dz_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ApplyShopUpdateDetailsActivity.this.getResources().getDrawable(R.mipmap.more_icon, null), null);
            fj_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ApplyShopUpdateDetailsActivity.this.getResources().getDrawable(R.mipmap.more_icon, null), null);
        }else{
            /**
             *
             * 保存
             */
            address_details_rl.setVisibility(View.GONE);
            // The form is locked and the button reset before validation, so a failed check still
            // leaves the form read-only, and the user must press 修改 again to correct it.
            isUpdate =true;
            right.setText("修改");
            /**
             *控件不可编辑状态
             */
            yongjin_et.setInputType(InputType.TYPE_NULL);
            gongsi_tv.setInputType(InputType.TYPE_NULL);
            name_tv.setInputType(InputType.TYPE_NULL);
            card_tv.setInputType(InputType.TYPE_NULL);
            phone_tv.setInputType(InputType.TYPE_NULL);
            shopname_tv.setInputType(InputType.TYPE_NULL);
            address_details.setInputType(InputType.TYPE_NULL);
            kefu_mobile_tv.setInputType(InputType.TYPE_NULL);
            introduction_tv.setInputType(InputType.TYPE_NULL);
            shopaddress_select.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            hangye_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sf_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            zz_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            dz_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            fj_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Required values are the coordinates, name, id card, phone, shop name, industry id,
            // commission, company name and service phone. The extra address, introduction and
            // images are not checked. TextUtils.isEmpty also treats null as empty, which covers
            // lat or lon left null by the server or the map picker.
            if(TextUtils.isEmpty(lat)||TextUtils.isEmpty(lon)||TextUtils.isEmpty(name_tv.getText().toString())||TextUtils.isEmpty(card_tv.getText().toString())||
                    TextUtils.isEmpty(phone_tv.getText().toString())||TextUtils.isEmpty(shopname_tv.getText().toString())||TextUtils.isEmpty(industry_id)||
                    TextUtils.isEmpty(yongjin_et.getText().toString())||TextUtils.isEmpty(gongsi_tv.getText().toString())||TextUtils.isEmpty(kefu_mobile_tv.getText().toString())){
                // Nothing is written to Constant.shopCommit and no request is sent on this path.
                new HelpMessagesDialog(ApplyShopUpdateDetailsActivity.this).show("请完善资料");
            }else{
                // Writes straight into the static Constant.shopCommit that getStoreData installed,
                // so the edited values stay in that shared object even if the request below fails.
                Constant.shopCommit.key = AccountManagerUtils.getInstance().getUserkey();
                Constant.shopCommit.store_username =name_tv.getText().toString();
                Constant.shopCommit.store_idcard =card_tv.getText().toString();
                Constant.shopCommit.store_mobile =phone_tv.getText().toString();
                Constant.shopCommit.store_name =shopname_tv.getText().toString();
                Constant.shopCommit.store_address_ext =address_details.getText().toString();
                Constant.shopCommit.industry_id =industry_id;
                Constant.shopCommit.commission_percent =yongjin_et.getText().toString();
                Constant.shopCommit.company_name =gongsi_tv.getText().toString();
                Constant.shopCommit.kefu_mobile =kefu_mobile_tv.getText().toString();
                Constant.shopCommit.introduction =introduction_tv.getText().toString();
                Constant.shopCommit.lat =lat;
                Constant.shopCommit.lon =lon;
                // These image values are the ones copied from the server in getStoreData. Nothing
                // in this class changes them after that.
                Constant.shopCommit.idcard_face =photos1;
                Constant.shopCommit.idcard_back =photos2;
                Constant.shopCommit.license_face =photos3;
                Constant.shopCommit.store_logo =photos5;
                Constant.shopCommit.ext_img1 =ext_img1;
                Constant.shopCommit.ext_img2 =ext_img2;
                Constant.shopCommit.ext_img3 =ext_img3;
                Constant.shopCommit.ext_img4 =ext_img4;
                Constant.shopCommit.ext_img5 =ext_img5;
                // Form map for storeProcess. The required fields and the four main images are
                // always put, even when null, and the extra images only when non-empty.
                Map<String, String> mapString = new HashMap<>();
                mapString.put("key",Constant.shopCommit.key);
                mapString.put("store_username",Constant.shopCommit.store_username);
                mapString.put("store_idcard",Constant.shopCommit.store_idcard);
                mapString.put("store_mobile",Constant.shopCommit.store_mobile);
                mapString.put("store_name",Constant.shopCommit.store_name);
                mapString.put("store_address_ext", Constant.shopCommit.store_address_ext);
                mapString.put("industry_id",Constant.shopCommit.industry_id);
                mapString.put("commission_percent",Constant.shopCommit.commission_percent);
                mapString.put("idcard_face",Constant.shopCommit.idcard_face);
                mapString.put("idcard_back",Constant.shopCommit.idcard_back);
                mapString.put("license_face",Constant.shopCommit.license_face);
                mapString.put("store_logo",Constant.shopCommit.store_logo);
                mapString.put("company_name",Constant.shopCommit.company_name);
                mapString.put("kefu_mobile",Constant.shopCommit.kefu_mobile);
                mapString.put("introduction",Constant.shopCommit.introduction==null?"":Constant.shopCommit.introduction);
                mapString.put("lat",Constant.shopCommit.lat);
                mapString.put("lon",Constant.shopCommit.lon);
                // A fixed request field; it is not tied to the activity's isUpdate boolean, which
                // is already true again at this point.
                mapString.put("isUpdate","1");
                // Each ext_img key is left out entirely when its value is null or "", rather than
                // sent empty.
                if(!TextUtils.isEmpty(Constant.shopCommit.ext_img1))
                    mapString.put("ext_img1",Constant.shopCommit.ext_img1);
                if(!TextUtils.isEmpty(Constant.shopCommit.ext_img2))
                    mapString.put("ext_img2",Constant.shopCommit.ext_img2);
                if(!TextUtils.isEmpty(Constant.shopCommit.ext_img3))
                    mapString.put("ext_img3",Constant.shopCommit.ext_img3);
                if(!TextUtils.isEmpty(Constant.shopCommit.ext_img4))
                    mapString.put("ext_img4",Constant.shopCommit.ext_img4);
                if(!TextUtils.isEmpty(Constant.shopCommit.ext_img5))
                    mapString.put("ext_img5",Constant.shopCommit.ext_img5);
                /**
                 *请求接口
                 */
                storeApply(mapString);
            }
        }
    }
    @Override
    public void initView() {
        // These rows use this activity as their click listener, and performClick switches on their
        // ids.
        findViewById(R.id.hangye_rl).setOnClickListener(this);
        findViewById(R.id.shenfen_rl).setOnClickListener(this);
        findViewById(R.id.zhizhao_rl).setOnClickListener(this);
        findViewById(R.id.dianzhao_rl).setOnClickListener(this);
        findViewById(R.id.fujian_rl).setOnClickListener(this);
        findViewById(R.id.shop_address_lalng).setOnClickListener(this);
        /**
         *
         * 地址补充框***
         */
        address_details_rl = (RelativeLayout) findViewById(R.id.address_details_rl);
        // Views are looked up before any setInputType or drawable call because those calls
        // dereference them.
        hangye_tv = (TextView) findViewById(R.id.hangye_tv);
        shopaddress_select = (TextView) findViewById(R.id.shopaddress_select);
        name_tv = (EditText) findViewById(R.id.name_tv);
        card_tv = (EditText) findViewById(R.id.card_tv);
        phone_tv = (EditText) findViewById(R.id.phone_tv);
        kefu_mobile_tv = (EditText) findViewById(R.id.kefu_mobile_tv);
        address_details = (EditText) findViewById(R.id.address_details);
        shopname_tv = (EditText) findViewById(R.id.shopname_tv);
        gongsi_tv = (EditText) findViewById(R.id.gongsi_tv);
        yongjin_et = (EditText) findViewById(R.id.yongjin_et);
        introduction_tv = (EditText) findViewById(R.id.introduction_tv);
        //控件不可编辑
        yongjin_et.setInputType(InputType.TYPE_NULL);
        gongsi_tv.setInputType(InputType.TYPE_NULL);
        name_tv.setInputType(InputType.TYPE_NULL);
        card_tv.setInputType(InputType.TYPE_NULL);
        phone_tv.setInputType(InputType.TYPE_NULL);
        shopname_tv.setInputType(InputType.TYPE_NULL);
        address_details.setInputType(InputType.TYPE_NULL);
        kefu_mobile_tv.setInputType(InputType.TYPE_NULL);
        introduction_tv.setInputType(InputType.TYPE_NULL);
        //控件不可做动作
        shopaddress_select.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        hangye_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // The four document-status labels are found here and cleared of arrows to match the locked
        // start state; onResume later rewrites their text.
        sf_tv = (TextView) findViewById(R.id.sf_tv);
        zz_tv = (TextView) findViewById(R.id.zz_tv);
        dz_tv = (TextView) findViewById(R.id.dz_tv);
        fj_tv = (TextView) findViewById(R.id.fj_tv);
        sf_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        zz_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        dz_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        fj_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        /*******
         *请求获得商家数据
         ************/
        storeApply();
        // The options request and the details request were queued back to back and finish in any
        // order. Until the options arrive, shopSelect is null and the industry row shows a toast
        // instead of a dialog.
        getStoreData();
    }
    @Override  public void performClick(View v) {
        super.performClick(v);
        switch (v.getId()) {
            case R.id.shop_address_lalng:
                //*****百度地图定位获取经纬度************
                if (!isUpdate) { //修改状态可点
                    // Request code 100 is the only code onActivityResult acts on.
                    Intent intent = new Intent(this, ShopAddressBaiduMapActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.hangye_rl:
                if (!isUpdate) { //修改状态可点
                    // shopSelect stays null when the options request failed, returned a non-"0"
                    // error code, or has not finished yet.
                    if (shopSelect != null) {
                        ShopSelectDialog dialog = new ShopSelectDialog("请选择行业", shopSelect.industry_list, ApplyShopUpdateDetailsActivity.this, new ShopSelectDialog.OnSpecificationCallback() {
                            // The dialog returns both values: the title is only displayed, while
                            // the id is what the save branch validates and sends as industry_id.
                            @Override public void onSpecification(String id, String titles) {
                                hangye_tv.setText(titles);
                                industry_id =id;
                            }
                        });
                        dialog.show();
                    } else {
                        showShortToast("数据获取失败");
                    }
                }
                break;
            case R.id.shenfen_rl:
                // Each of the four document rows starts the same ApplyShopDetails2Activity with
                // the same STRING_EXTRA value "ok", so that screen cannot tell which row was
                // tapped from this intent.
                Intent intent1=new Intent(ApplyShopUpdateDetailsActivity.this,ApplyShopDetails2Activity.class);
                intent1.putExtra("STRING_EXTRA","ok");
                startActivity(intent1);
                break;
            case R.id.zhizhao_rl:
                Intent intent2=new Intent(ApplyShopUpdateDetailsActivity.this,ApplyShopDetails2Activity.class);
                intent2.putExtra("STRING_EXTRA","ok");
                startActivity(intent2);
                break;
            case R.id.dianzhao_rl:
                Intent intent3=new Intent(ApplyShopUpdateDetailsActivity.this,ApplyShopDetails2Activity.class);
                intent3.putExtra("STRING_EXTRA","ok");
                startActivity(intent3);
                break;
            case R.id.fujian_rl:
                Intent intent4=new Intent(ApplyShopUpdateDetailsActivity.this,ApplyShopDetails2Activity.class);
                intent4.putExtra("STRING_EXTRA","ok");
                startActivity(intent4);
                break;
        }
    }
    private ShopSelect shopSelect =null;
    /**
     * Start empty, so the save check fails until getStoreData or the map picker supplies
     * coordinates.
     */
    private String lat ="",lon ="";
    private String industry_id ="";
    /**
     * Image values taken from the stored details and sent back unchanged on save.
     */
    private String photos1=null,photos2=null,photos3=null,photos5=null;
    private String ext_img1 =null,ext_img2 =null,ext_img3 =null,ext_img4 =null,ext_img5 =null;
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 100 updates the coordinates and address label; a
        // cancelled picker leaves the previous values in place.
        if (RESULT_OK == resultCode && requestCode == 100) {
            lat = data.getStringExtra("lat");
            lon = data.getStringExtra("lon");
            shopaddress_select.setText(data.getStringExtra("Address"));
        }
    }
    /*********
     *获取行业选项数据
     **********/
    public void storeApply() {
        // Loads the industry option list used by the industry dialog. The overload that takes a
        // map submits the form instead.
        Call<BaseObjectType<ShopSelect>> call = NetworkRequest.getInstance().storeApply(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new Callback<BaseObjectType<ShopSelect>>() {
                @Override public void onResponse(Call<BaseObjectType<ShopSelect>> call, Response<BaseObjectType<ShopSelect>> response) {
                    if (response.body() != null) {
                        BaseObjectType<ShopSelect> entity = response.body();
                        // error_code "0" means success. Any other code, a null body or a network
                        // failure leaves shopSelect null without telling the user.
                        if (entity != null && TextUtils.equals(entity.error_code, "0")) {
                            shopSelect = entity.datas;
                        }
                    }
                }
                @Override public void onFailure(Call<BaseObjectType<ShopSelect>> call, Throwable t) {
                }
            });
    }
    /**********
     *商家详情
     **********/
    public void getStoreData() {
        // Loads the merchant's saved application and fills the form; it is also the only source of
        // the image values and the initial coordinates.
        Call<BaseObjectType<ShopCommit>> call = NetworkRequest.getInstance().getStoreData(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new Callback<BaseObjectType<ShopCommit>>() {
            @Override public void onResponse(Call<BaseObjectType<ShopCommit>> call, Response<BaseObjectType<ShopCommit>> response) {
                if (response.body() != null) {
                    BaseObjectType<ShopCommit> entity = response.body();
                    if (entity != null && TextUtils.equals(entity.error_code, "0")) {
                         // Replaces the static Constant.shopCommit with the server's object, and
                         // the save branch later edits that same instance.
                         Constant.shopCommit =entity.datas;
                        /************商家****/
                        name_tv.setText(Constant.shopCommit.store_username);
                        card_tv.setText(Constant.shopCommit.store_idcard);
                        phone_tv.setText(Constant.shopCommit.store_mobile);
                        shopname_tv.setText(Constant.shopCommit.store_name);
                        address_details.setText(Constant.shopCommit.store_address_ext);
                        shopname_tv.setText(Constant.shopCommit.store_name);
                        shopname_tv.setText(Constant.shopCommit.store_name);
                        // The base address is only displayed; the save branch sends the
                        // coordinates and the extra address text but never this value.
                        shopaddress_select.setText(Constant.shopCommit.store_address_base);

                        hangye_tv.setText(Constant.shopCommit.industry_id_text);
                        yongjin_et.setText(Constant.shopCommit.commission_percent);
                        gongsi_tv.setText(Constant.shopCommit.company_name);
                        kefu_mobile_tv.setText(Constant.shopCommit.kefu_mobile);
                        introduction_tv.setText(Constant.shopCommit.introduction);

                        // Private copies that the save branch validates and sends, because the
                        // form has no input for these values.
                        industry_id =Constant.shopCommit.industry_id;
                        lat = Constant.shopCommit.lat;
                        lon = Constant.shopCommit.lon;
                        photos1= Constant.shopCommit.idcard_face;
                        photos2= Constant.shopCommit.idcard_back;
                        photos3= Constant.shopCommit.license_face;
                        photos5= Constant.shopCommit.store_logo;
                        ext_img1 = Constant.shopCommit.ext_img1;
                        ext_img2 = Constant.shopCommit.ext_img2;
                        ext_img3 = Constant.shopCommit.ext_img3;
                        ext_img4 = Constant.shopCommit.ext_img4;
                        ext_img5 = Constant.shopCommit.ext_img5;
                    }
                }
            }
            @Override public void onFailure(Call<BaseObjectType<ShopCommit>> call, Throwable t) {
            }
        });
    }
    /**********
     *商家申请接口
     **********/
    public void storeApply(Map<String, String> mapString) {
        // Handles the server reply. The server message is shown both on success and on error.
        // Network failures show a short toast.
        Call<BaseObjectType> call = NetworkRequest.getInstance().storeProcess(mapString);
        call.enqueue(new Callback<BaseObjectType>() {
            @Override public void onResponse(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType<ShopSelect> entity = response.body();
                    if (entity != null) {
                        // On success, the dialog's click handler opens ApplyShopSuccessActivity
                        // and finishes this screen, so pressing back does not return to the
                        // submitted form.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            HelpMessagesDialog messagesDialog =new HelpMessagesDialog(ApplyShopUpdateDetailsActivity.this);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    Intent intent = new Intent(ApplyShopUpdateDetailsActivity.this,ApplyShopSuccessActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } else {
                            // On any non-"0" code the form stays open and locked with the user's
                            // edits still in the fields.
                            HelpMessagesDialog messagesDialog =new HelpMessagesDialog(ApplyShopUpdateDetailsActivity.this);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }
            @Override public void onFailure(Call<BaseObjectType> call, Throwable t) {
                showShortToast("提交失败，请检查网络后重试");
            }
        });
    }
    @Override protected void onResume() {
        super.onResume();
        // The shared flag is read and cleared together, so the labels are changed once each time
        // it is set. This check also runs on the first resume after initView.
        if(Constant.isShopCommit){
            Constant.isShopCommit =false;
            sf_tv.setText("已修改");
            zz_tv.setText("已修改");
            dz_tv.setText("已修改");
            fj_tv.setText("已修改");
        }
    }
}
