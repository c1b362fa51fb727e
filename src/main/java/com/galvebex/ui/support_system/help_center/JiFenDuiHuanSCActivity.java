/*
 * Converts an entered number of available points into shop balance at one server-configured rate,
 * after the user's payment password is checked. initView caches the rate and the user's point
 * balance once and shows the fee and the balance. Each edit runs checkEnable, which caps the
 * amount at available_points, previews the balance it would yield and enables the button.
 * Submitting asks for the payment password, or leads to password setup if none exists.
 * commissionToPoints then calls pointsToShopPredeposit and opens the order details on success.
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

public class JiFenDuiHuanSCActivity extends TextHeaderActivity implements TextWatcher {

    private Button loginBtn;
    /**
     * Shows the previewed balance and carries the rate as its hint; it takes no password.
     */
    private TextView passwordView;
    /**
     * Points input; initView limits it to two decimal places.
     */
    private FilterEditText accountView;

    private TextView tixian_bili_tv;
    private TextView tixian_help_1;
    private int type = 0;
    /**
     * Read once in initView; either may be null, which leaves out the labels and, depending on
     * which is missing, the cap or the preview.
     */
    private HelpSetting helpSetting;
    private HelpUserInfo helpUserInfo;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_jifen_duihuansc);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "兑换商城余额", "");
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
            // A rate of 0.8 gives a fee of (1 - 0.8) * 100 = 20, formatted by formatePrice and
            // followed by %.
            tixian_bili_tv.setText("单笔手续费" + StringUtils.formatePrice((1 - helpSetting.helpcenter_points_to_shoppredeposit) * 100) + "%");
            tixian_help_1.setText("可兑换积分" + helpUserInfo.available_points + ",");
            passwordView.setHint("兑换比例1:" + helpSetting.helpcenter_points_to_shoppredeposit);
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
        // Also runs after checkEnable's own setText when it caps the amount.
        checkEnable();
    }
    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.login_btn:
                if (AccountManagerUtils.getInstance().getUser().have_paypwd) {
                    // Captured at click time, so the dialog submits the amount shown when the
                    // button was pressed.
                    final String account = accountView.getText().toString();
                    HelpPayOrderPasswordDialog dialog = new HelpPayOrderPasswordDialog(this, account, "兑换商城余额", view);
                    dialog.setOnValidateSuccessListener(new HelpPayOrderPasswordDialog.ValidateSuccessListeners() {
                        @Override
                        public void validateSuccess(boolean isSuccess, String passwordStr) {
                            commissionToPoints(account, passwordStr);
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
                            Intent intent = new Intent(JiFenDuiHuanSCActivity.this, TelCodeActivity.class);
                            intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                            startActivityForResult(intent, 100);
                        }
                    });
                    dialog.show("支付密码设置", "为保障您的资金安全，请先设置支付密码");
                }
                break;
        }
    }

    private void checkEnable() {
        String account = accountView.getText().toString();
        // Empty input clears the preview and disables the button.
        if (TextUtils.isEmpty(account)) {
            loginBtn.setEnabled(false);
            passwordView.setText("");
        } else {
            // Input the filter lets through but that is not a number, such as ".", leaves the
            // button disabled and the converted balance empty.
            double amount;
            try {
                amount = Double.parseDouble(account);
            } catch (NumberFormatException e) {
                loginBtn.setEnabled(false);
                passwordView.setText("");
                return;
            }
            if (helpUserInfo != null && amount > helpUserInfo.available_points) {
                // Replacing the text re-enters checkEnable once. The inner call sees the balance
                // itself, does not cap again, and fills the preview before this call continues.
                accountView.setText(helpUserInfo.available_points + "");
            }
            if (helpSetting != null) {
                // Reads the field again so a capped value is converted: input 300 with 200 points
                // available and rate 0.8 previews 200 * 0.8 = 160.
                passwordView.setText(StringUtils.formatePrice(Double.parseDouble(accountView.getText().toString()) * helpSetting.helpcenter_points_to_shoppredeposit));
            }
            loginBtn.setEnabled(true);
        }
    }

    /**
     * 积分兑换
     */
    public void commissionToPoints(String commission, String member_paypwd) {
        // Unlike the points exchange screen, no type is sent; the pointsToShopPredeposit endpoint
        // alone selects the conversion.
        Call<BaseObjectType<PaySuccess>> call = NetworkRequest.getInstance().pointsToShopPredeposit(AccountManagerUtils.getInstance().getUserkey(), commission, member_paypwd);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaySuccess>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PaySuccess>> call, Response<BaseObjectType<PaySuccess>> response) {
                if (response.body() != null) {
                    BaseObjectType<PaySuccess> entity = response.body();
                    if (entity != null) {
                        // error_code "0" means success; the order id from datas is passed to
                        // HelpOrderDetailsActivity.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            Intent intent = new Intent(JiFenDuiHuanSCActivity.this, HelpOrderDetailsActivity.class);

                            intent.putExtra("STRING_EXTRA", entity.datas.order_id);
                            startActivity(intent);
                            // Finishing this form means Back from the order details does not
                            // return to it.
                            finish();
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(JiFenDuiHuanSCActivity.this);
                            // Otherwise the server's msg is shown in a dialog and the form stays
                            // open.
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
