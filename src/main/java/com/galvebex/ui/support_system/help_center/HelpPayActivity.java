/*
 * Runs the recharge screen, where the user picks one of four payment channels, enters an amount,
 * and pays through the chosen channel. initView wires the views and shows the user's limits. It
 * then calls getPaymentList, which reveals the row of each channel the server lists with state 1.
 * Clicking a row stores its code in payCode and moves the check mark. Submitting calls changUser
 * to create an order, and its order_id and payCode go to pay, which either opens WebActivity,
 * starts WXPay through PayTools, or hands a JSON request to APPayAssistEx. The last of these
 * reports back through onActivityResult.
 */
package com.galvebex.ui.support_system.help_center;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allinpay.appayassistex.APPayAssistEx;
import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.module.Level;
import com.galvebex.module.help_me.PaySuccess;
import com.galvebex.module.help_me.order.Payment;
import com.galvebex.module.help_me.order.PaymentEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.tl_pay.PayData;
import com.galvebex.tl_pay.PayEntity;
import com.galvebex.tl_pay.WebActivity;
import com.galvebex.ui.PayTools;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.NumberInputFilter;
import com.galvebex.view.FilterEditText;
import com.galvebex.wxapi.WXPay;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description :  充值
 */
public class HelpPayActivity extends TextHeaderActivity {

