/*
 * Sells membership tiers and pays for the chosen one. initView calls upVip, which builds one row
 * per tier. A row button, or up_vip_vip with type "1", calls changUser, which creates an order,
 * keeps its id and type, and opens PaymentDialog. The dialog returns a pay code through
 * onAfterMarket, and pay branches on it: a web page, the PayTools route, or APPayAssistEx. The
 * APPayAssistEx outcome returns in onActivityResult. After a reported success, type "1" leads to
 * AuthenticationActivity and other types just finish.
 */
package com.galvebex.ui.support_system;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allinpay.appayassistex.APPayAssistEx;
import com.galvebex.R;
import com.galvebex.dialog.PaymentDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.help_me.MeUpVip;
import com.galvebex.module.help_me.PaySuccess;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.BaseSequenceType;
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

public class PayVip2Activity extends TextHeaderActivity implements PaymentDialog.OnItemSpeAfterMarket {
    /**
     * Holds the inflated tier rows and is cleared at the start of each upVip call.
     */
    private LinearLayout context_ll;
    /**
     * Set from the order created by changUser and read by onAfterMarket. It stays "" until an
     * order request succeeds with code "0".
     */
    private String orderId = "";
    /**
     * Last type passed to changUser. After a successful payment it decides between opening
     * AuthenticationActivity ("1") and simply finishing.
     */
    private String types = "";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_payvip2);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "购买会员", "");
    }

    @Override
    public void initView() {
        context_ll = (LinearLayout) findViewById(R.id.context_ll);
        upVip();
    }

    @Override
    public void performClick(View v) {
        super.performClick(v);
        switch (v.getId()) {
            // All three agreement ids open the same document in WebActivity with the XY web type.
            // The rows built in upVip wire their xieyi_2 the same way.
            case R.id.xieyi_1:
            case R.id.xieyi_2:
            case R.id.xieyi_3:
                Intent intent1 = new Intent(this, WebActivity.class);
                intent1.putExtra("TYPE", Constant.WebType.XY.ordinal());
                intent1.putExtra("STRING_EXTRA", "http://203.0.113.10/wap/tmpl/member/document.html?code=helpcenter");
                startActivity(intent1);
                break;
            // The fixed up_vip_vip button always orders type "1", unlike the dynamic rows, which
            // pass their tier's tag.
            case R.id.up_vip_vip:
                changUser("1", v);
                break;
        }

    }

    public void upVip() {
        // The rows are removed before the request goes out, so calling upVip again replaces the
        // list instead of adding duplicate rows.
        context_ll.removeAllViews();
        Call<BaseSequenceType<MeUpVip>> call = NetworkRequest.getInstance().checkMemberUpgrade(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<MeUpVip>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<MeUpVip>> call, Response<BaseSequenceType<MeUpVip>> response) {
                if(response.body()!=null){
                    BaseSequenceType<MeUpVip> entity = response.body();

                    if (entity != null) {

                        // Each MeUpVip returned by getList becomes one inflated help_payvip_item
                        // row, added in list order.
                        for (MeUpVip meUpVip : entity.getList()) {
                            View itemVip = LayoutInflater.from(PayVip2Activity.this).inflate(R.layout.help_payvip_item, null);
                            TextView vip_shiye_tv = (TextView) itemVip.findViewById(R.id.vip_shiye_tv);
                            TextView vip_shiye_price_tv = (TextView) itemVip.findViewById(R.id.vip_shiye_price_tv);
                            TextView xieyi_2 = (TextView) itemVip.findViewById(R.id.xieyi_2);
                            Button up_vip_shiye = (Button) itemVip.findViewById(R.id.up_vip_shiye);
                            vip_shiye_tv.setText(meUpVip.title);
                            // Example: fee 298 is shown as "¥298／年".
                            vip_shiye_price_tv.setText("¥" + meUpVip.fee + "／年");
                            // Upgrade 1 labels the button as upgrade and 2 as renewal. Any other
                            // value keeps the label from the layout.
                            if (meUpVip.upgrade == 1) {
                                up_vip_shiye.setText("立即升级");
                            }
                            if (meUpVip.upgrade == 2) {
                                up_vip_shiye.setText("立即续费");
                            }
                            up_vip_shiye.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The tier's tag becomes the order type, and the clicked view
                                    // is passed on as the anchor for PaymentDialog.
                                    changUser(meUpVip.tag, view);

                                }
                            });
                            xieyi_2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent1 = new Intent(PayVip2Activity.this, WebActivity.class);
                                    intent1.putExtra("TYPE", Constant.WebType.XY.ordinal());
                                    intent1.putExtra("STRING_EXTRA", "http://203.0.113.10/wap/tmpl/member/document.html?code=helpcenter");
                                    startActivity(intent1);

                                }
                            });

                            context_ll.addView(itemVip);
                        }
                    }

                }
            }


            @Override
            public void onFailureCallback(Call<BaseSequenceType<MeUpVip>> call, Throwable t) {

            }
        });


    }

    /**
     * 购买会员
     *
     * @param type 会员类型
     * @param view 弹窗依附的视图
     */
    public void changUser(String type, final View view) {
        // types is overwritten before the request is sent, so it reflects the latest attempt
        // whatever the server answers.
        types = type;
        Call<BaseObjectType<PaySuccess>> call = NetworkRequest.getInstance().changUser(AccountManagerUtils.getInstance().getUserkey(), type, "");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaySuccess>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PaySuccess>> call, Response<BaseObjectType<PaySuccess>> response) {
            if(response.body()!=null){
                BaseObjectType<PaySuccess> entity = response.body();
                if (entity != null) {
                    if (TextUtils.equals(entity.error_code, "0")) {
                    // The order id must be saved here because the dialog's callback,
                    // onAfterMarket, receives only the pay code.
                    orderId = entity.datas.order_id;
                    // This activity is passed as the OnItemSpeAfterMarket listener, which is how
                    // the chosen pay code comes back into onAfterMarket.
                    PaymentDialog paymentDialog = new PaymentDialog(PayVip2Activity.this, "", "", PayVip2Activity.this);
                    paymentDialog.showDialog(view);
                    paymentDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                } else if (TextUtils.equals(entity.error_code, "101")) {
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PayVip2Activity.this);
                    messagesDialog.show(entity.msg);
                    messagesDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                } else if (TextUtils.equals(entity.error_code, "102")) {
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PayVip2Activity.this);
                    messagesDialog.show(entity.msg);
                    messagesDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                } else if (TextUtils.equals(entity.error_code, "103")) {
                    // On click, code 103 sends the user to the scan screen, CodeActivity.
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PayVip2Activity.this);
                    messagesDialog.show(entity.msg);
                    messagesDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(PayVip2Activity.this, CodeActivity.class);
                            startActivity(intent);


                        }

                    });
                } else if (TextUtils.equals(entity.error_code, "104")) {
                    // On click, code 104 starts a new PayVip2Activity on top of this one. That
                    // fresh instance reloads the tiers in its initView.
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PayVip2Activity.this);
                    messagesDialog.show(entity.msg);
                    messagesDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(PayVip2Activity.this, PayVip2Activity.class);
                            startActivity(intent);
                        }
                    });
                } else if (TextUtils.equals(entity.error_code, "105")) {//没有实名
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PayVip2Activity.this);
                    messagesDialog.show(entity.msg);
                    messagesDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(PayVip2Activity.this, AuthenticationActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if (TextUtils.equals(entity.error_code, "106")) {
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PayVip2Activity.this);
                    messagesDialog.show(entity.msg);
                    messagesDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                } else if (TextUtils.equals(entity.error_code, "107")) {
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PayVip2Activity.this);
                    messagesDialog.show(entity.msg);
                    messagesDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                } else if (TextUtils.equals(entity.error_code, "108")) {
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PayVip2Activity.this);
                    messagesDialog.show(entity.msg);
                    messagesDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                } else {
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PayVip2Activity.this);
                    messagesDialog.show(entity.msg);
                    messagesDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
                }
            }


            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PaySuccess>> call, Throwable t) {

            }
        });

    }

    @Override
    public void onAfterMarket(String payCode) {
        //选择支付方式后支付
        pay(orderId, payCode);
    }

    /**
     * 支付订单
     *
     * @param order_id        订单号码
     * @param pay_code        支付方式（alipay_app：支付宝   weixin_sdk：微信  kuaijie_sdk 快捷）
     */
    public void pay(final String order_id, final String pay_code) {
        // The order id and pay code are final because the response callback below reads them after
        // this method returns.
        Call<BaseObjectType<PayEntity>> call = NetworkRequest.getInstance().pay(AccountManagerUtils.getInstance().getUserkey(), order_id, pay_code);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PayEntity>>(this, getString(R.string.loading_1)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PayEntity>> call, Response<BaseObjectType<PayEntity>> response) {
    if(response.body()!=null){

        BaseObjectType<PayEntity> entity = response.body();

        if (entity != null) {
            if (TextUtils.equals(entity.error_code, "0")) {
                // The checks run in order: prefix "alipay", then suffix "weixin_sdk", then an
                // exact "kuaijie_sdk". For example, "alipay_app" takes the first branch. A code
                // that matches none of them does nothing after code "0".
                if (pay_code.startsWith("alipay")) {//支付宝
                    Intent intent = new Intent(PayVip2Activity.this, com.galvebex.tl_pay.WebActivity.class);
                    // The payinfo value from the response is handed to the tl_pay WebActivity as
                    // its "url" extra, and this screen finishes right away.
                    intent.putExtra("url", entity.datas.payinfo);
                    startActivity(intent);
                    finish();
                } else if (pay_code.endsWith("weixin_sdk")) {//微信
                    PayTools payTools = new PayTools(PayVip2Activity.this);
                    // The prepay_id from the response drives PayTools.doWXPay. The result arrives
                    // through the three WXPay callbacks below.
                    payTools.doWXPay(entity.getObject().prepay_id, new WXPay.WXPayResultCallBack() {
                        @Override
                        public void onSuccess() {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PayVip2Activity.this);
                            messagesDialog.show("支付成功");
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Success routing reads types, which holds the type of the
                                    // last order request.
                                    if (types.equals("1")) {
                                        Intent intent = new Intent(PayVip2Activity.this, AuthenticationActivity.class);
                                        startActivity(intent);
                                        finish();


                                    }
                                    else {
                                        finish();
                                    }
                                }
                            });


                        }

                        @Override
                        public void onError(int error_code) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PayVip2Activity.this);
                            // Only error codes 1, 2 and 3 have messages. For any other code the
                            // dialog is created but never shown.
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
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PayVip2Activity.this);
                            messagesDialog.show("支付取消");

                        }
                    });

                } else if (pay_code.equals("kuaijie_sdk")) {//快捷
                    PayData payData = entity.getObject().payData;
                    // A missing payData or an empty inputCharset stops the payment before anything
                    // is sent to APPayAssistEx.
                    if (payData == null || TextUtils.isEmpty(payData.inputCharset)) {
                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PayVip2Activity.this);
                        messagesDialog.show("服务器返回参数错误");
                        return;
                    }

                    // Thirteen payData fields are copied under fixed key names. A JSONException is
                    // only printed, so startPayTest still runs with whatever keys were added
                    // before the failure.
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
            } else {
                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PayVip2Activity.this);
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
     * 启动支付
     *
     * @param payData 支付参数 JSON
     */
    public void startPayTest(String payData) {
        // Hands the parameter JSON to APPayAssistEx with this activity as the host.
        APPayAssistEx.startPay(this, payData, "00");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1356 with non-null data is read here. Every other result goes straight
        // to super.
        if (1356 == requestCode && null != data) {
            String payResult = null;
            try {
                // payResult stays null if the "result" JSON cannot be parsed or lacks
                // "allinpay_pay_res".
                JSONObject resultJson = new JSONObject(data.getExtras().getString("result"));
                payResult = resultJson.getString("allinpay_pay_res");
                resultJson.getString("payAmount");
                resultJson.getString("payTime");
                resultJson.getString("payOrderId");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // Only the exact value "allinpay_pay_success" counts as success. Any other value,
            // including a null from a parse failure, shows the cancel message.
            if (null != payResult && payResult.equals("allinpay_pay_success")) {
                final HelpMessagesDialog messagesDialog = new HelpMessagesDialog(this);
                messagesDialog.show("支付成功");
                messagesDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same routing as the WXPay success path: type "1" opens
                        // AuthenticationActivity, and any other type just closes the screen.
                        if (types.equals("1")) {
                            Intent intent = new Intent(PayVip2Activity.this, AuthenticationActivity.class);
                            startActivity(intent);
                            finish();

                        }
                        else {
                            finish();
                        }
                    }
                });
            } else {
                new HelpMessagesDialog(this).show("支付取消");

            }
        }

        // super is called for every request code, after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
