/*
 * Collects a payment password on a digit-entry view and hands it to PayPassWord2Activity, closing
 * this screen. The keyboard is forced open in initView and toggled again once input completes.
 * userRigisterEfficacyCode is a separate path that submits a password directly with the logged-in
 * user's key. On success it marks the cached user as having a payment password and returns
 * RESULT_OK to the caller.
 */
package com.galvebex.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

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
 * 设置支付密码
 */

public class PayPassWordActivity extends TextHeaderActivity implements PasswordCodeView.OnInputNumberCodeCallback {

    /**
     * Reports the finished code through onResult, because initView registers this activity as its
     * callback.
     */
    private PasswordCodeView passwordCodeView;
    private InputMethodManager inputManager;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.password_layout);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "设置支付密码", "");
    }

    @Override
    public void initView() {
        passwordCodeView= (PasswordCodeView) findViewById(R.id.password_code_view);
        passwordCodeView.setNumberCodeCallback(this);
        inputManager= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up so digits can be typed into the custom view straight away.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onResult(String pwd) {
        // toggleSoftInput flips the keyboard's state, so this second call hides the keyboard that
        // initView forced open.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        Intent intent=new Intent(this,PayPassWord2Activity.class);
        // The next screen reads the first entry under this key, so both classes must use the same
        // string.
        intent.putExtra("STRING_EXTRA",pwd);
        startActivity(intent);
        finish();
    }

    public void userRigisterEfficacyCode(String pwd) {
        // The same value is sent in both password slots, so the request carries it as both the
        // password and its confirmation.
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().userPayPasswWord(AccountManagerUtils.getInstance().getUserkey(),pwd,pwd);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code,Constant.SUCCESS_CODE)) {
                            // Updating the cached user lets other screens see the new payment
                            // password without fetching the account again.
                            AccountManagerUtils.getInstance().getUser().have_paypwd=true;
                            setResult(RESULT_OK);
                            finish();
                        }else if (TextUtils.equals(entity.code,Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PayPassWordActivity.this);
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
