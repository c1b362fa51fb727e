/*
 * Converts an entered amount of commission (type 1) or shop points (type 2) at a server-configured
 * rate, after the user's payment password is checked. The type comes from the intent in
 * initTitleBar, and initView caches the rate settings and the user's balances once. Each edit runs
 * checkEnable, which caps the amount at the balance, previews the converted result and enables the
 * button. Submitting asks for the payment password, or leads to password setup if none exists.
 * commissionToPoints then posts the request and opens the order details on success.
 */
package com.galvebex.ui.support_system.help_center;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.HelpPayOrderPasswordDialog;
import com.galvebex.dialog.OrderConfirmDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.HelpSetting;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.module.help_me.PaySuccess;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.TelCodeActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.NumberInputFilter;
import com.galvebex.utils.StringUtils;
import com.galvebex.view.FilterEditText;

import retrofit2.Call;
import retrofit2.Response;

public class JiFenDuiHuanActivity extends TextHeaderActivity implements TextWatcher {

    private Button loginBtn;
    /**
     * Shows the converted result and carries the rate as its hint; it is not a password field.
     */
    private TextView passwordView;
    /**
     * Amount input; initView sets its filter to at most two decimal places.
     */
    private FilterEditText accountView;

    private TextView tixian_bili_tv;
    private TextView tixian_help_1;
    //  1为佣金，2为商城积分
    private int type = 0;
    /**
     * Both are read once in initView and are not refreshed while the screen is open; either may be
     * null.
     */
    private HelpSetting helpSetting;
    private HelpUserInfo helpUserInfo;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_jifen_duihuan);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "兑换积分", "");
        type = getIntent().getIntExtra("STRING_EXTRA", 0);
    }

    @Override
    public void initView() {
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        accountView = (FilterEditText) findViewById(R.id.login_account_et);
        NumberInputFilter inputFilter = new NumberInputFilter();
        inputFilter.setDecimalDigits(2);
        accountView.setInputFilter(inputFilter);
        passwordView = (TextView) findViewById(R.id.login_password_et);
        tixian_bili_tv = (TextView) findViewById(R.id.tixian_bili_tv);
        tixian_help_1 = (TextView) findViewById(R.id.tixian_help_1);
        accountView.addTextChangedListener(this);
        helpSetting = AccountManagerUtils.getInstance().getHelpSetting();
        helpUserInfo = AccountManagerUtils.getInstance().getHelpUser();
        if (helpSetting != null && helpUserInfo != null) {
            if (type == 1) {
                passwordView.setHint("兑换比例1:" + helpSetting.helpcenter_tointegral);
                // The fee is the share the rate withholds: a rate of 0.9 gives (1 - 0.9) * 100 =
                // 10, formatted by formatePrice and followed by %.
                tixian_bili_tv.setText("单笔手续费" + StringUtils.formatePrice((1 - helpSetting.helpcenter_tointegral) * 100) + "%");
                tixian_help_1.setText("可兑换金额" + helpUserInfo.commission_points + ",");
            } else if (type == 2) {
                passwordView.setHint("兑换比例1:" + helpSetting.helpcenter_shop_tointegral);
                tixian_bili_tv.setText("单笔手续费" + StringUtils.formatePrice((1 - helpSetting.helpcenter_shop_tointegral) * 100) + "%");
                tixian_help_1.setText("可兑换金额" + helpUserInfo.shop_points + ",");
            }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including the setText calls that checkEnable makes itself.
        checkEnable();
    }
    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.login_btn:
                // The amount is captured at click time, so later edits do not change what the
                // dialog submits.
                if (AccountManagerUtils.getInstance().getUser().have_paypwd) {
                    final String account = accountView.getText().toString();
                    HelpPayOrderPasswordDialog dialog = new HelpPayOrderPasswordDialog(this, account, "积分兑换", view);
                    dialog.setOnValidateSuccessListener(new HelpPayOrderPasswordDialog.ValidateSuccessListeners() {
                        @Override
                        public void validateSuccess(boolean isSuccess, String passwordStr) {
                            // The password entered in the dialog is sent with the captured amount
                            // and the current type.
                            commissionToPoints(account, passwordStr, type);
                        }
                    });
                    //显示支付密码框
                    dialog.show();
                } else {
                    // Without a payment password, confirming opens TelCodeActivity with request
                    // code 100 to set one up; no exchange is sent.
                    OrderConfirmDialog dialog = new OrderConfirmDialog(this);
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(JiFenDuiHuanActivity.this, TelCodeActivity.class);
                            intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                            startActivityForResult(intent, 100);
                        }
                    });
                    dialog.show("支付密码设置", "为保障您的资金安全，请先设置支付密码");
                }

                break;
        }
    }

    /**
     * Empty input clears the preview and disables the button.
     */
    private void checkEnable() {
        String account = accountView.getText().toString();
        if (TextUtils.isEmpty(account)) {
            loginBtn.setEnabled(false);
            passwordView.setText("");
        } else {
            // Input the filter lets through but that is not a number, such as ".", leaves the
            // button disabled and the converted result empty.
            double amount;
            try {
                amount = Double.parseDouble(account);
            } catch (NumberFormatException e) {
                loginBtn.setEnabled(false);
                passwordView.setText("");
                return;
            }
            // The balance cap is skipped while helpUserInfo is missing, as initView allows.
            if (type == 1 && helpUserInfo != null) {
                if (amount > helpUserInfo.commission_points) {
                    // Replacing the text re-enters checkEnable through afterTextChanged. The inner
                    // call sees an amount equal to the balance and does not reset it again, so the
                    // recursion ends after one level.
                    accountView.setText(helpUserInfo.commission_points + "");
                }
            } else if (type == 2 && helpUserInfo != null) {
                if (amount > helpUserInfo.shop_points) {
                    accountView.setText(helpUserInfo.shop_points + "");
                }

            }
            // The field is read again instead of using amount, so a capped value is converted:
            // with a balance of 50, input 80 and rate 0.9, the preview is formatePrice of 50 * 0.9
            // = 45.
            if (helpSetting != null) {
                passwordView.setText(StringUtils.formatePrice(Double.parseDouble(accountView.getText().toString())
                        * (type == 2 ? helpSetting.helpcenter_shop_tointegral : helpSetting.helpcenter_tointegral)));
            }
            // The button is enabled even when settings are missing and no preview is shown.
            loginBtn.setEnabled(true);
        }
    }
    /**
     * 积分兑换
     */
    public void commissionToPoints(String commission, String member_paypwd, int changetype) {
        // Sends the user key, the amount text as entered, the payment password and the exchange
        // type.
        Call<BaseObjectType<PaySuccess>> call = NetworkRequest.getInstance().commissionToPoints(AccountManagerUtils.getInstance().getUserkey(), commission, member_paypwd, changetype);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaySuccess>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PaySuccess>> call, Response<BaseObjectType<PaySuccess>> response) {
                if (response.body() != null) {
                    BaseObjectType<PaySuccess> entity = response.body();
                    if (entity != null) {
                        // Here error_code "0" marks success, while the invite share request checks
                        // Constant.SUCCESS_CODE.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            Intent intent = new Intent(JiFenDuiHuanActivity.this, HelpOrderDetailsActivity.class);

                            intent.putExtra("STRING_EXTRA", entity.datas.order_id);
                            startActivity(intent);
                            // Finishing removes this form, so Back from the order details skips
                            // it.
                            finish();
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(JiFenDuiHuanActivity.this);
                            // Any other error_code shows the server's msg text in a dialog and
                            // keeps the form open.
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PaySuccess>> call, Throwable t) {

            }
        });

    }

}
