/*
 * Confirms a new payment password by having it entered a second time. The first entry arrives in
 * the "STRING_EXTRA" extra, and PasswordCodeView hands over the second entry through onResult.
 * Matching entries are sent to userPayPasswWord with the current user key; on success the cached
 * user is marked as having a pay password, and the screen returns RESULT_OK. On a mismatch, a
 * dialog appears whose click reopens PayPassWordActivity and closes this screen.
 */
package com.galvebex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.view.PasswordCodeView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 输入密码
 */
public class PayPassWord2Activity extends TextHeaderActivity implements PasswordCodeView.OnInputNumberCodeCallback {
    /**
     * The code view calls back into onResult with the entered digits.
     */
    private PasswordCodeView passwordCodeView;
    private InputMethodManager inputManager;
    /**
     * The payment password from the first entry, read from "STRING_EXTRA" when the layout is set.
     */
    private String newPwd;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.password_layout);
        newPwd = getIntent().getStringExtra("STRING_EXTRA");
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "确认密码", "");
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.pay_password_2)).setText("再次确认支付密码");
        passwordCodeView = (PasswordCodeView) findViewById(R.id.password_code_view);
        passwordCodeView.setNumberCodeCallback(this);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard as the screen opens so that digits can be typed into the code
        // view.
        inputManager.toggleSoftInput(2, 0);
    }

    @Override
    public void onResult(String pwd) {
        // Toggles the keyboard again once a full entry arrives, before the entry is checked or
        // sent.
        inputManager.toggleSoftInput(2, 0);
        // A missing or empty first entry never matches, so that case always goes to the mismatch
        // dialog.
        if (!TextUtils.isEmpty(newPwd) && newPwd.equals(pwd)) {
            userRigisterEfficacyCode(pwd);
        } else {
            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(this);
            messagesDialog.show("两次密码不一致，请重新输入");
            // Tapping the dialog starts the flow over at PayPassWordActivity and closes this
            // confirmation screen.
            messagesDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PayPassWord2Activity.this, PayPassWordActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    public void userRigisterEfficacyCode(String pwd) {
        // The confirmed value is passed twice, as the password and as its repeat, together with
        // the current user key.
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().userPayPasswWord(AccountManagerUtils.getInstance().getUserkey(), pwd, pwd);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (null != response.body()) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // Marks the cached user so that later screens see a pay password as
                            // set without loading the user again.
                            AccountManagerUtils.getInstance().getUser().have_paypwd = true;
                            showShortToast("支付密码设置成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PayPassWord2Activity.this);
                            // On a failure code, the error text from the returned object is shown
                            // in a dialog, and the screen stays open.
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<EfficacyCode>> call, Throwable t) {

            }
        });
    }
}
