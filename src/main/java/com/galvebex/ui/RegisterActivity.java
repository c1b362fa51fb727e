/*
 * Runs the phone-number sign-up screen. It requests an SMS code, validates the form and submits
 * the registration. Two show/hide buttons switch each password field between masked and plain
 * text, with their state kept in isShow and isShow2. A successful registration stores the returned
 * user in AccountManagerUtils. The screen then opens the next activity based on the user's flag
 * and closes. Server replies are split by comparing the code with Constant.SUCCESS_CODE and
 * Constant.FAILURE_CODE.
 */
package com.galvebex.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.module.MUser;
import com.galvebex.module.register.TelCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.home.ReadActivity;
import com.galvebex.ui.wanshan.PerfectInfo2Activity;
import com.galvebex.ui.wanshan.PerfectInfo3Activity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.TimingView;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterActivity extends TextHeaderActivity {

    private EditText regist_tel_num_et;
    private EditText regist_code_et;
    private EditText login_pwd_et;
    private EditText login_pwd_et2;

    private TimingView regist_time_code;
    private ImageView login_pwd_show;
    private ImageView login_pwd_show2;
    /**
     * True while the first password field is masked, which is its starting state; the click
     * handler flips it on each tap.
     */
    private boolean isShow = true;
    /**
     * Same as isShow, but for the confirmation field.
     */
    private boolean isShow2 = true;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_regist);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT,"注册","");
    }

    @Override
    public void initView() {
        regist_tel_num_et= (EditText) findViewById(R.id.regist_tel_num_et);
        regist_code_et= (EditText) findViewById(R.id.regist_code_et);
        login_pwd_et= (EditText) findViewById(R.id.login_pwd_et);
        login_pwd_et2= (EditText) findViewById(R.id.login_pwd_et2);
        regist_time_code=(TimingView)findViewById(R.id.regist_time_code);
        // The activity itself is the listener; every click arrives in performClick, which switches
        // on the view id.
        regist_time_code.setOnClickListener(this);
        login_pwd_show= (ImageView) findViewById(R.id.login_pwd_show);
        login_pwd_show2= (ImageView) findViewById(R.id.login_pwd_show2);
        login_pwd_show.setOnClickListener(this);
        login_pwd_show2.setOnClickListener(this);
        findViewById(R.id.commit_tv).setOnClickListener(this);
        findViewById(R.id.regist_ll).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
    }

    @Override
    public void performClick(View view) {
        // The base class gets the click first, so any shared header handling still runs.
        super.performClick(view);
        switch (view.getId())
        {
            case R.id.save_tv:
                finish();
                break;
            case R.id.login_pwd_show:
                // When masked, the field switches to plain text and the icon changes to the hide
                // image, and the reverse on the next tap. For example, the first tap reveals the
                // password and the second masks it again.
                if (isShow)
                {
                    isShow=false;
                    GlideUtils.loadImage(this,R.mipmap.icon_password_hide,login_pwd_show);
                    login_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else
                {
                    isShow=true;
                    GlideUtils.loadImage(this,R.mipmap.icon_password_display,login_pwd_show);
                    login_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.login_pwd_show2:
                if (isShow2)
                {
                    isShow2=false;
                    GlideUtils.loadImage(this,R.mipmap.icon_password_hide,login_pwd_show2);
                    login_pwd_et2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else
                {
                    isShow2=true;
                    GlideUtils.loadImage(this,R.mipmap.icon_password_display,login_pwd_show2);
                    login_pwd_et2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            // The code button only checks that the number is non-empty, not its format; the server
            // decides whether it is valid.
            case R.id.regist_time_code:
                String moblie= regist_tel_num_et.getText().toString();
                if (TextUtils.isEmpty(moblie))
                {
                    showShortToast("手机号码不能为空");
                }else
                {
                    getSmsCode(moblie);
                }
                break;
            case R.id.regist_ll:
                Intent intent=new Intent(this,XieYiActivity.class);
                startActivity(intent);
                break;
            case R.id.commit_tv:
                String mobiles= regist_tel_num_et.getText().toString();
                String code= regist_code_et.getText().toString();
                String password= login_pwd_et.getText().toString();
                String password2= login_pwd_et2.getText().toString();
                // The checks run in this order and stop at the first failure, so only one toast
                // appears per tap. For example, a filled phone number and code with password "abc"
                // and an empty confirmation fail the equality test and show the mismatch message.
                if (TextUtils.isEmpty(mobiles))
                {
                    showShortToast("手机号码不能为空");
                }else if (TextUtils.isEmpty(code))
                {
                    showShortToast("验证码不能为空");
                }else if (TextUtils.isEmpty(password))
                {
                    showShortToast("密码不能为空");
                }else if (!password.equals(password2))
                {
                    showShortToast("密码不一致");
                }else
                {
                    // Only the first password is sent on, since the check above has already made
                    // both fields equal.
                    register(mobiles,code,password);
                }
                break;
        }
    }

    public void getSmsCode(String moblie) {
        // The first argument is passed as given; the phone number is the only user input in the
        // request.
        Call<BaseObjectType<TelCode>> call = NetworkRequest.getInstance().getSmsCode("1",moblie);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<TelCode>>(this,"获取验证码...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<TelCode>> call, Response<BaseObjectType<TelCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<TelCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code,Constant.SUCCESS_CODE)) {
                            // The countdown starts only after the server accepts the request, so a
                            // failed send does not lock the button.
                            regist_time_code.startTiming();
                        }else if (TextUtils.equals(entity.code,Constant.FAILURE_CODE)) {
                            // Re-enabling the button lets the user try again at once after a
                            // rejected request.
                            regist_time_code.setEnabled(true);
                            showShortToast(entity.msg);
                        }
                    }
                }
            }
            @Override
            public void onFailureCallback(Call<BaseObjectType<TelCode>> call, Throwable t) {

            }
        });
    }

    public void register(final String mobile, final String code, final String password) {
        // The password fills both the password and confirmation parameters of the request.
        Call<BaseObjectType<MUser>> call = NetworkRequest.getInstance().register(mobile,code,password,password);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<MUser>>(this,"提交注册...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<MUser>> call, Response<BaseObjectType<MUser>> response) {
                if (response.body() != null) {
                    BaseObjectType<MUser> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code,Constant.SUCCESS_CODE)) {
                            //保存用户信息

                            AccountManagerUtils.getInstance().setUser(entity.datas);

                            // The user is saved before routing, so the next screen can read it
                            // from AccountManagerUtils.
                            MUser mUser=entity.datas;

                            //根据用户状态跳转
                            if (mUser.flag.equals("100"))
                            {
                                Intent intent=new Intent(RegisterActivity.this, ReadActivity.class);
                                startActivity(intent);
                                finish();

                            }else if (mUser.flag.equals("103"))
                            {
                                Intent intent=new Intent(RegisterActivity.this, PerfectInfo2Activity.class);
                                startActivity(intent);
                                finish();
                            }else if (mUser.flag.equals("104"))
                            {
                                Intent intent=new Intent(RegisterActivity.this, PerfectInfo3Activity.class);
                                startActivity(intent);
                                finish();
                            }
                        }else if (TextUtils.equals(entity.code,Constant.FAILURE_CODE)) {
                            // The server's own message is shown, so the wording of the error comes
                            // from the server.
                            showShortToast(entity.msg);
                        }
                    }
                }
            }
            @Override
            public void onFailureCallback(Call<BaseObjectType<MUser>> call, Throwable t) {

            }
        });
    }
}
