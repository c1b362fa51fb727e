/*
 * Screen for buying a data top-up for a phone number. It loads a three-column grid of top-up
 * options from the server, and reloads it each time the number field reaches eleven characters.
 * The number can also be filled from a contact picker. Tapping an option checks the number and
 * whether the user has a payment password. If they do, a password dialog leads to
 * helpcenterRechargeSubmit. If not, the user is sent to set one up first. A successful submit
 * replaces this screen with the order details screen.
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

public class LiuLiangActivity extends TextHeaderActivity implements TextWatcher, HuaFeiNavigationAdapter.OnItemPayAllEntity {
    private EditText pay_phone_et;
    private RecyclerView help_pay_recyclerview;
    /**
     * Backing list for the grid. It is passed to the adapter at construction, and each successful
     * fetch refills this same list in place before notifying the adapter.
     */
    private List<PayAllEntity> payAllEntities = new ArrayList<>();
    private HuaFeiNavigationAdapter helpHomeNavigationAdapter;
    /**
     * True only while the number field holds exactly eleven characters. It tracks the highlight
     * state last pushed to the adapter, so the adapter is reset only on the change away from
     * eleven characters.
     */
    private boolean isColor = false;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_liuliang);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "流量充值", "");
    }

    @Override
    public void initView() {
        // This dialog is shown before the views are wired up, so it appears as soon as the screen
        // opens.
        HelpMessagesXyDialog messagesXyDialog = new HelpMessagesXyDialog(this);
        messagesXyDialog.show("http://203.0.113.10/wap/tmpl/member/document.html?code=recharge1");
        pay_phone_et = findViewById(R.id.pay_phone_et);
        pay_phone_et.addTextChangedListener(this);
        help_pay_recyclerview = findViewById(R.id.help_huafei_rc);
        helpHomeNavigationAdapter = new HuaFeiNavigationAdapter(this, payAllEntities, this);
        help_pay_recyclerview.setAdapter(helpHomeNavigationAdapter);
        help_pay_recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        findViewById(R.id.moblie_iv).setOnClickListener(this);
        // Fills the grid once before anything is typed, using a fixed eleven-digit number with
        // type "1". It is the same call that afterTextChanged makes with the typed number.
        helpcenterRechargeSelect("1", "13000000000");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x64 is 100, the request code used for both the contacts picker and TelCodeActivity, so
        // any OK result from either screen puts its "moblie" extra into the field. setText then
        // triggers afterTextChanged, which refetches the options when that value has eleven
        // characters.
        if (Activity.RESULT_OK == resultCode && requestCode == 0x64) {
            pay_phone_et.setText(data.getStringExtra("moblie"));
        }
    }

    /**
     * Requests the top-up options for a type and number with the user key. On error_code "0" it
     * replaces the grid contents. Any other code, including a null one, shows the server's msg in
     * a dialog and leaves the current options in place.
     */
    public void helpcenterRechargeSelect(String type, String param1) {
        Call<BaseSequenceType<PayAllEntity>> call = NetworkRequest.getInstance().helpcenterRechargeSelect(AccountManagerUtils.getInstance().getUserkey(), type, param1);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<PayAllEntity>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<PayAllEntity>> call, Response<BaseSequenceType<PayAllEntity>> response) {
                if (response.body() != null) {
                    BaseSequenceType<PayAllEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.error_code, "0")) {
                            payAllEntities.clear();
                            payAllEntities.addAll(entity.getList());
                            helpHomeNavigationAdapter.notifyDataSetChanged();
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(LiuLiangActivity.this);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<PayAllEntity>> call, Throwable t) {

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit. Typing the eleventh digit triggers a fetch for that exact number.
        // Reaching eleven again later, for example by deleting and retyping one digit, triggers
        // another fetch.
        if (pay_phone_et.getText().toString().length() == 11) {
            helpcenterRechargeSelect("1", pay_phone_et.getText().toString());
        }
        if (s.length() == 11) {
            isColor = true;
            helpHomeNavigationAdapter.setIsColor(isColor);
        } else {
            // Example: going from eleven to ten characters finds isColor true, so the adapter is
            // told false once. Further edits below eleven find isColor false and leave the adapter
            // alone.
            if (isColor)
                helpHomeNavigationAdapter.setIsColor(false);
            isColor = false;
        }
    }

    @Override
    public void onPayAllEntity(final PayAllEntity payAllEntity) {
       // Called by the adapter when an option is tapped. The number is read once here, and the
       // password callback captures this value, so the submit uses the number as it was at tap
       // time.
       final String phone = pay_phone_et.getText().toString();
        if (!StringUtils.isMobileNO(phone)) {
            showShortToast(getString(R.string.hint_valid_telephone_text));
            // Pushes the stored highlight state back to the adapter after a rejected tap. The same
            // push happens when the password dialog is dismissed.
            helpHomeNavigationAdapter.setIsColor(isColor);
        } else {
            if (AccountManagerUtils.getInstance().getUser().have_paypwd) {
                final HelpPayOrderPasswordDialog dialog = new HelpPayOrderPasswordDialog(this, payAllEntity.val, "流量充值，积分支付", pay_phone_et);
                dialog.setOnValidateSuccessListener(new HelpPayOrderPasswordDialog.ValidateSuccessListeners() {
                    @Override
                    public void validateSuccess(boolean flag, String password) {
                        // Type "1" matches the fetch type. The option's id goes as param2 and the
                        // entered password as member_paypwd.
                        helpcenterRechargeSubmit("1", phone, payAllEntity.id, password);
                    }
                });
                dialog.show();
                // The listener is attached after show(), and it restores the adapter's highlight
                // state only once the dialog is no longer showing.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogs) {
                        if (!dialog.isShowing())
                            helpHomeNavigationAdapter.setIsColor(isColor);
                    }
                });
            } else {
                // Without a payment password, no submit is possible. Confirming this dialog opens
                // TelCodeActivity for result with request code 100.
                OrderConfirmDialog dialog = new OrderConfirmDialog(this);
                dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LiuLiangActivity.this, TelCodeActivity.class);
                        intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                        startActivityForResult(intent, 100);
                    }
                });
                dialog.show("支付密码设置", "为保障您的资金安全，请先设置支付密码");
            }
        }
    }

    /**
     * Sends one order: user key, type, phone number (param1), option id (param2) and payment
     * password. The request goes to the server as a map.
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
                        // On error_code "0", the returned order_id is handed to the details screen
                        // and this screen is finished, so Back does not return to a completed
                        // purchase.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            Intent intent = new Intent(LiuLiangActivity.this, HelpOrderDetailsActivity.class);
                            intent.putExtra("STRING_EXTRA", entity.datas.order_id);
                            startActivity(intent);
                            finish();
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(LiuLiangActivity.this);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PaySuccess>> call, Throwable t) {
                // Unlike the option fetch, a transport failure here is not ignored: a fixed
                // message dialog is shown, because the submit may have reached the server.
                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(LiuLiangActivity.this);
                messagesDialog.show("网络异常，请在订单中确认支付结果");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.moblie_iv:
                Intent intent = new Intent(this, ContactsActivity.class);
                // Request code 100 is the one onActivityResult checks, written there as 0x64.
                startActivityForResult(intent, 100);
                break;
        }
    }
}
