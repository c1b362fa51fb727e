/*
 * Lets the user pay a shop with points. The amount is typed into a field limited to two decimals,
 * and the pay button is enabled only while that field has text. Tapping the button takes one of
 * two paths, depending on whether the logged-in user has a payment password. With a password, a
 * password dialog collects it and then payPointsToShop sends the request; a success opens the
 * order details screen. Without one, a confirm dialog sends the user to TelCodeActivity to set a
 * password first.
 */
package com.galvebex.ui.support_system.help_center;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.galvebex.R;
import com.galvebex.dialog.HelpPayOrderPasswordDialog;
import com.galvebex.dialog.OrderConfirmDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.help_me.PaySuccess;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.TelCodeActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.NumberInputFilter;
import com.galvebex.view.FilterEditText;

import retrofit2.Call;
import retrofit2.Response;

public class JiFenzhifuActivity extends TextHeaderActivity implements TextWatcher {

    /**
     * Amount field; it feeds both the password dialog and the payment request.
     */
    private FilterEditText accountView;
    private Button loginBtn;
    /**
     * Shop id taken from the launching intent's STRING_EXTRA; it stays empty if initTitleBar has
     * not run.
     */
    private String shop_id = "";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_jifen_zhifu);
    }

    @Override
    public void initTitleBar() {
        // The shop id is read here because this method runs while the screen is built;
        // payPointsToShop later uses the field.
        shop_id = getIntent().getStringExtra("STRING_EXTRA");
        // The title reads "pay to" followed by the OBJECT_EXTRA text, so a missing extra shows as
        // "null" in the title.
        initHeaderStyle(HeaderStyle.LEFT, "向" + getIntent().getStringExtra("OBJECT_EXTRA") + "支付", "");
    }

    @Override
    public void initView() {
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        accountView = (FilterEditText) findViewById(R.id.login_account_et);
        NumberInputFilter inputFilter=new NumberInputFilter();
        // Two decimal digits lets the field hold amounts such as 12.50 but not 12.505.
        inputFilter.setDecimalDigits(2);
        accountView.setInputFilter(inputFilter);
        accountView.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every edit so the button's enabled state always matches whether the field is
        // empty.
        checkEnable();
    }

    @Override
    public void performClick(View v) {
        // The base handling runs first; only the pay button gets extra handling here.
        super.performClick(v);
        switch (v.getId()) {
            default:
                break;
            case R.id.login_btn:
                //判断是否设置了支付密码
                if (AccountManagerUtils.getInstance().getUser().have_paypwd) {
                    // The dialog gets the typed amount and a label for display; the view v is
                    // passed along with them.
                    HelpPayOrderPasswordDialog helpPayOrderPasswordDialog = new HelpPayOrderPasswordDialog(this, accountView.getText().toString(),"积分支付", v);
                    helpPayOrderPasswordDialog.setOnValidateSuccessListener(new HelpPayOrderPasswordDialog.ValidateSuccessListeners() {
                        @Override
                        public void validateSuccess(boolean isSuccess, String messag) {
                            // The dialog's message string is sent as member_paypwd, and the amount
                            // is read again from the field at this moment.
                            payPointsToShop(shop_id,accountView.getText().toString(),messag);
                        }
                    });
                    helpPayOrderPasswordDialog.show();
                } else {
                    // The user has no payment password, so the payment cannot go ahead; the user
                    // is asked to set one instead.
                    OrderConfirmDialog orderConfirmDialog = new OrderConfirmDialog(this);
                    orderConfirmDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(JiFenzhifuActivity.this, TelCodeActivity.class);
                            intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                            // Request code 100 identifies the password-setup screen's result, and
                            // "STRING_EXTRA" is passed as both key and value.
                            startActivityForResult(intent, 100);
                        }
                    });
                    orderConfirmDialog.show("支付密码设置", "为保障您的资金安全，请先设置支付密码");
                }
                break;
        }
    }

    /**
     * Enables the button for any non-empty text, including a value such as "0".
     */
    private void checkEnable() {
        String account = accountView.getText().toString();
        if (TextUtils.isEmpty(account)) {
            loginBtn.setEnabled(false);
        } else {
            loginBtn.setEnabled(true);
        }
    }
    /**
     * Sends the user key, shop id, amount and password. On error_code "0" it opens
     * HelpOrderDetailsActivity with the returned order_id and closes this screen. Any other code
     * shows the server message, and a failed call changes nothing on screen.
     */
    public void payPointsToShop(String shop_id, String ponits, String member_paypwd) {
        Call<BaseObjectType<PaySuccess>> call = NetworkRequest.getInstance().payPointsToShop(AccountManagerUtils.getInstance().getUserkey(), shop_id, ponits, member_paypwd);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaySuccess>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PaySuccess>> call, Response<BaseObjectType<PaySuccess>> response) {
                if (response.body() == null) {
                    return;
                }
                BaseObjectType<PaySuccess> result = response.body();
                if (result == null) {
                    return;
                }
                if (TextUtils.equals(result.error_code, "0")) {
                    Intent intent_o = new Intent(JiFenzhifuActivity.this, HelpOrderDetailsActivity.class);
                    intent_o.putExtra("STRING_EXTRA", result.datas.order_id);
                    startActivity(intent_o);
                    // Closing this screen means Back from the order details does not return to the
                    // payment form.
                    finish();
                } else {
                    HelpMessagesDialog helpMessagesDialog = new HelpMessagesDialog(JiFenzhifuActivity.this);
                    helpMessagesDialog.show(result.msg);
                }
            }
            @Override
            public void onFailureCallback(Call<BaseObjectType<PaySuccess>> call, Throwable t) {
            }
        });
    }

}
