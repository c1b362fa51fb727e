/*
 * Password entry screen used for two jobs, chosen by the "STRING_EXTRA" intent extra. It shares
 * its layout, button-enabling watcher and submit checks with the other password screen: the
 * password must be non-empty, strong enough and entered the same way twice. With no extra, the
 * phone, code and password go to userRigister, and the returned user is stored on success. With
 * the extra present, the new password goes to updatePasswords together with the current user key.
 * Either path sets RESULT_OK and finishes on a success code, or shows the server's error in a
 * dialog on a failure code.
 */
package com.galvebex.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.MUser;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the text watcher for both password fields, so the submit button follows their
 * contents.
 */
public class PasswordActivity extends TextHeaderActivity implements TextWatcher {
    private EditText passwordView;
    private EditText regist_pwd_et2;
    private Button loginBtn;
    private boolean isLook = true;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_password);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "", "");
    }

    @Override
    public void initView() {
        loginBtn = (Button) findViewById(R.id.login_commit_);
        loginBtn.setOnClickListener(this);
        passwordView = (EditText) findViewById(R.id.regist_pwd_et);
        // Both fields feed the same watcher, so editing either one calls checkEnable.
        passwordView.addTextChangedListener(this);
        regist_pwd_et2 = (EditText) findViewById(R.id.regist_pwd_et2);
        regist_pwd_et2.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Re-checks the button after every edit in either field.
        checkEnable();
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.login_commit_:
                String passWord = passwordView.getText().toString();
                String password2 = regist_pwd_et2.getText().toString();
                // The checks run in order, empty then strength then match; the first failure shows
                // its message and sends nothing.
                if (TextUtils.isEmpty(passWord)) {
                    showShortToast(getString(R.string.tips_empty_password_text));
                    return;
                }
                // A password judged too simple by StringUtils.passwordStrength opens a dialog
                // asking for two or more kinds of characters.
                if (!StringUtils.passwordStrength(passWord)) {
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(this);
                    messagesDialog.show("密码太过简单，请使用2种以上字符设置密码");
                    return;
                }
                if (password2.equals(passWord)) {
                    //没有STRING_EXTRA时为注册，否则为修改密码
                    if (TextUtils.isEmpty(getIntent().getStringExtra("STRING_EXTRA"))) {
                        // Builds the registration fields: the phone and code come from the intent
                        // extras "regist_tel" and "regist_code", and the client is fixed to
                        // "android".
                        Map<String, Object> registerInfo = new HashMap<>();
                        registerInfo.put("phone", getIntent().getStringExtra("regist_tel"));
                        registerInfo.put("captcha", getIntent().getStringExtra("regist_code"));
                        registerInfo.put("password", passWord);
                        registerInfo.put("client", "android");
                        userRigister(registerInfo);
                    } else {
                        // The new password is sent as both "password" and "password1", alongside
                        // the key of the logged-in user from AccountManagerUtils.
                        Map<String, Object> updateinfo = new HashMap<>();
                        updateinfo.put("password", passWord);
                        updateinfo.put("password1", passWord);
                        updateinfo.put("key", AccountManagerUtils.getInstance().getUserkey());
                        updatePasswords(updateinfo);
                    }
                } else {
                    // Reached when the two entries differ, for example "abc123" against "abc12";
                    // no request is made.
                    showShortToast("两次输入密码不一致");
                }
                break;
        }
    }

    /**
     * 检测按钮的可点击性.
     */
    private void checkEnable() {
        String password = passwordView.getText().toString();
        String password2 = regist_pwd_et2.getText().toString();

        // Enables the button only when both fields hold text; clearing either one disables it
        // again.
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(password2)) {
            loginBtn.setEnabled(true);
        } else {
            loginBtn.setEnabled(false);
        }
    }



    /**
     * Sends the registration map and queues the call with a loading text; the result is handled in
     * the callback.
     */
    public void userRigister(Map<String, Object> registerInfo) {
        Call<BaseObjectType<MUser>> call = NetworkRequest.getInstance().userRigister(registerInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<MUser>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<MUser>> call, Response<BaseObjectType<MUser>> response) {
                if (null != response.body()) {
                    BaseObjectType<MUser> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // Registration returns a user, which is stored before RESULT_OK is set
                            // so the caller finds the new account in place.
                            AccountManagerUtils.getInstance().setUser(entity.getObject());
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PasswordActivity.this);
                            // On a failure code, the error text is taken from the returned object
                            // and shown in a dialog.
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<MUser>> call, Throwable t) {

            }
        });
    }

    /**
     * 修改密码
     * @param registerInfo
     */
    public void updatePasswords(Map<String, Object> registerInfo) {
        // The password change returns an EfficacyCode rather than a user, so no user data is
        // stored on success.
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().updatePasswords(registerInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (null != response.body()) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // On success the screen only reports RESULT_OK and closes.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(PasswordActivity.this);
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
