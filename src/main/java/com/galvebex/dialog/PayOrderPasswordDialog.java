/*
 * Collects a payment password for an order, sends it to the server with the order's pay serial and
 * a point-payment type, and acts on the reply. onCreate shows the order amount and forces the soft
 * keyboard up. When the code view reports a finished entry, onResult forwards it to any caller
 * callback, starts validatePayPassword if a validation listener was set, and closes the dialog. A
 * successful reply either reports the order paid, or opens a method picker whose choice leads to
 * pay(), to a nested instance of this dialog for point payment, or to a prompt to set a password.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.allinpay.appayassistex.APPayAssistEx;
import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.MUser;
import com.galvebex.module.cart.OrderPay;
import com.galvebex.module.cart.OrderPayEntity;
import com.galvebex.module.cart.PayCodeOrder;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.tl_pay.PayData;
import com.galvebex.tl_pay.PayEntity;
import com.galvebex.tl_pay.WebActivity;
import com.galvebex.ui.PayTools;
import com.galvebex.ui.TelCodeActivity;
import com.galvebex.ui.order.OrderListActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.StringUtils;
import com.galvebex.view.PasswordCodeView;
import com.galvebex.wxapi.WXPay;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the listener both for its own cancel icon and for the password view's completed-input
 * callback.
 */
public class PayOrderPasswordDialog extends Dialog implements View.OnClickListener ,PasswordCodeView.OnInputNumberCodeCallback{

    /**
     * The host activity; it supplies the input-method service and the context for the password
     * request's callback.
     */
    private Activity activity;
    private PasswordCodeView passwordCodeView;
    private InputMethodManager inputManager;