    /**
     * Selected channel code: one of "alipay", "alipay_app", "weixin_sdk" or "kuaijie_sdk", set
     * only in onClick. The empty start value is what makes submit prompt for a channel until a row
     * has been clicked; pay later branches on this same string.
     */
    private String payCode = "";
    private TextView alipay_tv;
    private TextView alipay2_tv;
    private TextView wchat_tv;
    private TextView union_tv;
    private FilterEditText pay_num_et;
    private TextView pay_count_tv;
    /**
     * Separator views that getPaymentList shows together with their channel rows.
     */
    private View alipay_br;
    private View alipay2_br;
    private View wchat_br;
    private View union_br;
    private Button pay_commit_tv;
    /**
     * Logged-in user read once in initView; fee is the daily limit and user_level selects the
     * Level used for the yearly limit.
     */
    private HelpUserInfo helpUserInfo;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_help_pay_layout);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "充值", "");
    }

    /**
     * Handles both the channel rows and the submit button. The super call runs first so the base
     * header class still sees its own clicks.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Selected check mark; its minimum size sets the bounds of every drawable below, so
        // channel icons and check marks all draw at the same size.
        Drawable rightDrawable = ContextCompat.getDrawable(this, R.mipmap.shopping_check_select);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        //带左边图标的选项
        Drawable leftDrawable1 = ContextCompat.getDrawable(this, R.mipmap.alipay_ico);
        leftDrawable1.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        Drawable leftDrawable2 = ContextCompat.getDrawable(this, R.mipmap.wchat_ico);
        leftDrawable2.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        Drawable leftDrawable3 = ContextCompat.getDrawable(this, R.mipmap.union_ico);
        leftDrawable3.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        // Unselected check mark, drawn on the right of each row that is not chosen.
        Drawable leftDrawable4 = ContextCompat.getDrawable(this, R.mipmap.shopping_check_pass);
        leftDrawable4.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        // Each channel case sets payCode and redraws all four rows, so only the clicked row shows
        // the selected mark. Rows that are not clickable fall through with no change.
        switch (v.getId()) {
            case R.id.alipay_tv: {
                payCode = "alipay";
                alipay_tv.setCompoundDrawables(leftDrawable1, null, rightDrawable, null);
                alipay2_tv.setCompoundDrawables(leftDrawable1, null, leftDrawable4, null);
                wchat_tv.setCompoundDrawables(leftDrawable2, null, leftDrawable4, null);
                union_tv.setCompoundDrawables(leftDrawable3, null, leftDrawable4, null);
                break;
            }
            case R.id.wchat_tv: {
                payCode = "weixin_sdk";
                alipay_tv.setCompoundDrawables(leftDrawable1, null, leftDrawable4, null);
                alipay2_tv.setCompoundDrawables(leftDrawable1, null, leftDrawable4, null);
                wchat_tv.setCompoundDrawables(leftDrawable2, null, rightDrawable, null);
                union_tv.setCompoundDrawables(leftDrawable3, null, leftDrawable4, null);
                break;
            }
            case R.id.union_tv: {
                payCode = "kuaijie_sdk";
                alipay_tv.setCompoundDrawables(leftDrawable1, null, leftDrawable4, null);
                alipay2_tv.setCompoundDrawables(leftDrawable1, null, leftDrawable4, null);
                wchat_tv.setCompoundDrawables(leftDrawable2, null, leftDrawable4, null);
                union_tv.setCompoundDrawables(leftDrawable3, null, rightDrawable, null);
                break;
            }
            case R.id.alipay2_tv: {
                payCode = "alipay_app";
                alipay_tv.setCompoundDrawables(leftDrawable1, null, leftDrawable4, null);
                alipay2_tv.setCompoundDrawables(leftDrawable1, null, rightDrawable, null);
                wchat_tv.setCompoundDrawables(leftDrawable2, null, leftDrawable4, null);
                union_tv.setCompoundDrawables(leftDrawable3, null, leftDrawable4, null);
                break;
            }
            // Submit sends the amount exactly as typed; checkEnable has already capped it at the
            // daily fee. A click with no channel chosen only shows a prompt and makes no request.
            case R.id.pay_commit_tv: {
                if (TextUtils.isEmpty(payCode)) {
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(this);
                    messagesDialog.show("请选择支付方式");
                } else {
                    changUser(pay_num_et.getText().toString());
                }
                break;
            }
        }
    }

    /**
     * Runs once to set up the screen. Every row starts unselected, the amount field gets its
     * filter and watcher, the limit line is filled in, and loading the payment list comes last.
     */
    @Override
    public void initView() {

        Drawable rightDrawable = ContextCompat.getDrawable(this, R.mipmap.shopping_check_select);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());

        //带左边图标的选项
        Drawable leftDrawable1 = ContextCompat.getDrawable(this, R.mipmap.alipay_ico);
        leftDrawable1.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        Drawable leftDrawable2 = ContextCompat.getDrawable(this, R.mipmap.wchat_ico);
        leftDrawable2.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        Drawable leftDrawable3 = ContextCompat.getDrawable(this, R.mipmap.union_ico);
        leftDrawable3.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        Drawable leftDrawable4 = ContextCompat.getDrawable(this, R.mipmap.shopping_check_pass);
        leftDrawable4.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());

        // The four rows are found before any drawable is set on them or any listener is attached.
        alipay_tv = (TextView) findViewById(R.id.alipay_tv);
        alipay2_tv = (TextView) findViewById(R.id.alipay2_tv);
        wchat_tv = (TextView) findViewById(R.id.wchat_tv);
        union_tv = (TextView) findViewById(R.id.union_tv);
        alipay_tv.setCompoundDrawables(leftDrawable1, null, leftDrawable4, null);
        alipay2_tv.setCompoundDrawables(leftDrawable1, null, leftDrawable4, null);
        wchat_tv.setCompoundDrawables(leftDrawable2, null, leftDrawable4, null);
        union_tv.setCompoundDrawables(leftDrawable3, null, leftDrawable4, null);
        alipay_tv.setOnClickListener(this);
        wchat_tv.setOnClickListener(this);
        union_tv.setOnClickListener(this);
        alipay2_tv.setOnClickListener(this);

        alipay_br = findViewById(R.id.alipay_br);
        alipay2_br = findViewById(R.id.alipay2_br);
        wchat_br = findViewById(R.id.wchat_br);
        union_br = findViewById(R.id.union_br);

        pay_num_et = (FilterEditText) findViewById(R.id.pay_num_et);
        // Limits the amount input to two decimal places, so for example "12.345" cannot be typed.
        NumberInputFilter inputFilter = new NumberInputFilter();
        inputFilter.setDecimalDigits(2);
        pay_num_et.setInputFilter(inputFilter);
        pay_commit_tv = (Button) findViewById(R.id.pay_commit_tv);
        pay_commit_tv.setOnClickListener(this);

        // Only afterTextChanged matters. Every edit, including checkEnable's own reset to the fee,
        // passes through checkEnable again.
        pay_num_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEnable();
            }
        });
        pay_count_tv = (TextView) findViewById(R.id.pay_count_tv);
        helpUserInfo = AccountManagerUtils.getInstance().getHelpUser();
        // user_level is turned into a string by concatenation so that it can be compared against
        // Level.val, which is a string.
        Level level = getLevel("" + helpUserInfo.user_level);
        // When no level matches, the limit line is left as it is in the layout instead of showing
        // a partial message.
        if (level != null) {
            pay_count_tv.setText("今日充值限额" + helpUserInfo.fee + "元, 年充值限额" + level.year_limit + "元");
        }

        // Fetched last, after every row and separator has been looked up, because the response
        // callback sets their visibility.
        getPaymentList();

    }

    /**
     * Linear search of the help settings' user_level list for the first entry whose val equals the
     * given string. It returns null when none matches, which initView treats as "no limit text".
     */
    public Level getLevel(String val) {
        for (Level level : AccountManagerUtils.getInstance().getHelpSetting().user_level) {
            if (level.val.equals(val)) {
                return level;
            }
        }
        return null;
    }

    /**
     * 检测按钮是否可点击
     */
    private void checkEnable() {
        // Works on the current text; an empty field disables submit without parsing.
        String account = pay_num_et.getText().toString();
        if (TextUtils.isEmpty(account)) {
            pay_commit_tv.setEnabled(false);
        } else {
            // The amount is capped at the daily limit helpUserInfo.fee. For example, with fee
            // "500" and input "800", the field is reset to "500". setText fires afterTextChanged
            // again, but "500" is not greater than "500", so the second pass stops without
            // looping. Input the filter lets through but that is not a number, such as ".",
            // leaves submit disabled; fee must parse as a number, or parseDouble throws.
            double amount;
            try {
                amount = Double.parseDouble(account);
            } catch (NumberFormatException e) {
                pay_commit_tv.setEnabled(false);
                return;
            }
            if (amount > Double.parseDouble(helpUserInfo.fee)) {
                pay_num_et.setText(helpUserInfo.fee);
            }
            pay_commit_tv.setEnabled(true);
        }
    }

    /**
     * 获取支付方式
     */
    public void getPaymentList() {
        // Asks the server, keyed by the user key, which payment channels are offered; a loading
        // message shows while the call runs.
        Call<BaseObjectType<PaymentEntity>> call = NetworkRequest.getInstance().getPaymentList(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaymentEntity>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PaymentEntity>> call, Response<BaseObjectType<PaymentEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<PaymentEntity> entity = response.body();
                    if (entity != null) {
                        // error_code "0" means success here and in the other two requests; any
                        // other code shows the server's msg in a dialog.
                        if (TextUtils.equals(entity.error_code, "0")) {

                            // Each entry with state 1 and a known code makes its row and separator
                            // visible. Entries with other states or unknown codes are ignored, and
                            // this method never hides a row.
                            for (Payment payment : entity.getObject().payment_list) {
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
                                    alipay2_tv.setVisibility(View.VISIBLE);
                                    alipay2_br.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HelpPayActivity.this);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PaymentEntity>> call, Throwable t) {

            }
        });
    }


    /**
     * Creates the recharge order for the given amount; the name is kept as the network method
     * calls it.
     */
    public void changUser(String accounts) {
        // Sends the user key, the fixed value "5" and the amount string to
        // NetworkRequest.changUser.
        Call<BaseObjectType<PaySuccess>> call = NetworkRequest.getInstance().changUser(AccountManagerUtils.getInstance().getUserkey(), "5", accounts);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaySuccess>>(this, getString(R.string.loading_1)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PaySuccess>> call, Response<BaseObjectType<PaySuccess>> response) {
                if (response.body() != null) {
                    BaseObjectType<PaySuccess> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.error_code, "0")) {
                            // payCode is read when the response arrives, not when submit was
                            // pressed, and the server's order_id is passed on for payment.
                            pay(entity.datas.order_id, payCode);
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HelpPayActivity.this);
                            messagesDialog.show(entity.msg);
                            // The listener does nothing, so closing the error dialog leaves the
                            // user on this screen to try again.
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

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


    /**
     * Asks the server for channel-specific payment data for the order, then branches on pay_code.
     * The alipay prefix covers both "alipay" and "alipay_app", and "kuaijie_sdk" is matched
     * exactly.
     */
    public void pay(final String order_id, final String pay_code) {

        Call<BaseObjectType<PayEntity>> call = NetworkRequest.getInstance().pay(AccountManagerUtils.getInstance().getUserkey(), order_id, pay_code);

        call.enqueue(new ProgressRequestCallback<BaseObjectType<PayEntity>>(this) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<PayEntity>> call, Response<BaseObjectType<PayEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<PayEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.error_code, "0")) {
                            // alipay_app and alipay give a payinfo URL that is opened in
                            // WebActivity. This activity then finishes, so it never sees a result
                            // for that channel.
                            if (pay_code.startsWith("alipay")) {
                                Intent intent = new Intent(HelpPayActivity.this, WebActivity.class);
                                intent.putExtra("url", entity.datas.payinfo);
                                startActivity(intent);
                                finish();
                            } else if (pay_code.endsWith("weixin_sdk")) {
                                // The progress dialog stays up while the WXPay flow runs; each of
                                // the three callbacks below dismisses it first.
                                showDialog();
                                PayTools payTools = new PayTools(HelpPayActivity.this);

                                // prepay_id from the server response is the only value passed to
                                // PayTools for this channel.
                                payTools.doWXPay(entity.getObject().prepay_id, new WXPay.WXPayResultCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        dismissDialog();
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HelpPayActivity.this);
                                        messagesDialog.show("支付成功");
                                        // Only when the success dialog is clicked does the screen
                                        // move to MeBangFuDetailsActivity and finish. The user can
                                        // read the message before leaving.
                                        messagesDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                Intent intent = new Intent(HelpPayActivity.this, MeBangFuDetailsActivity.class);
                                                startActivity(intent);
                                                finish();

                                            }
                                        });

                                    }

                                    @Override
                                    public void onError(int error_code) {
                                        dismissDialog();
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HelpPayActivity.this);
                                        // Codes 1, 2 and 3 each get their own message. Any other
                                        // code only closes the progress dialog and shows nothing.
                                        switch (error_code) {
                                            case 1: {
                                                messagesDialog.show("未安装微信或微信版本过低");
                                                break;
                                            }
                                            case 2: {
                                                messagesDialog.show("参数错误");
                                                break;
                                            }
                                            case 3: {
                                                messagesDialog.show("支付失败");
                                                break;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        dismissDialog();
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HelpPayActivity.this);
                                        messagesDialog.show("支付取消");
                                    }
                                });

                            } else if (pay_code.equals("kuaijie_sdk")) {


                                // The order fields for APPayAssistEx come in payData. An empty
                                // inputCharset is taken as a bad response, and the error dialog is
                                // shown instead of starting payment.
                                PayData payData = entity.getObject().payData;
                                if (payData != null && !TextUtils.isEmpty(payData.inputCharset)) {
                                    // Copies each payData field under the key name used by
                                    // APPayAssistEx.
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
                                    // startPayTest is the only route into APPayAssistEx; its
                                    // outcome comes back through onActivityResult, not through
                                    // this callback.
                                    startPayTest(paaParams.toString());
                                } else {
                                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HelpPayActivity.this);
                                    messagesDialog.show("服务器返回参数错误");
                                }

                            }
                        } else {
                            // A nonzero error_code shows the server msg for every channel, and
                            // nothing is started.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HelpPayActivity.this);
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

    /*
	 * 调起通联支付控件
	 */
    public void startPayTest(final String payData) {
        // Passes the calling activity, the JSON request built in pay, and the fixed string "00" to
        // APPayAssistEx.startPay.
        APPayAssistEx.startPay(HelpPayActivity.this, payData, "00");

    }

    //回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results whose request code is 1356 are parsed. All others go straight to the super
        // call at the end.
        if (1356 == requestCode) {//支付操作返回
            // A null Intent shows no dialog at all.
            if (data != null) {
                String payResult = null;

                try {
                    // The "result" extra is a JSON string; allinpay_pay_res is read from it before
                    // anything else.
                    JSONObject jsonResult = new JSONObject(data.getExtras().getString("result"));
                    payResult = jsonResult.getString("allinpay_pay_res");
                    // These three reads keep nothing. If one of the keys is missing, the
                    // JSONException is caught after payResult has already been set, so the outcome
                    // below still follows allinpay_pay_res.
                    jsonResult.getString("payAmount");//如果需要在继续支付页面显示支付金额，请解析回调参数获取
                    jsonResult.getString("payTime");//如果需要在继续支付页面显示支付时间，请解析回调参数获取
                    jsonResult.getString("payOrderId");//如果需要在继续支付页面显示支付订单号，请解析回调参数获取

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the exact value "allinpay_pay_success" counts as paid. Any other value, or
                // a parse failure that left payResult null, shows "支付取消".
                if (payResult != null && payResult.equals("allinpay_pay_success")) {
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HelpPayActivity.this);
                    messagesDialog.show("支付成功");
                    // As in the weixin_sdk path, the detail screen opens and this activity
                    // finishes only when the success dialog is clicked.
                    messagesDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(HelpPayActivity.this, MeBangFuDetailsActivity.class);
                            startActivity(intent);
                            finish();

                        }
                    });

                } else {
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HelpPayActivity.this);
                    messagesDialog.show("支付取消");
                }
            }
        }
        // Called for every request code, after this class's own handling.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
