/*
 * Runs a phone top-up screen. It loads the recharge options into a three-column grid, takes a
 * phone number that is typed in or picked, and submits the chosen option. Tapping an option checks
 * the number. Users with a payment password then enter it in a dialog, whose success triggers
 * helpcenterRechargeSubmit. Users without one are sent to set one up instead. A successful submit
 * opens the order details and closes this screen. isColor tracks whether the input has reached 11
 * characters and is pushed to the adapter to restyle its items.
 */
package com.galvebex.ui.support_system.payhelp.huafei;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.galvebex.R;
import com.galvebex.adapter.help.pay_info.HuaFeiNavigationAdapter;
import com.galvebex.dialog.HelpPayOrderPasswordDialog;
import com.galvebex.dialog.OrderConfirmDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.dialog.network_toast.HelpMessagesXyDialog;
import com.galvebex.maillist.ContactsActivity;
import com.galvebex.module.help_me.PayAllEntity;
import com.galvebex.module.help_me.PaySuccess;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.BaseSequenceType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.TelCodeActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.support_system.help_center.HelpOrderDetailsActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class HuaFeiActivity extends TextHeaderActivity implements HuaFeiNavigationAdapter.OnItemPayAllEntity, TextWatcher {

    private RecyclerView help_pay_recyclerview;
    private EditText pay_phone_et;

    private HuaFeiNavigationAdapter helpHomeNavigationAdapter;
    private List<PayAllEntity> payAllEntities = new ArrayList<>();
    /**
     * Mirrors whether the entered number has at least 11 characters; afterTextChanged keeps it in
     * step with the field.
     */
    private boolean isColor = false;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_huafei);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "话费充值", "");
    }

    @Override
    public void initView() {
        help_pay_recyclerview = (RecyclerView) findViewById(R.id.help_huafei_rc);
        helpHomeNavigationAdapter = new HuaFeiNavigationAdapter(this, payAllEntities, this);
        help_pay_recyclerview.setAdapter(helpHomeNavigationAdapter);
        help_pay_recyclerview.setLayoutManager(new GridLayoutManager(this, 3));

        new HelpMessagesXyDialog(this).show("http://203.0.113.10/wap/tmpl/member/document.html?code=recharge");
        // Loads the option list with type "0" and an empty second parameter.
        helpcenterRechargeSelect("0", "");
        pay_phone_et = (EditText) findViewById(R.id.pay_phone_et);
        pay_phone_et.addTextChangedListener(this);

        // Clicks on the contacts icon are routed to this activity's onClick below.
        findViewById(R.id.moblie_iv).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is used both by the contacts picker and by the password setup screen,
        // so any OK result carrying that code is read for the "moblie" extra. Setting the text
        // also runs afterTextChanged.
        if (Activity.RESULT_OK == resultCode && requestCode == 100) {
            pay_phone_et.setText(data.getStringExtra("moblie"));
        }
    }

    public void helpcenterRechargeSelect(String type, String param1) {
        Call<BaseSequenceType<PayAllEntity>> call = NetworkRequest.getInstance().helpcenterRechargeSelect(AccountManagerUtils.getInstance().getUserkey(), type, param1);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<PayAllEntity>>(this, getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseSequenceType<PayAllEntity>> call, Response<BaseSequenceType<PayAllEntity>> response) {
                if (response.body() != null) {
                    BaseSequenceType<PayAllEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.error_code, "0")) {
                            // The option list is replaced, not appended, so a reload never
                            // duplicates items.
                            payAllEntities.clear();
                            payAllEntities.addAll(entity.getList());
                            helpHomeNavigationAdapter.notifyDataSetChanged();
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HuaFeiActivity.this);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            // Failures are ignored here, and the grid keeps whatever it showed before.
            @Override
            public void onFailureCallback(Call<BaseSequenceType<PayAllEntity>> call, Throwable t) {
            }
        });
    }

    @Override
    public void onPayAllEntity(final PayAllEntity payAllEntity) {
        final String phone = pay_phone_et.getText().toString();
        // With an invalid number the adapter is reset to the current isColor, undoing the tap's
        // visual effect.
        if (!StringUtils.isMobileNO(phone)) {
            showShortToast(getString(R.string.hint_valid_telephone_text));
            helpHomeNavigationAdapter.setIsColor(isColor);
        } else {
            if (AccountManagerUtils.getInstance().getUser().have_paypwd) {
                final HelpPayOrderPasswordDialog dialog = new HelpPayOrderPasswordDialog(this, payAllEntity.val, "话费充值，积分支付", pay_phone_et);
                dialog.setOnValidateSuccessListener(new HelpPayOrderPasswordDialog.ValidateSuccessListeners() {
                    @Override
                    public void validateSuccess(boolean isSuccess, String password) {
                        // The phone captured when the option was tapped is submitted, together
                        // with the option id, type "0" and the entered password; isSuccess is not
                        // consulted.
                        helpcenterRechargeSubmit("0", phone, payAllEntity.id, password);
                    }
                });
                dialog.show();
                // Whenever the password dialog closes, for any reason, the adapter's styling is
                // restored to match the input length.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogs) {
                        if (!dialog.isShowing()) {
                            helpHomeNavigationAdapter.setIsColor(isColor);
                        }
                    }
                });
            } else {
                // Without a payment password nothing is submitted; confirming opens the setup
                // screen under request code 100.
                OrderConfirmDialog dialog = new OrderConfirmDialog(this);
                dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HuaFeiActivity.this, TelCodeActivity.class);
                        intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                        startActivityForResult(intent, 100);
                    }
                });
                dialog.show("支付密码设置", "为保障您的资金安全，请先设置支付密码");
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
        // Example: typing the eleventh digit sets isColor to true and updates the adapter.
        // Deleting back to ten sends false only if it was true, so shorter edits cause no repeated
        // adapter updates.
        if (s.length() >= 11) {
            isColor = true;
            helpHomeNavigationAdapter.setIsColor(isColor);
        } else if (s.length() < 11) {
            if (isColor) {
                helpHomeNavigationAdapter.setIsColor(false);
            }
            isColor = false;
        }
    }

    /**
     * Sends the top-up as a form map: user key, type, phone in param1, option id in param2 and the
     * payment password.
     */
    public void helpcenterRechargeSubmit(String type, String param1, String param2, String pwd) {
        Map<String, Object> submitInfo = new HashMap<>();
        submitInfo.put("key", AccountManagerUtils.getInstance().getUserkey());
        submitInfo.put("type", type);
        submitInfo.put("param1", param1);
        submitInfo.put("param2", param2);
        submitInfo.put("member_paypwd", pwd);
        Call<BaseObjectType<PaySuccess>> call = NetworkRequest.getInstance().helpcenterRechargeSubmit(submitInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaySuccess>>(this, getString(R.string.loading_1)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PaySuccess>> call, Response<BaseObjectType<PaySuccess>> response) {
                if (response.body() != null) {
                    BaseObjectType<PaySuccess> entity = response.body();
                    if (entity != null) {
                        // On success the order id is passed to the order details screen, and this
                        // screen finishes so that Back does not return to a completed payment.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            Intent intent = new Intent(HuaFeiActivity.this, HelpOrderDetailsActivity.class);
                            intent.putExtra("STRING_EXTRA", entity.datas.order_id);
                            startActivity(intent);
                            finish();
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HuaFeiActivity.this);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PaySuccess>> call, Throwable t) {
                // A network failure leaves the payment outcome unknown, so the message points the
                // user to the order list rather than retrying the submit.
                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HuaFeiActivity.this);
                messagesDialog.show("网络异常，请在订单中确认支付结果");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the contacts icon is handled here,
        // opening the picker under request code 100.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.moblie_iv:
                Intent intent = new Intent(this, ContactsActivity.class);
                startActivityForResult(intent, 100);
                break;
        }
    }
}