    /**
     * Optional observer that receives every entered code before any validation starts.
     */
    private PasswordCodeView.OnInputNumberCodeCallback mCallback;
    private ValidateSuccessListener validateSuccessListener;
    private TextView dialogPrice;
    /**
     * Order being paid: pay_amount is shown in the header and pay_sn identifies the order to the
     * server.
     */
    private OrderPay price;
    /**
     * Same activity as activity; the reply handlers use it to show messages, start screens and
     * finish the host, so they keep working after this dialog has been dismissed.
     */
    private Activity mContext;
    /**
     * Anchor view handed to the payment-method picker and to any nested password dialog.
     */
    private View view;
    public PayOrderPasswordDialog(Activity context, OrderPay price,View view) {
        super(context, R.style.dialog);
        this.activity = context;
        this.price = price;
        this.view=view;
        mContext = context;
    }
    /**
     * Sent as the last argument of the password request; it is assigned only by
     * setOnValidateSuccessListener, and the nested dialogs here pass "helpcenter" or "shop".
     */
    private String pointType;//积分支付类型 helpcenter 帮助中心   shop  缤纷优选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_password_dialog_layout);
        passwordCodeView = (PasswordCodeView) findViewById(R.id.password_code_view);
        passwordCodeView.setNumberCodeCallback(this);
        findViewById(R.id.cancel_iv).setOnClickListener(this);
        dialogPrice = (TextView) findViewById(R.id.dialog_price_tv);
        dialogPrice.setText(StringUtils.homegetPriceSpannableString(price.pay_amount+""));
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard up at once so the user can type digits without tapping the code view
        // first.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Taps outside the panel do not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_iv:
                dismiss();
                break;
        }
    }

    @Override
    public void onResult(String code) {
        if (mCallback != null) {
            mCallback.onResult(code);
        }
        if (validateSuccessListener != null) {
            // Toggles the soft keyboard that was forced up in onCreate.
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            StringUtils.toMD5("createshare" + code);
            validatePayPassword(activity, code, price.pay_sn, validateSuccessListener,view);

        }
        dismiss();
    }

    public void setNumberCodeCallback(PasswordCodeView.OnInputNumberCodeCallback codeCallback) {
        mCallback = codeCallback;
    }


    /**
     * Sets the listener and the point type together; both are read when the entered code is sent,
     * so call this before the dialog receives input.
     */
    public void setOnValidateSuccessListener(ValidateSuccessListener validateSuccessListener,String pointType) {
        this.pointType = pointType;
        this.validateSuccessListener = validateSuccessListener;
    }

    /**
     * Told the server's verdict on a password: true when the order was settled with no further
     * payment, false on the failure code, with the entered password passed back either way. It is
     * not called when more must be paid or on any other code.
     */
    public interface ValidateSuccessListener {
        void validateSuccess(boolean success, String pwd);
    }

    /**
     * Does nothing when no user is logged in. Otherwise it sends the user key, the password, the
     * pay serial, the fixed client tag "android" and pointType, and handles the reply
     * asynchronously through enqueue.
     */
    private void validatePayPassword(final Activity context, final String password, final String pay_sn, final ValidateSuccessListener validateSuccessListener,final View v) {
        MUser user = AccountManagerUtils.getInstance().getUser();
        if (user != null) {
            Call<BaseObjectType<PayCodeOrder>> call = NetworkRequest.getInstance().payPwd(user.key, password,pay_sn,"android",pointType);
            call.enqueue(new ProgressRequestCallback<BaseObjectType<PayCodeOrder>>(activity) {
                @Override
                public void onResponseCallback(Call<BaseObjectType<PayCodeOrder>> call, Response<BaseObjectType<PayCodeOrder>> response) {
                    if (response.body() != null) {
                        BaseObjectType<PayCodeOrder> entity = response.body();
                        if (entity != null) {
                            // Only the success code leads to payment or completion; the failure
                            // code reports a rejected password, and any other code is ignored.
                            if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {

                                // need_pay means an amount is still due, so a picker for a further
                                // method is opened with the amount the server returned.
                                if(entity.getObject().need_pay){
                                    PaymentDialog3 paymentDialog = new PaymentDialog3(context, pay_sn, entity.datas.amount, new PaymentDialog3.OnItemSpeAfterMarket() {
                                        @Override
                                        public void onAfterMarket(String payCode, OrderPayEntity orderPayEntity) {
                                            // Help-centre point payment: with a password set and
                                            // enough balance, a fresh password dialog of this
                                            // class is opened for the points, tagged "helpcenter";
                                            // without a password the user is led to set one.
                                            if (payCode.equals("helpcenter_pay")) {//帮助中心支付积分 判断是否设置密码
                                                if(orderPayEntity.pay_info.member_paypwd){//设置密码
                                                    // Blocks when the available balance is below the
                                                    // amount: 50 available against 80 to pay shows the
                                                    // shortage message and opens nothing, while 80
                                                    // against 80 goes on.
                                                    if(orderPayEntity.pay_info.member_available_pd < orderPayEntity.pay_info.pay_amount){//积分小于支付金额
                                                        new HelpMessagesDialog(mContext).show("当前积分不足，请选择其他方式支付");
                                                        return;
                                                    }
                                                    // The nested dialog is built from the returned
                                                    // pay_info, so it shows and sends that entity's
                                                    // amount and serial rather than this dialog's.
                                                    PayOrderPasswordDialog dialog = new PayOrderPasswordDialog(mContext, orderPayEntity.pay_info,v);
                                                    dialog.setOnValidateSuccessListener(new PayOrderPasswordDialog.ValidateSuccessListener() {
                                                        @Override
                                                        public void validateSuccess(boolean success, String pwd) {
                                                            if (success) {

                                                            } else {
                                                                new HelpMessagesDialog(mContext).show("支付密码错误");
                                                            }
                                                        }
                                                    },"helpcenter");//帮助中心
                                                    dialog.show();
                                                }else{//没设置密码
                                                    // With no payment password, confirming opens
                                                    // TelCodeActivity with request code 100, so its
                                                    // result is delivered to the host activity.
                                                    OrderConfirmDialog dialog = new OrderConfirmDialog(mContext);
                                                    dialog.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(mContext, TelCodeActivity.class);
                                                            intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                                                            mContext.startActivityForResult(intent, 100);
                                                        }
                                                    });
                                                    dialog.show("支付密码设置", "为保障您的资金安全，请先设置支付密码");
                                                }

                                            }else if(payCode.equals("shop_pay")){//缤纷优选 支付返现 判断是否设置密码
                                                // Shop cash-back payment follows the same path as
                                                // the help-centre case, but only a balance of
                                                // exactly 0 blocks it: 5 available against 80 to pay
                                                // still opens the password dialog, tagged "shop".
                                                if(orderPayEntity.pay_info.member_paypwd){//设置密码
                                                    if(orderPayEntity.pay_info.member_available_pd == 0){//返现为0
                                                        new HelpMessagesDialog(mContext).show("当前积分为0，请选择其他方式支付");
                                                        return;
                                                    }
                                                    PayOrderPasswordDialog dialog = new PayOrderPasswordDialog(mContext, orderPayEntity.pay_info,v);
                                                    dialog.setOnValidateSuccessListener(new PayOrderPasswordDialog.ValidateSuccessListener() {
                                                        @Override
                                                        public void validateSuccess(boolean success, String pwd) {
                                                            if (success) {

                                                            } else {
                                                                new HelpMessagesDialog(mContext).show("支付密码错误");
                                                            }
                                                        }
                                                    },"shop");//缤纷优选
                                                    dialog.show();
                                                }else{//没设置密码
                                                    OrderConfirmDialog dialog = new OrderConfirmDialog(mContext);
                                                    dialog.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(mContext, TelCodeActivity.class);
                                                            intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                                                            mContext.startActivityForResult(intent, 100);
                                                        }
                                                    });
                                                    dialog.show("支付密码设置", "为保障您的资金安全，请先设置支付密码");
                                                }
                                            }else{
                                                // Any other method code is charged directly through
                                                // pay() against the same pay serial.
                                                pay(pay_sn,payCode);
                                            }
                                        }
                                    });
                                    // The picker is anchored to the view passed in at
                                    // construction.
                                    paymentDialog.showDialog(v);
                                }else{
                                    // Nothing more is due, so the order is settled: a success
                                    // message is shown, and its button opens the order list with
                                    // TYPE 2 and finishes the host activity.
                                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                                    messagesDialog.show("支付成功");
                                    messagesDialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(mContext, OrderListActivity.class);
                                            intent.putExtra("TYPE",2);
                                            mContext.startActivity(intent);
                                            mContext.finish();
                                        }
                                    });
                                    // The listener hears success only on this branch, right after
                                    // the message is shown.
                                    if (validateSuccessListener != null) {
                                        validateSuccessListener.validateSuccess(true, password);
                                    }
                                }


                            } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                                if (validateSuccessListener != null) {
                                    validateSuccessListener.validateSuccess(false, password);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailureCallback(Call<BaseObjectType<PayCodeOrder>> call, Throwable t) {

                }
            });

        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
    /**
     * Requests payment parameters for the pay serial and method, then routes by pay code: codes
     * starting with "alipay" (so both "alipay" and "alipay_app") open WebActivity with the
     * returned payinfo and finish the host, codes ending in "weixin_sdk" go to PayTools with the
     * prepay id, and "kuaijie_sdk" goes to APPayAssistEx. A successful reply for any other code
     * does nothing; a non-success code shows the server's message.
     */
    public void pay(String pay_sn,String pay_code){
        Call<BaseObjectType<PayEntity>> call = NetworkRequest.getInstance().payNewApp(AccountManagerUtils.getInstance().getUserkey(),pay_sn,pay_code);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PayEntity>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PayEntity>> call, Response<BaseObjectType<PayEntity>> response) {
                if (response.body() != null) {

                    BaseObjectType<PayEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {

                            if (pay_code.startsWith("alipay")) {
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("url", entity.datas.payinfo);
                                mContext.startActivity(intent);
                                mContext.finish();
                            } else if (pay_code.endsWith("weixin_sdk")) {
                                PayTools payTools = new PayTools(mContext);
                                payTools.doWXPay(entity.getObject().prepay_id, new WXPay.WXPayResultCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                                        messagesDialog.show("支付成功");
                                        messagesDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mContext.finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(int error_code) {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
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
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                                        messagesDialog.show("支付取消");
                                    }
                                });
                            }else if (pay_code.equals("kuaijie_sdk")) {
                                PayData payData = entity.getObject().payData;
                                // A missing payData or empty inputCharset is treated as a
                                // malformed reply and reported instead of starting the payment.
                                if (payData != null && !TextUtils.isEmpty(payData.inputCharset)) {
                                    JSONObject paaParams = new JSONObject();
                                    // The server's fields are copied into a JSON object; on a
                                    // JSONException the trace is printed and the fields put so far
                                    // are still sent.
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

                                } else {
                                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                                    messagesDialog.show("服务器返回参数错误");
                                }
                            }
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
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
     * Passes the JSON parameter string to APPayAssistEx.startPay with the host activity and the
     * fixed third argument "00".
     */
    public void startPayTest(String code) {

        APPayAssistEx.startPay(mContext, code, "00");
    }

}
