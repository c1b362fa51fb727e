/*
 * Account security screen. It shows the user's mobile number and whether a payment password is
 * set, and routes to TelCodeActivity to change the login password, the phone number or the payment
 * password. The payment-password status is fetched on every resume, and again when TelCodeActivity
 * returns RESULT_OK for request 100. The fetched status is kept in state, which decides which
 * dialog a tap on the payment row shows. Only the payment flow uses startActivityForResult, so
 * only it triggers the result-driven refresh.
 */
package com.galvebex.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.OrderConfirmDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.me.PayPwdInfo;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.TelCodeActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 账号安全
 */
public class AccountPwdActivity extends TextHeaderActivity {
    private RelativeLayout zhifu_pay_rl;
    /**
     * False until the first successful getPayPwdInfo response, so a tap on the payment row before
     * that response shows the "set" dialog rather than the "modify" one.
     */
    private boolean state = false;
    private TextView phone_xg_tv;
    private TextView zhifu_xg_tv;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_account_pwd);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "账号安全");
    }

    @Override
    public void initView() {
        phone_xg_tv = (TextView) findViewById(R.id.phone_xg_tv);
        zhifu_xg_tv = (TextView) findViewById(R.id.zhifu_xg_tv);
        zhifu_pay_rl = (RelativeLayout) findViewById(R.id.zhifu_pay_rl);
        findViewById(R.id.pwd_tv).setOnClickListener(this);
        zhifu_pay_rl.setOnClickListener(this);
        phone_xg_tv.setOnClickListener(this);
        // The mobile number is read from the cached user once, at setup; resuming does not reread
        // it.
        phone_xg_tv.setText(AccountManagerUtils.getInstance().getUser().mobile);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after initView, so coming back from any
        // screen re-queries the status.
        getPayPwdInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // When TelCodeActivity returns, onActivityResult runs before onResume, so a RESULT_OK
            // for code 100 sends this request and then the onResume one.
            if (requestCode == 100) {
                getPayPwdInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The three rows open the same TelCodeActivity and differ only in the STRING_EXTRA
            // they pass: none here, "OBJECT_EXTRA" for the phone row and "STRING_EXTRA" for the
            // payment row.
            case R.id.pwd_tv: {//修改密码
                Intent intentTel = new Intent(this, TelCodeActivity.class);
                startActivity(intentTel);
            }
            break;
            case R.id.phone_xg_tv: {//修改手机号
                Intent intentTel = new Intent(this, TelCodeActivity.class);
                intentTel.putExtra("STRING_EXTRA", "OBJECT_EXTRA");
                startActivity(intentTel);
            }
            break;
            case R.id.zhifu_pay_rl: {//设置支付密码
                // Both branches start the same TelCodeActivity request with code 100; only the
                // dialog's title and message differ, setting versus changing the password.
                if (!state) {
                    OrderConfirmDialog dialog = new OrderConfirmDialog(this);
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AccountPwdActivity.this, TelCodeActivity.class);
                            intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                            // Request code 100 is the value onActivityResult checks before
                            // refreshing the status.
                            startActivityForResult(intent, 100);
                        }
                    });
                    dialog.show("支付密码设置", "为保障您的资金安全，请先设置支付密码");
                } else {
                    OrderConfirmDialog dialog = new OrderConfirmDialog(this);
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AccountPwdActivity.this, TelCodeActivity.class);
                            intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                            startActivityForResult(intent, 100);
                        }
                    });
                    dialog.show("支付密码修改", "为保障您的资金安全，请牢记支付密码");
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 判断是否设置支付密码
     */
    public void getPayPwdInfo() {
        Call<BaseObjectType<PayPwdInfo>> call =
                NetworkRequest.getInstance().getPayPwdInfo(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PayPwdInfo>>(this,
                getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PayPwdInfo>> call, Response<BaseObjectType<PayPwdInfo>> response) {
                // A null body gives no change. SUCCESS_CODE updates both state and the label
                // together. FAILURE_CODE shows the server's error message. Any other code, and any
                // network failure, leaves the previous state and label in place.
                if (response.body() != null) {
                    BaseObjectType<PayPwdInfo> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            PayPwdInfo payData = entity.getObject();
                            if (payData != null) {
                                state = payData.state;
                                zhifu_xg_tv.setText(payData.state ? "已设置" : "未设置");
                            }
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AccountPwdActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }

            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PayPwdInfo>> call, Throwable t) {
            }
        });
    }
}
