/*
 * Runs a password-reset screen: the user enters a phone number, requests an SMS code, then submits
 * that code with a new password typed twice. performClick routes taps from the timing button, the
 * two visibility toggles and the submit view. getSmsCode and findPassword send Retrofit requests
 * through ProgressRequestCallback, each with its own progress message. isShow and isShow2 keep
 * per-field visibility state across taps. A successful reset shows a dialog whose click finishes
 * the activity.
 */
package com.galvebex.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.register.TelCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.TimingView;

import retrofit2.Call;
import retrofit2.Response;

public class GetPwdActivity extends TextHeaderActivity{

    private EditText regist_tel_num_et;
    private EditText regist_code_et;
    private EditText login_pwd_et;
    private EditText login_pwd_et2;
    private TimingView regist_time_code;
    private ImageView login_pwd_show;
    private ImageView login_pwd_show2;
    /**
     * True means the next tap on login_pwd_show reveals the first password; each tap flips it.
     */
    private boolean isShow = true;
    /**
     * Same flag for the confirmation field and login_pwd_show2, kept separately so the two fields
     * toggle independently.
     */
    private boolean isShow2 = true;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_getpwd);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT,"找回密码","");
    }

    @Override
    public void initView() {
        regist_tel_num_et = (EditText) findViewById(R.id.regist_tel_num_et);
        regist_code_et = (EditText) findViewById(R.id.regist_code_et);
        login_pwd_et = (EditText) findViewById(R.id.login_pwd_et);
        login_pwd_et2 = (EditText) findViewById(R.id.login_pwd_et2);
        regist_time_code = (TimingView) findViewById(R.id.regist_time_code);
        // Registers the activity as listener; the ids it reacts to are matched in performClick.
        regist_time_code.setOnClickListener(this);
        login_pwd_show = (ImageView) findViewById(R.id.login_pwd_show);
        login_pwd_show2 = (ImageView) findViewById(R.id.login_pwd_show2);
        login_pwd_show.setOnClickListener(this);
        login_pwd_show2.setOnClickListener(this);
        findViewById(R.id.commit_tv).setOnClickListener(this);
    }

    @Override
    public void performClick(View view) {
        // Lets the base class see the click before the ids below are matched.
        super.performClick(view);
        switch (view.getId()) {
            case R.id.regist_time_code:
                String mobile = regist_tel_num_et.getText().toString();
                // Only emptiness is checked, so any non-empty text is sent as the phone number.
                if (TextUtils.isEmpty(mobile)) {
                    showShortToast("手机号码不能为空");
                    return;
                }
                getSmsCode(mobile);
                break;
            case R.id.login_pwd_show:
                // Reveal branch: loads the hide icon and drops masking with
                // HideReturnsTransformationMethod. The else branch restores the display icon and
                // the PasswordTransformationMethod mask.
                if (isShow) {
                    isShow = false;
                    GlideUtils.loadImage(GetPwdActivity.this, R.mipmap.icon_password_hide, login_pwd_show);
                    login_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    isShow = true;
                    GlideUtils.loadImage(GetPwdActivity.this, R.mipmap.icon_password_display, login_pwd_show);
                    login_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.login_pwd_show2:
                // Same toggle as above, driven by isShow2, for the second password field.
                if (isShow2) {
                    isShow2 = false;
                    GlideUtils.loadImage(GetPwdActivity.this, R.mipmap.icon_password_hide, login_pwd_show2);
                    login_pwd_et2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    isShow2 = true;
                    GlideUtils.loadImage(GetPwdActivity.this, R.mipmap.icon_password_display, login_pwd_show2);
                    login_pwd_et2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.commit_tv:
                String mobiles = regist_tel_num_et.getText().toString();
                String code = regist_code_et.getText().toString();
                String password = login_pwd_et.getText().toString();
                String password2 = login_pwd_et2.getText().toString();
                // Checks run in this order and return at the first failure, so at most one toast
                // shows per tap.
                if (TextUtils.isEmpty(mobiles)) {
                    showShortToast("手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showShortToast("验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showShortToast("密码不能为空");
                    return;
                }
                // Because password is already known to be non-empty, an empty password2 also fails
                // here.
                if (!password.equals(password2)) {
                    showShortToast("密码不一致");
                    return;
                }
                // Only the first password is passed on; findPassword sends it in both password
                // slots of the request.
                findPassword(mobiles, code, password);
                break;
        }
    }

    public void getSmsCode(String moblie) {
        // "2" is passed as given, ahead of the number, in the SMS code request.
        Call<BaseObjectType<TelCode>> call = NetworkRequest.getInstance().getSmsCode("2",moblie);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<TelCode>>(this,"获取验证码...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<TelCode>> call, Response<BaseObjectType<TelCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<TelCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)){
                            // The countdown starts only on the success code.
                            regist_time_code.startTiming();
                        }else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            // On the failure code the button is re-enabled and the server message
                            // shown; any other code leaves the button as it is and shows nothing.
                            regist_time_code.setEnabled(true);
                            showShortToast(entity.msg);
                        }
                    }
                }
            }

            // Nothing is done here on a transport failure, so the user gets no message from this
            // method.
            @Override
            public void onFailureCallback(Call<BaseObjectType<TelCode>> call, Throwable t) {

            }
        });
    }

    public void findPassword(String mobile, String code, String password){
        // The same password fills both password arguments, since matching was already checked in
        // performClick.
        Call<BaseObjectType> call = NetworkRequest.getInstance().findPassword(mobile, code, password, password);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this,"提交中...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)){
                            // The dialog shows the server's message, and its click listener
                            // finishes this activity, so the screen closes only after the user
                            // acknowledges.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(GetPwdActivity.this);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });

                        }else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            // Only the failure code gets a toast; codes other than the two
                            // constants produce no feedback.
                            showShortToast(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }
}
