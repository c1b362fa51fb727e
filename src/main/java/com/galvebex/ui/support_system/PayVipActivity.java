/*
 * Lets a user buy or upgrade a membership tier and pay for it. initView reads the cached user and
 * settings to show only the tier rows that apply and fill in their names and prices. Tapping a
 * tier calls changUser, which asks the server for an order; on success it stores orderId and shows
 * a PaymentDialog. The dialog reports the chosen paycode to onAfterMarket, which calls pay. pay
 * requests payment data and hands off to a web page, the WeChat flow in PayTools, or
 * APPayAssistEx, whose result returns through onActivityResult. orderId and types carry state
 * between these asynchronous steps, so a changUser call must succeed before a payment choice is
 * meaningful.
 */
package com.galvebex.ui.support_system;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allinpay.appayassistex.APPayAssistEx;
import com.galvebex.R;
import com.galvebex.dialog.PaymentDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.HelpSetting;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.module.Level;
import com.galvebex.module.help_me.PaySuccess;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.tl_pay.PayData;
import com.galvebex.tl_pay.PayEntity;
import com.galvebex.ui.PayTools;
import com.galvebex.ui.WebActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.wxapi.WXPay;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PayVipActivity extends TextHeaderActivity implements PaymentDialog.OnItemSpeAfterMarket{
    /**
     * Written only when changUser gets error_code "0" and read by onAfterMarket, so it always
     * holds the order from the most recent successful order request.
     */
    private  String orderId="";
    /**
     * The type code last sent by changUser, from "1" to "4". It is written before the request is
     * answered, even if the request then fails. After a successful payment, "1" routes to
     * AuthenticationActivity and any other value just finishes the screen.
     */
    private String types="";
    /**
     * initView only ever makes these rows visible and never hides them, so any row not chosen
     * keeps whatever visibility the layout gives it.
     */
    private RelativeLayout mengxiang_rl, shiye_rl, vip_rl;
    private TextView xieyi_1, xieyi_2, xieyi_3;
    private TextView vip_tv, vip_price_tv, vip_shiye_tv, vip_shiye_price_tv, vip_mengxue_tv, vip_mengxue_price_tv;
    /**
     * Read once in initView; null means no help user exists yet. performClick uses its user_level
     * to decide which type code the upgrade button sends.
     */
    private HelpUserInfo helpUserInfo;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_payvip);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "购买会员", "");
    }

    /**
     * Picks which tier rows to show from the cached user's level and fills in their names and
     * prices from the cached settings.
     */
    @Override
    public void initView() {
        findViewById(R.id.up_vip_mengxiang).setOnClickListener(this);
        findViewById(R.id.up_vip_shiye).setOnClickListener(this);
        findViewById(R.id.up_vip_vip).setOnClickListener(this);

        mengxiang_rl = (RelativeLayout) findViewById(R.id.mengxiang_rl);
        shiye_rl = (RelativeLayout) findViewById(R.id.shiye_rl);
        vip_rl = (RelativeLayout) findViewById(R.id.vip_rl);

        xieyi_1 = (TextView) findViewById(R.id.xieyi_1);
        xieyi_2 = (TextView) findViewById(R.id.xieyi_2);
        xieyi_3 = (TextView) findViewById(R.id.xieyi_3);
        xieyi_1.setOnClickListener(this);
        xieyi_2.setOnClickListener(this);
        xieyi_3.setOnClickListener(this);

        vip_tv = (TextView) findViewById(R.id.vip_tv);
        vip_price_tv = (TextView) findViewById(R.id.vip_price_tv);
        vip_shiye_tv = (TextView) findViewById(R.id.vip_shiye_tv);
        vip_shiye_price_tv = (TextView) findViewById(R.id.vip_shiye_price_tv);
        vip_mengxue_tv = (TextView) findViewById(R.id.vip_mengxue_tv);
        vip_mengxue_price_tv = (TextView) findViewById(R.id.vip_mengxue_price_tv);

            // Both values are fetched from the AccountManagerUtils singleton once, when the screen
            // is built. A level change made while this activity is open is not reflected until a
            // new instance is created.
            helpUserInfo =AccountManagerUtils.getInstance().getHelpUser();
            HelpSetting helpSetting =AccountManagerUtils.getInstance().getHelpSetting();
            // With no help user, only the base tier row is revealed, and its name and price come
            // from the entries whose val is "1".
            if (helpUserInfo == null) {

                vip_rl.setVisibility(View.VISIBLE);
                if (helpSetting != null) {
                    // Names come from the user_level list and prices from the up_level list, both
                    // matched on val. Every entry is scanned, so if two entries share a val the
                    // later one's text wins. For example, an up_level entry with val "1" and name
                    // "99" sets the price to "￥99".
                    for (Level level : helpSetting.user_level) {
                        if (level.val.equals("1")) {
                            vip_tv.setText(level.name);
                        }
                    }
                    for (Level level : helpSetting.up_level) {
                        if (level.val.equals("1")) {
                            vip_price_tv.setText("￥" + level.name);
                        }
                    }
                }
            }else {
                // If settings are missing for an existing user, no row is revealed and no text is
                // filled.
                if(helpSetting!=null){
                    // A level-1 user sees both upgrade rows. vip_tv and vip_price_tv are filled
                    // here too, although vip_rl is not made visible in this branch.
                    if (helpUserInfo.user_level==1){

                        shiye_rl.setVisibility(View.VISIBLE);
                        mengxiang_rl.setVisibility(View.VISIBLE);

                        for (Level level : helpSetting.user_level) {
                            if (level.val.equals("3")) {
                                vip_shiye_tv.setText(level.name);
                            }
                            if (level.val.equals("2")) {
                                vip_mengxue_tv.setText(level.name);
                            }
                            if (level.val.equals("1")) {
                                vip_tv.setText(level.name);
                            }

                        }
                        for (Level level : helpSetting.up_level) {
                            if (level.val.equals("3")) {
                                vip_shiye_price_tv.setText("￥" + level.name);
                            }
                            if (level.val.equals("2")) {
                                vip_mengxue_price_tv.setText("￥" + level.name);
                            }
                            if (level.val.equals("1")) {
                                vip_price_tv.setText("￥" + level.name);
                            }
                        }
                    }else if (helpUserInfo.user_level==2){
                        shiye_rl.setVisibility(View.VISIBLE);

                        for (Level level : helpSetting.user_level) {
                            if (level.val.equals("3")) {
                                vip_shiye_tv.setText(level.name);
                            }
                        }
                        for (Level level : helpSetting.up_level) {
                            if (level.val.equals("2to3")) {
                                vip_shiye_price_tv.setText("￥" + level.name);
                            }

                        }
                    }
                }
           }



    }

    /**
     * Maps each button to the type code sent to changUser. The mengxiang button sends "2" and the
     * vip button sends "1". The shiye button sends "3" for a level-1 user, "4" for a level-2 user,
     * and makes no request at all for a null user or any other level.
     */
    @Override
    public void performClick(View v) {
        super.performClick(v);
        switch (v.getId()){
            case R.id.up_vip_mengxiang:
                changUser("2",v);
                break;
            case R.id.up_vip_shiye:
                    if (helpUserInfo!=null){
                        if (helpUserInfo.user_level==1){
                            changUser("3",v);
                        }else  if (helpUserInfo.user_level==2){
                            changUser("4",v);
                        }
                    }
                break;
            case R.id.up_vip_vip:
                changUser("1",v);
                break;
            // All three agreement links open the same help-center page in WebActivity, using the
            // XY web type.
            case R.id.xieyi_1:
            case R.id.xieyi_2:
            case R.id.xieyi_3:
                Intent intent1 = new Intent(PayVipActivity.this, WebActivity.class);
                intent1.putExtra("TYPE", Constant.WebType.XY.ordinal());
                intent1.putExtra("STRING_EXTRA", "http://203.0.113.10/wap/tmpl/member/document.html?code=helpcenter");
                startActivity(intent1);
                break;

        }

    }

    /**
     * Sends the user key, the type code and an empty third argument, then handles the answer by
     * its error_code string. Only "0" moves toward payment: it opens a PaymentDialog anchored at
     * the tapped view, with this activity as the listener, so the choice comes back through
     * onAfterMarket. Codes "103", "104" and "105" show the server message and navigate when the
     * dialog is clicked. Every other code just shows the message.
     */
    public  void changUser(String type,final View view){
        types=type;
        Call<BaseObjectType<PaySuccess>> call = NetworkRequest.getInstance().changUser(AccountManagerUtils.getInstance().getUserkey(),type,"");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaySuccess>>(PayVipActivity.this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PaySuccess>> call, Response<BaseObjectType<PaySuccess>> response) {

                // A null body shows nothing at all. The user sees only the loading indicator from
                // ProgressRequestCallback and then no feedback.
                if (response.body() != null) {
                    final BaseObjectType<PaySuccess> entity = response.body();

                    if (entity != null) {
                            if (TextUtils.equals(entity.error_code, "0")) {
                                // Must be stored before the dialog appears, because onAfterMarket
                                // reads orderId as soon as a payment method is picked.
                                orderId=entity.datas.order_id;

                                PaymentDialog paymentDialog=new PaymentDialog(PayVipActivity.this,"","",PayVipActivity.this);
                                paymentDialog.showDialog(view);
                                // The click listener is empty, so clicks on the dialog itself do
                                // nothing here beyond what PaymentDialog does internally.
                                paymentDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                            }else if (TextUtils.equals(entity.error_code, "101")) {
                                HelpMessagesDialog  messagesDialog=new HelpMessagesDialog(PayVipActivity.this);
                                messagesDialog.show(entity.msg);
                                messagesDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });



                            }else if (TextUtils.equals(entity.error_code, "102")) {
                                HelpMessagesDialog  messagesDialog=new HelpMessagesDialog(PayVipActivity.this);
                                messagesDialog.show(entity.msg);
                                messagesDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });


                            }else if (TextUtils.equals(entity.error_code, "103")) {
                                HelpMessagesDialog  messagesDialog=new HelpMessagesDialog(PayVipActivity.this);
                                messagesDialog.show(entity.msg);
                                messagesDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // For "103", clicking the message opens CodeActivity. This
                                        // screen stays open underneath.
                                        Intent intent = new Intent(PayVipActivity.this, CodeActivity.class);
                                        startActivity(intent);
                                    }
                                });




                            }else if (TextUtils.equals(entity.error_code, "104")) {
                                HelpMessagesDialog  messagesDialog=new HelpMessagesDialog(PayVipActivity.this);
                                messagesDialog.show(entity.msg);
                                messagesDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // For "104", a fresh PayVipActivity is started on top
                                        // without finishing this one, so two instances end up on
                                        // the stack. The new one rereads the cached user and
                                        // settings in its own initView.
                                        Intent intent = new Intent(PayVipActivity.this, PayVipActivity.class);
                                        startActivity(intent);
                                    }
                                });



                            }else if (TextUtils.equals(entity.error_code, "105")) {
                                HelpMessagesDialog  messagesDialog=new HelpMessagesDialog(PayVipActivity.this);
                                messagesDialog.show(entity.msg);
                                messagesDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // For "105", clicking the message leads to
                                        // AuthenticationActivity.
                                        Intent intent = new Intent(PayVipActivity.this, AuthenticationActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }else if (TextUtils.equals(entity.error_code, "106")) {
                                HelpMessagesDialog  messagesDialog=new HelpMessagesDialog(PayVipActivity.this);
                                messagesDialog.show(entity.msg);
                                messagesDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                            }else if (TextUtils.equals(entity.error_code, "107")) {
                                HelpMessagesDialog  messagesDialog=new HelpMessagesDialog(PayVipActivity.this);
                                messagesDialog.show(entity.msg);
                                messagesDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                            }else if (TextUtils.equals(entity.error_code, "108")) {
                                HelpMessagesDialog  messagesDialog=new HelpMessagesDialog(PayVipActivity.this);
                                messagesDialog.show(entity.msg);
                                messagesDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                            }else {
                                // Any unlisted code falls through to here and behaves like "101",
                                // "102" and "106" to "108": it shows msg and does nothing when
                                // clicked.
                                HelpMessagesDialog  messagesDialog=new HelpMessagesDialog(PayVipActivity.this);
                                messagesDialog.show(entity.msg);
                                messagesDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                            }
                    }
                }
            }

            // A network failure has no handling in this class, so apart from whatever the base
            // callback does, the user gets no message and no order is created.
            @Override
            public void onFailureCallback(Call<BaseObjectType<PaySuccess>> call, Throwable t) {

            }
        });

    }
    /**
     * Called by PaymentDialog with the selected payment code. It pairs that code with the orderId
     * stored by the last successful changUser.
     */
    @Override
    public void onAfterMarket(String paycode) {

        pay(orderId,paycode);
    }

    /**
     * Requests payment data for the order and branches on paycode: an "alipay" prefix, a
     * "weixin_sdk" suffix, or an exact "kuaijie_sdk" match. A non-zero error_code shows the server
     * message instead.
     */
    public void pay(String order_id,final String paycode){
        Call<BaseObjectType<PayEntity>> call = NetworkRequest.getInstance().pay(AccountManagerUtils.getInstance().getUserkey(),order_id,paycode);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PayEntity>>(PayVipActivity.this,getString(R.string.loading_1)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PayEntity>> call, Response<BaseObjectType<PayEntity>> response) {

                if (response.body() != null) {
                    final BaseObjectType<PayEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.error_code, "0")) {
                            // The paycode matched here must be one the payment dialog delivers; its
                            // two Alipay codes share the "alipay" prefix. An unmatched code on a
                            // successful response does nothing at all.
                            if (paycode.startsWith("alipay")) {
                                Intent intent = new Intent(PayVipActivity.this, com.galvebex.tl_pay.WebActivity.class);
                                // For this branch, the payment page address is taken straight from
                                // datas.payinfo.
                                intent.putExtra("url", entity.datas.payinfo);
                                startActivity(intent);
                                // This activity is finished right after handing off to the web
                                // payment page, so no result comes back here for Alipay.
                                finish();

                            }else if(paycode.endsWith("weixin_sdk")){

                                // The WeChat branch reads prepay_id through getObject() and lets
                                // PayTools launch WeChat. The outcome arrives asynchronously
                                // through the three callbacks below.
                                PayTools payTools=new PayTools(PayVipActivity.this);
                                payTools.doWXPay(entity.getObject().prepay_id, new WXPay.WXPayResultCallBack() {
                                    @Override
                                    public void onSuccess() {

                                        HelpMessagesDialog  messagesDialog=new HelpMessagesDialog(PayVipActivity.this);
                                        messagesDialog.show("支付成功");
                                        messagesDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // Same routing as the APPayAssistEx success path in
                                                // onActivityResult: a base-tier purchase ("1") goes
                                                // on to AuthenticationActivity, and every other type
                                                // just closes the screen.
                                                if (types.equals("1")){
                                                    Intent intent = new Intent(PayVipActivity.this, AuthenticationActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }else {
                                                    finish();
                                                }

                                            }
                                        });




                                    }

                                    @Override
                                    public void onError(int error_code) {

                                        HelpMessagesDialog  messagesDialog=new HelpMessagesDialog(PayVipActivity.this);

                                        switch (error_code) {
                                            case 1:
                                                messagesDialog.show("未安装微信或微信版本过低");
                                                break;

                                            case 2:
                                                messagesDialog.show("参数错误");
                                                break;

                                            case 3:
                                                messagesDialog.show("支付失败");
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        HelpMessagesDialog  messagesDialog=new HelpMessagesDialog(PayVipActivity.this);
                                        messagesDialog.show("支付取消");

                                    }
                                });



                            }  else if (paycode.equals("kuaijie_sdk")){
                                // Reached only when paycode equals "kuaijie_sdk" exactly. Missing
                                // payment data, or an empty inputCharset, stops here with an error
                                // notice and never starts the SDK.
                                PayData payData=entity.getObject().payData;

                                if (payData==null||TextUtils.isEmpty(payData.inputCharset)){

                                    HelpMessagesDialog  messagesDialog=new HelpMessagesDialog(PayVipActivity.this);
                                    messagesDialog.show("服务器返回参数错误");

                                }else {

                                    // Copies thirteen fields into JSON keys with the same names,
                                    // for the payment SDK. A JSONException is only printed, and
                                    // the partly built object is still sent on.
                                    JSONObject paaParams = new JSONObject();
                                    try {
                                        paaParams.put("inputCharset", payData.inputCharset);
                                        paaParams.put("receiveUrl", payData.receiveUrl);
                                        paaParams.put("version", payData.version);
                                        paaParams.put("merchantId", payData.merchantId);
                                        paaParams.put("signType", payData.signType);
                                        paaParams.put("orderNo", payData.orderNo);
                                        paaParams.put("orderAmount", payData.orderAmount);
                                        paaParams.put("orderCurrency", payData.orderCurrency);
                                        paaParams.put("orderDatetime", payData.orderDatetime);
                                        paaParams.put("productName", payData.productName);
                                        paaParams.put("ext1", payData.ext1);
                                        paaParams.put("payType", payData.payType);
                                        paaParams.put("signMsg", payData.signMsg);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    startPayTest(paaParams.toString());
                                }


                            }

                        } else{
                            // A payment request rejected by the server shows its msg. orderId is
                            // kept, so choosing again in the dialog retries the same order.
                            HelpMessagesDialog  messagesDialog=new HelpMessagesDialog(PayVipActivity.this);
                           messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PayEntity>> call, Throwable t) {

            }
        });

    }

    /**
     * Passes the JSON text and the fixed second argument "00" to APPayAssistEx.startPay, with this
     * activity as the caller. The outcome is read in onActivityResult.
     */
    public   void startPayTest(String payData){

        APPayAssistEx.startPay(this, payData,"00");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 1356 and non-null data are handled here. All others skip
        // straight to the super call.
        final int REQUESTCODE = 1356;
        if (REQUESTCODE == requestCode&&data!=null) {
            String payres = null;
            try {
                //获取传回来的数据
                JSONObject resultjson = new JSONObject(data.getExtras().getString("result"));
                payres = resultjson.getString("allinpay_pay_res");
                resultjson.getString("payAmount");
                resultjson.getString("payTime");
                resultjson.getString("payOrderId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Anything other than the success value goes to the cancel notice. That includes a
            // parse failure that leaves payres null, so real failures are also reported as
            // cancellations.
            if(payres!=null&&payres.equals("allinpay_pay_success")){

                HelpMessagesDialog  messagesDialog=new HelpMessagesDialog(PayVipActivity.this);
                messagesDialog.show("支付成功");
                messagesDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same routing as after a WeChat success: type "1" continues to
                        // AuthenticationActivity and every other type just finishes.
                        if (types.equals("1")){
                            Intent intent = new Intent(PayVipActivity.this, AuthenticationActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            finish();
                        }

                    }
                });

            }else {
                HelpMessagesDialog  messagesDialog=new HelpMessagesDialog(PayVipActivity.this);
                messagesDialog.show("支付取消");
            }
        }
        // Called for every result, whether or not it was handled above, so the base class still
        // sees all activity results.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
