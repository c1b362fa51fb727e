/*
 * Shows a checkout screen for one order and starts payment through the channel the user picks. The
 * order arrives as a serialized BuyCommit. Each onResume calls payCommit, which fetches an
 * OrderPayEntity for the order's pay_sn, shows the amount and balance, and reveals the channel
 * views the server reports as enabled. A click on a channel either calls payNewApp, which hands
 * off to a web page, the WeChat SDK or APPayAssistEx, or, for the two points rows, opens a
 * password dialog or a prompt to set a password first. onActivityResult fetches again after
 * password setup and reports a JSON payment result that arrives under request code 1356.
 */
package com.galvebex.ui.order;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allinpay.appayassistex.APPayAssistEx;
import com.galvebex.R;
import com.galvebex.dialog.OrderConfirmDialog;
import com.galvebex.dialog.PayOrderPasswordDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.cart.BuyCommit;
import com.galvebex.module.cart.OrderPayEntity;
import com.galvebex.module.cart.Payment;
import com.galvebex.module.help_me.order.PaymentEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.tl_pay.PayData;
import com.galvebex.tl_pay.PayEntity;
import com.galvebex.tl_pay.WebActivity;
import com.galvebex.ui.PayTools;
import com.galvebex.ui.TelCodeActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.StringUtils;
import com.galvebex.wxapi.WXPay;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class OrderPayActivity extends TextHeaderActivity {
    private TextView pay_commit_tv;
    private TextView alipay_tv;
    private TextView payment_alipay2_tv;

    private TextView balance_hint_tv;
    private TextView wchat_tv;
    private TextView union_tv;
    /**
     * Like the other *_br views, this is only ever made visible, together with its channel's view,
     * inside the payment-list loops.
     */
    private View alipay_br;
    private View wchat_br;
    private View union_br;
    /**
     * The order passed in by the caller; its pay_sn is the key for every server call made here, so
     * it must be present before any of them runs.
     */
    private BuyCommit buyCommit;
    /**
     * Null until a payCommit response carries SUCCESS_CODE. The bangfu_ll and shangcheng_ll click
     * branches read pay_info from it without a null check.
     */
    private OrderPayEntity orderPayEntity;
    private View bangfu_br;
    private View shangcheng_br;
    private LinearLayout bangfu_ll;
    private LinearLayout shangcheng_ll;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_pay_layout);
        // Read here, before initView and onResume, so buyCommit is set by the time onResume calls
        // payCommit.
        buyCommit = (BuyCommit) getIntent().getSerializableExtra("OBJECT_EXTRA");
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "收银台");
    }

    @Override
    public void initView() {
        pay_commit_tv = (TextView) findViewById(R.id.pay_commit_tv);
        alipay_tv = (TextView) findViewById(R.id.alipay_tv);
        payment_alipay2_tv = (TextView) findViewById(R.id.payment_alipay2_tv);
        balance_hint_tv = (TextView) findViewById(R.id.balance_hint_tv);
        alipay_br = findViewById(R.id.alipay_br);
        wchat_br = findViewById(R.id.wchat_br);
        union_br = findViewById(R.id.union_br);
        bangfu_br = findViewById(R.id.bangfu_br);
        shangcheng_br = findViewById(R.id.shangcheng_br);
        wchat_tv = (TextView) findViewById(R.id.wchat_tv);
        union_tv = (TextView) findViewById(R.id.union_tv);
        // Every click target routes to onClick, which tells them apart by view id.
        union_tv.setOnClickListener(this);
        alipay_tv.setOnClickListener(this);
        wchat_tv.setOnClickListener(this);
        payment_alipay2_tv.setOnClickListener(this);
        bangfu_ll = (LinearLayout) findViewById(R.id.bangfu_ll);
        shangcheng_ll = (LinearLayout) findViewById(R.id.shangcheng_ll);
        bangfu_ll.setOnClickListener(this);
        shangcheng_ll.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 comes from TelCodeActivity, which the password-setup prompts start. Fetching
        // again refreshes pay_info, including member_paypwd, so a second tap on a points row can
        // reach the password dialog.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                this.payCommit();
            }
        }
        // This check does not depend on resultCode; it needs only non-null data whose extras hold
        // a JSON string under "result".
        if (1356 == requestCode && data != null) {
            String payRes = null;
            String payAmount = null;
            String payTime = null;
            String payOrderId = null;
            try {
                // If the JSON cannot be parsed or a key is missing, getString throws, and the
                // fields not yet read stay null.
                JSONObject resultJson = new JSONObject(data.getExtras().getString("result"));
                payRes = resultJson.getString("allinpay_pay_res");
                payAmount = resultJson.getString("payAmount");
                payTime = resultJson.getString("payTime");
                payOrderId = resultJson.getString("payOrderId");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the exact value "allinpay_pay_success" counts as success. A null payRes, such
            // as after a parse failure, falls through to the cancel message.
            if (payRes != null && payRes.equals("allinpay_pay_success")) {
                showAppayRes("支付成功", true);
            } else {
                showAppayRes("支付取消", false);
            }

            // The log runs after the dialog, so it records the same values the branch above
            // decided on, with nulls for anything unparsed.
            Log.d("payResult", "payRes: " + payRes + "  payAmount: " + payAmount + "  payTime: " + payTime + "  payOrderId: " + payOrderId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Four text views pay through payNewApp, each with its own pay_code. The two rows marked
        // ll pay from points and need a payment password.
        switch (v.getId()) {
            case R.id.alipay_tv: {
                payNewApp(buyCommit.pay_sn, "alipay");
            }
            break;
            case R.id.wchat_tv: {
                payNewApp(buyCommit.pay_sn, "weixin_sdk");

            }
            break;
            case R.id.union_tv: {
                payNewApp(buyCommit.pay_sn, "kuaijie_sdk");
            }
            break;
            case R.id.bangfu_ll: {
                // With no payment password set, the else branch offers setup through
                // TelCodeActivity instead of asking for a password.
                if (orderPayEntity.pay_info.member_paypwd) {
                    // The points balance must cover the full amount. For example, 30 available
                    // against a pay_amount of 50 shows the shortage message and returns.
                    if (orderPayEntity.pay_info.member_available_helpcenterPoint < orderPayEntity.pay_info.pay_amount) {
                        HelpMessagesDialog dialog = new HelpMessagesDialog(this);
                        dialog.show("当前积分不足，请选择其他方式支付");
                        return;
                    }
                    // The clicked view and pay_info go to the dialog, and the last argument of the
                    // listener call selects the "helpcenter" source. Here only a failed validation
                    // gets a reaction.
                    PayOrderPasswordDialog dialog = new PayOrderPasswordDialog(this, orderPayEntity.pay_info, v);
                    dialog.setOnValidateSuccessListener(new PayOrderPasswordDialog.ValidateSuccessListener() {
                        @Override
                        public void validateSuccess(boolean isSuccess, String pdPayPassword) {
                            if (!isSuccess) {
                                HelpMessagesDialog dialog = new HelpMessagesDialog(OrderPayActivity.this);
                                dialog.show("支付密码错误");
                            }
                        }
                    }, "helpcenter");

                    dialog.show();
                } else {
                    OrderConfirmDialog dialog = new OrderConfirmDialog(this);
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderPayActivity.this, TelCodeActivity.class);
                            intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                            // Request code 100 ties this result to the refetch in
                            // onActivityResult.
                            startActivityForResult(intent, 100);
                        }
                    });
                    dialog.show("支付密码设置", "为保障您的资金安全，请先设置支付密码");
                }
            }
            break;
            case R.id.shangcheng_ll: {
                if (orderPayEntity.pay_info.member_paypwd) {
                    // Unlike the bangfu row, this row blocks only a balance of exactly zero. A
                    // balance of 10 against an amount of 50 still reaches the password dialog.
                    if (orderPayEntity.pay_info.member_available_pd == 0) {
                        HelpMessagesDialog dialog = new HelpMessagesDialog(this);
                        dialog.show("当前积分为0，请选择其他方式支付");
                        return;
                    }

                    // Same flow as the bangfu row, but the dialog is told the source is "shop".
                    PayOrderPasswordDialog dialog = new PayOrderPasswordDialog(this, orderPayEntity.pay_info, v);
                    dialog.setOnValidateSuccessListener(new PayOrderPasswordDialog.ValidateSuccessListener() {
                        @Override
                        public void validateSuccess(boolean isSuccess, String pdPayPassword) {
                            if (!isSuccess) {
                                HelpMessagesDialog dialog = new HelpMessagesDialog(OrderPayActivity.this);
                                dialog.show("支付密码错误");
                            }
                        }
                    }, "shop");

                    dialog.show();
                } else {
                    OrderConfirmDialog dialog = new OrderConfirmDialog(this);
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderPayActivity.this, TelCodeActivity.class);
                            intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                            startActivityForResult(intent, 100);
                        }
                    });
                    dialog.show("支付密码设置", "为保障您的资金安全，请先设置支付密码");
                }
            }
            break;
            case R.id.payment_alipay2_tv: {
                // The pay_code "alipay_app" also starts with "alipay", so the reply opens the same
                // web page branch in payNewApp as alipay_tv.
                payNewApp(buyCommit.pay_sn, "alipay_app");
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, coming back from WebActivity, TelCodeActivity or a
        // payment SDK reloads the amount, balance and channel list.
        payCommit();
    }

    public void payCommit() {
        // The literal "android" is passed to the server along with the user key and the order's
        // pay_sn.
        Call<BaseObjectType<OrderPayEntity>> call = NetworkRequest.getInstance().payCommit(AccountManagerUtils.getInstance().getUserkey(), buyCommit.pay_sn, "android");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<OrderPayEntity>>(OrderPayActivity.this, getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<OrderPayEntity>> call, final Response<BaseObjectType<OrderPayEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<OrderPayEntity> entity = response.body();
                    if (entity != null) {
                        // Any code other than SUCCESS_CODE or FAILURE_CODE is ignored, and the
                        // screen stays unchanged.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            orderPayEntity = entity.getObject();
                            setData(orderPayEntity);
                            // Each enabled entry, meaning state 1 with a known code, shows its
                            // view. Nothing is hidden here, so a view shown by an earlier refresh
                            // stays visible even if a later response disables it.
                            for (Payment payment : entity.getObject().pay_info.payment_list) {
                                if (payment.payment_code.equals("alipay") && payment.state == 1) {
                                    alipay_tv.setVisibility(View.VISIBLE);
                                    alipay_br.setVisibility(View.VISIBLE);
                                }
                                if (payment.payment_code.equals("weixin_sdk") && payment.state == 1) {
                                    wchat_tv.setVisibility(View.VISIBLE);
                                    wchat_br.setVisibility(View.VISIBLE);
                                }
                                if (payment.payment_code.equals("kuaijie_sdk") && payment.state == 1) {
                                    union_tv.setVisibility(View.VISIBLE);
                                    union_br.setVisibility(View.VISIBLE);
                                }
                                if (payment.payment_code.equals("alipay_app") && payment.state == 1) {
                                    payment_alipay2_tv.setVisibility(View.VISIBLE);
                                }
                                if (payment.payment_code.equals("shop_pay") && payment.state == 1) {
                                    shangcheng_ll.setVisibility(View.VISIBLE);
                                    shangcheng_br.setVisibility(View.VISIBLE);
                                }
                                if (payment.payment_code.equals("helpcenter_pay") && payment.state == 1) {
                                    bangfu_ll.setVisibility(View.VISIBLE);
                                    bangfu_br.setVisibility(View.VISIBLE);
                                }
                            }

                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderPayActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            // The body is empty, so a failed request shows no message from this class.
            @Override
            public void onFailureCallback(Call<BaseObjectType<OrderPayEntity>> call, Throwable t) {

            }
        });


    }

    public void setData(OrderPayEntity orderPayEntity) {
        // pay_amount is turned into a string and formatted by StringUtils.getPricesnew before
        // display.
        pay_commit_tv.setText(StringUtils.getPricesnew("" + orderPayEntity.pay_info.pay_amount));
        // The hint shows member_available_pd, the balance the shangcheng row checks, not the
        // help-center points the bangfu row checks.
        balance_hint_tv.setText("可用积分:" + StringUtils.getPricesnew("" + orderPayEntity.pay_info.member_available_pd));
    }

    /**
     * The server reply decides the next step by pay_code. "alipay_app" and "alipay" open a web
     * page, "weixin_sdk" starts the WeChat SDK, and "kuaijie_sdk" passes a signed parameter set to
     * APPayAssistEx. Other codes only issue the request.
     */
    public void payNewApp(String pay_sn, String pay_code) {
        Call<BaseObjectType<PayEntity>> call = NetworkRequest.getInstance().payNewApp(AccountManagerUtils.getInstance().getUserkey(), pay_sn, pay_code);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PayEntity>>(OrderPayActivity.this, getString(R.string.loading_1)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<PayEntity>> call, final Response<BaseObjectType<PayEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<PayEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // The URL comes from entity.datas.payinfo, while the other branches
                            // read entity.getObject(). This activity finishes as soon as the page
                            // opens, so its onActivityResult never sees that payment.
                            if (pay_code.startsWith("alipay")) {
                                Intent intent = new Intent(OrderPayActivity.this, WebActivity.class);
                                intent.putExtra("url", entity.datas.payinfo);
                                startActivity(intent);
                                finish();
                            } else if (pay_code.endsWith("weixin_sdk")) {
                                showDialog();
                                PayTools payTools = new PayTools(OrderPayActivity.this);
                                // Only the server's prepay_id is passed on, and PayTools builds
                                // the WeChat request from it.
                                payTools.doWXPay(entity.getObject().prepay_id, new WXPay.WXPayResultCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        dismissDialog();
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderPayActivity.this);
                                        messagesDialog.show("支付成功");
                                        messagesDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Only a success closes the screen, and only after
                                                // the user taps the message. Error and cancel leave
                                                // it open for another try.
                                                finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(int error_code) {
                                        dismissDialog();
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderPayActivity.this);
                                        // Codes 1 to 3 each get a message. Any other code only
                                        // dismisses the progress dialog and shows nothing.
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
                                            default:
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        dismissDialog();
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderPayActivity.this);
                                        messagesDialog.show("支付取消");
                                    }
                                });
                            } else if (pay_code.equals("kuaijie_sdk")) {
                                PayData payData = entity.getObject().payData;
                                // A null payData or an empty inputCharset is treated as a broken
                                // reply, and the user gets an error instead of the SDK.
                                if (payData != null && !TextUtils.isEmpty(payData.inputCharset)) {
                                    JSONObject paaParams = new JSONObject();
                                    // All thirteen fields are copied under the key names the SDK
                                    // reads, signMsg included, exactly as the server sent them.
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
                                    // The JSON text is handed to APPayAssistEx.startPay, and its
                                    // outcome comes back through onActivityResult.
                                    startPayTest(paaParams.toString());
                                } else {
                                    HelpMessagesDialog dialog = new HelpMessagesDialog(OrderPayActivity.this);
                                    dialog.show("服务器返回参数错误");
                                }
                            }
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderPayActivity.this);
                            messagesDialog.show(entity.getObject().error);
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
     */
    public void startPayTest(String payData) {
        // The activity is passed so the SDK can launch from it and deliver its result back to it.
        // The last argument is fixed at "00".
        APPayAssistEx.startPay(OrderPayActivity.this, payData, "00");
    }

    /**
     * Used only for the JSON result read in onActivityResult. The message dialog shows first, then
     * the flag decides what a tap does.
     */
    public void showAppayRes(String res, final boolean isPaySuccess) {
        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderPayActivity.this);
        messagesDialog.show(res);
        messagesDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed or cancelled payment leaves the screen open, so another channel can
                // still be tried.
                if (isPaySuccess) {
                    finish();
                }
            }
        });

    }

    /**
     * Fetches the channel list from a separate endpoint keyed only by the user key, with no
     * pay_sn. It reveals only the four payNewApp channels, never the points rows.
     */
    public void getPaymentList() {
        Call<BaseObjectType<PaymentEntity>> call = NetworkRequest.getInstance().getPaymentList(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaymentEntity>>(OrderPayActivity.this) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<PaymentEntity>> call, final Response<BaseObjectType<PaymentEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<PaymentEntity> entity = response.body();
                    if (entity != null) {
                        // This reply reports success through error_code "0" and a msg field,
                        // unlike the code and SUCCESS_CODE pair used by payCommit.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            for (com.galvebex.module.help_me.order.Payment payment : entity.getObject().payment_list) {
                                if (payment.payment_code.equals("alipay") && payment.state == 1) {
                                    alipay_tv.setVisibility(View.VISIBLE);
                                    alipay_br.setVisibility(View.VISIBLE);
                                }
                                // Here WeChat is matched by "wxpay", while payCommit matches
                                // "weixin_sdk" for the same view.
                                if (payment.payment_code.equals("wxpay") && payment.state == 1) {
                                    wchat_tv.setVisibility(View.VISIBLE);
                                    wchat_br.setVisibility(View.VISIBLE);
                                }
                                if (payment.payment_code.equals("kuaijie_sdk") && payment.state == 1) {
                                    union_tv.setVisibility(View.VISIBLE);
                                    union_br.setVisibility(View.VISIBLE);
                                }
                                if (payment.payment_code.equals("alipay_app") && payment.state == 1) {
                                    payment_alipay2_tv.setVisibility(View.VISIBLE);
                                }
                            }

                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderPayActivity.this);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            // Empty as well, so a failed request leaves the channel views unchanged.
            @Override
            public void onFailureCallback(Call<BaseObjectType<PaymentEntity>> call, Throwable t) {

            }
        });
    }
}
