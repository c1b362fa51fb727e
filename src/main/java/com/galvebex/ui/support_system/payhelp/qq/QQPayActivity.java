/*
 * Tops up a number typed into pay_qq_et by paying for a chosen option with the account's payment
 * password. initView shows a notice dialog, binds a single-column list to payAllEntities and
 * requests the options with type "5". The adapter calls back into onPayAllEntity when an option is
 * tapped. That method checks the account has a payment password and the number field is filled,
 * then collects the password. helpcenterRechargeSubmit reads the field again when it builds the
 * request and, on success, opens the order details and closes this screen.
 */
package com.galvebex.ui.support_system.payhelp.qq;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvebex.R;
import com.galvebex.adapter.help.pay_info.QQNavigationAdapter;
import com.galvebex.dialog.HelpPayOrderPasswordDialog;
import com.galvebex.dialog.OrderConfirmDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.dialog.network_toast.HelpMessagesXyDialog;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class QQPayActivity extends TextHeaderActivity implements QQNavigationAdapter.OnItemPayAllEntity {

    /**
     * Holds the option list and is also passed to the password dialog as its view argument.
     */
    private RecyclerView help_pay_recyclerview;
    /**
     * Number to top up; its text is read both when an option is tapped and again when the request
     * body is built.
     */
    private EditText pay_qq_et;

    /**
     * Backing list given to the adapter at construction, so the select response refills this same
     * instance instead of assigning a new list.
     */
    private List<PayAllEntity> payAllEntities = new ArrayList<>();

    private QQNavigationAdapter helpHomeNavigationAdapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_qq_pay);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "QQ充值", "");
    }

    @Override
    public void initView() {
        // Shows the notice dialog each time initView runs, before the list is wired up.
        new HelpMessagesXyDialog(this).show("http://203.0.113.10/wap/tmpl/member/document.html?code=recharge4");

        help_pay_recyclerview = (RecyclerView) findViewById(R.id.help_huafei_rc);
        helpHomeNavigationAdapter = new QQNavigationAdapter(this, payAllEntities, this);
        help_pay_recyclerview.setAdapter(helpHomeNavigationAdapter);
        // A GridLayoutManager with span count 1 lays the options out as a single column.
        help_pay_recyclerview.setLayoutManager(new GridLayoutManager(this, 1));


        // Options are requested with an empty param1, so the list does not depend on the number
        // typed in the field.
        helpcenterRechargeSelect("5","");

        // The field is looked up after the request is enqueued; it is only read later, when the
        // user taps an option.
        pay_qq_et = (EditText) findViewById(R.id.pay_qq_et);
    }

    //type:5 QQ充值   7 礼品卡
    public void helpcenterRechargeSelect(String type, String param1){
        // The query carries the current user key along with type and param1.
        Call<BaseSequenceType<PayAllEntity>> call = NetworkRequest.getInstance().helpcenterRechargeSelect(AccountManagerUtils.getInstance().getUserkey(), type,
                param1);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<PayAllEntity>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<PayAllEntity>> call, Response<BaseSequenceType<PayAllEntity>> response) {
                if (response.body() != null) {
                    BaseSequenceType<PayAllEntity> entitys = response.body();
                    if (entitys != null) {
                        // Only error_code "0" counts as success; any other value, including null
                        // (TextUtils.equals returns false), shows the server's msg instead.
                        if (TextUtils.equals(entitys.error_code, "0")) {

                            // Clearing before addAll replaces the old options rather than
                            // appending duplicates if the request runs again.
                            payAllEntities.clear();
                            payAllEntities.addAll(entitys.getList());
                            helpHomeNavigationAdapter.notifyDataSetChanged();

                        } else {
                            HelpMessagesDialog helpMessagesDialog = new HelpMessagesDialog
                                    (QQPayActivity.this);
                            helpMessagesDialog.show(entitys.msg);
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
    public void onPayAllEntity(final PayAllEntity payAllEntity) {
        // Chooses between collecting the existing payment password and prompting the user to set
        // one first.
        if (AccountManagerUtils.getInstance().getUser().have_paypwd) {
            // If the number field is empty the tap does nothing: no dialog opens and nothing is
            // submitted.
            if(!TextUtils.isEmpty(pay_qq_et.getText().toString())) {
                // The option's val and a fixed description are handed to the dialog along with the
                // recycler view.
                final HelpPayOrderPasswordDialog dialog = new HelpPayOrderPasswordDialog(QQPayActivity.this, payAllEntity.val, "QQ充值，积分支付", help_pay_recyclerview);
                dialog.setOnValidateSuccessListener(new HelpPayOrderPasswordDialog.ValidateSuccessListeners() {
                    @Override
                    public void validateSuccess(boolean isSuccess, String password) {
                        // Submits type "5" with the tapped option's id as param2 and the entered
                        // password as member_paypwd.
                        helpcenterRechargeSubmit("5", payAllEntity.id, password);
                    }
                });
                dialog.show();
            }

        } else {
            // With no payment password nothing is submitted; confirming the dialog opens
            // TelCodeActivity for a result with request code 100.
            final OrderConfirmDialog dialog = new OrderConfirmDialog(QQPayActivity.this);
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(QQPayActivity.this,
                            TelCodeActivity.class);
                    intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                    startActivityForResult(intent,100);
                }
            });
            dialog.show("支付密码设置", "为保障您的资金安全，请先设置支付密码");
        }
    }

    //type:5 QQ充值   7 礼品卡
    public void helpcenterRechargeSubmit(String type, String param2,String paypwd){
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("key",AccountManagerUtils.getInstance().getUserkey());
        stringObjectMap.put("type",type);
        // param1 is taken from the field at submit time, so an edit made while the password dialog
        // is open is what gets sent.
        stringObjectMap.put("param1",pay_qq_et.getText().toString());
        stringObjectMap.put("param2",param2);
        stringObjectMap.put("member_paypwd",paypwd);

        Call<BaseObjectType<PaySuccess>> call = NetworkRequest.getInstance().helpcenterRechargeSubmit(stringObjectMap);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaySuccess>>(this, getString(R.string.loading_1)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PaySuccess>> call, Response<BaseObjectType<PaySuccess>> response) {
                if (response.body() != null) {
                    BaseObjectType<PaySuccess> entitys = response.body();
                    if (entitys != null) {
                        if (TextUtils.equals(entitys.error_code, "0")) {

                            // On success the order id from datas is passed to
                            // HelpOrderDetailsActivity under "STRING_EXTRA".
                            Intent intent = new Intent(QQPayActivity.this,
                                    HelpOrderDetailsActivity.class);
                            intent.putExtra("STRING_EXTRA", entitys.datas.order_id);
                            startActivity(intent);
                            // Finishing means going back from the order details does not return to
                            // this pay screen.
                            finish();


                        } else {
                            HelpMessagesDialog helpMessagesDialog = new HelpMessagesDialog
                                    (QQPayActivity.this);
                            helpMessagesDialog.show(entitys.msg);
                        }
                    }
                }
            }
            @Override
            public void onFailureCallback(Call<BaseObjectType<PaySuccess>> call, Throwable t) {
                // When the request fails in transport the payment may still have been made, so the
                // message points the user to the order for the result instead of retrying.
                HelpMessagesDialog helpMessagesDialog = new HelpMessagesDialog(QQPayActivity.this);
                helpMessagesDialog.show("网络异常，请在订单中确认支付结果");
            }
        });
    }

}
