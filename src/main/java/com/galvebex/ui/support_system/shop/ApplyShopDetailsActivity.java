/*
 * Builds a shop-opening application form and hands the filled data to the next step. As soon as
 * the views are bound, storeApply asks the server for the industry list. The industry row then
 * opens a picker built from that list, and the address row opens a map screen whose result
 * supplies lat, lon and an address label. On submit, the required fields are checked, every form
 * value is copied into shopCommit, and it is passed as the "OBJECT_EXTRA" extra to
 * ApplyShopDetails2Activity.
 */
package com.galvebex.ui.support_system.shop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.ShopSelectDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.help_me.ShopCommit;
import com.galvebex.module.help_me.ShopSelect;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.ShopAddressBaiduMapActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplyShopDetailsActivity extends TextHeaderActivity {
    private TextView hangye_tv, shopaddress_select;
    private EditText name_tv, card_tv, phone_tv, address_details, shopname_tv;
    private EditText kefu_mobile_tv, introduction_tv, yongjin_et, gongsi_tv;
    /**
     * Stays null until storeApply gets a successful response; the industry click branch reads it
     * to decide between the picker and a toast.
     */
    private ShopSelect shopSelect = null;
    /**
     * One instance is reused, so each submit overwrites the same fields before passing it on.
     */
    private ShopCommit shopCommit = new ShopCommit();
    private String lat = "";//纬度
    private String lon = "";//经度
    /**
     * Empty until the picker callback sets it; while empty, submission is blocked.
     */
    private String industry_id = "";
    /**
     * Set to the current instance in setContentLayout.
     */
    public static Activity mApplyShopDetailsActivity = null;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_apply_shop_details);
        mApplyShopDetailsActivity = this;
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "开店", "");
    }

    @Override
    public void initView() {
        findViewById(R.id.commit_applyshop_tv).setOnClickListener(this);
        findViewById(R.id.hangye_rl).setOnClickListener(this);
        findViewById(R.id.shop_address_lalng).setOnClickListener(this);
        hangye_tv = (TextView) findViewById(R.id.hangye_tv);
        shopaddress_select = (TextView) findViewById(R.id.shopaddress_select);
        name_tv = (EditText) findViewById(R.id.name_tv);
        card_tv = (EditText) findViewById(R.id.card_tv);
        phone_tv = (EditText) findViewById(R.id.phone_tv);
        address_details = (EditText) findViewById(R.id.address_details);
        shopname_tv = (EditText) findViewById(R.id.shopname_tv);
        yongjin_et = (EditText) findViewById(R.id.yongjin_et);
        gongsi_tv = (EditText) findViewById(R.id.gongsi_tv);
        kefu_mobile_tv = (EditText) findViewById(R.id.kefu_mobile_tv);
        introduction_tv = (EditText) findViewById(R.id.introduction_tv);
        // Called last, after the views are bound; the response only fills shopSelect and does not
        // touch any view.
        storeApply();
    }

    @Override
    public void performClick(View v) {
        super.performClick(v);
        switch (v.getId()) {
            case R.id.commit_applyshop_tv:
                //必填资料不完整时提示
                if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon) || TextUtils.isEmpty(name_tv.getText().toString()) ||
                        TextUtils.isEmpty(card_tv.getText().toString()) || TextUtils.isEmpty(phone_tv.getText().toString())
                        || TextUtils.isEmpty(shopname_tv.getText().toString())
                        || TextUtils.isEmpty(industry_id) || TextUtils.isEmpty(gongsi_tv.getText().toString())
                        || TextUtils.isEmpty(yongjin_et.getText().toString()) || TextUtils.isEmpty(kefu_mobile_tv.getText().toString())) {
                    // The break skips building shopCommit and keeps this screen open;
                    // address_details and introduction_tv are not required and may be sent empty.
                    new HelpMessagesDialog(this).show("请完善资料");
                    break;
                }
                shopCommit.key = AccountManagerUtils.getInstance().getUserkey();
                shopCommit.store_username = name_tv.getText().toString();
                shopCommit.store_idcard = card_tv.getText().toString();
                shopCommit.store_mobile = phone_tv.getText().toString();
                shopCommit.store_name = shopname_tv.getText().toString();
                shopCommit.store_address_ext = address_details.getText().toString();
                shopCommit.industry_id = industry_id;
                // Sent as raw text; no numeric check is done here.
                shopCommit.commission_percent = yongjin_et.getText().toString();
                shopCommit.company_name = gongsi_tv.getText().toString();
                shopCommit.kefu_mobile = kefu_mobile_tv.getText().toString();
                shopCommit.introduction = introduction_tv.getText().toString();
                shopCommit.lat = lat;
                shopCommit.lon = lon;
                Intent intent2 = new Intent(ApplyShopDetailsActivity.this, ApplyShopDetails2Activity.class);
                intent2.putExtra("OBJECT_EXTRA", shopCommit);
                // This screen is not finished, so going back from the next step returns to the
                // filled form.
                startActivity(intent2);
                break;
            case R.id.shop_address_lalng:
                Intent intent = new Intent(this, ShopAddressBaiduMapActivity.class);
                // 100 is the request code that onActivityResult matches to read the picked
                // location.
                startActivityForResult(intent, 100);
                break;
            case R.id.hangye_rl:
                if (shopSelect != null) {
                    ShopSelectDialog shopSelectDialog = new ShopSelectDialog("请选择行业", shopSelect.industry_list, this, new ShopSelectDialog.OnSpecificationCallback() {
                        @Override
                        public void onSpecification(String goods_id, String propertys) {
                            hangye_tv.setText(propertys);
                            industry_id = goods_id;
                        }
                    });
                    shopSelectDialog.show();
                }else{
                    // Reached when the industry list has not arrived yet or the request failed.
                    showShortToast("数据获取失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data extras are read only for an OK result to this request. A missing extra yields
        // null, which TextUtils.isEmpty treats as empty, so submit stays blocked.
        if (RESULT_OK == resultCode && requestCode == 100) {
            lat = data.getStringExtra("lat");
            lon = data.getStringExtra("lon");
            shopaddress_select.setText(data.getStringExtra("Address"));
        }
    }

    //========================================================网络请求
    //开店申请
    public void storeApply() {
        Call<BaseObjectType<ShopSelect>> call = NetworkRequest.getInstance().
                storeApply(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new Callback<BaseObjectType<ShopSelect>>() {
            @Override
            public void onResponse(Call<BaseObjectType<ShopSelect>> call, Response<BaseObjectType<ShopSelect>> response) {
                // Retrofit gives a null body for non-success HTTP codes, and shopSelect then stays
                // null.
                if (response.body() == null) {
                    return;
                }
                BaseObjectType<ShopSelect> entity = response.body();
                // Only error_code "0" is accepted; any other code leaves shopSelect unchanged.
                if (entity == null || !TextUtils.equals(entity.error_code, "0")) {
                    return;
                }
                shopSelect = entity.datas;
            }

            @Override
            public void onFailure(Call<BaseObjectType<ShopSelect>> call, Throwable t) {

            }
        });
    }

}
