/*
 * Runs the login screen. Taps reach performClick, which does one of five things: shows or hides
 * the password, checks the fields and sends the login request, opens the market dialog, opens
 * registration for a result, or opens password recovery. On a success code, login() stores the
 * returned user in AccountManagerUtils and picks the next screen from the user's flag. When
 * registration returns RESULT_OK, onActivityResult closes this screen with the same result. When
 * the dialog reports position 1, onAfterMarket saves the typed account and password through
 * SharePreHelper.
 */
package com.galvebex.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.LoginMarketDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.MUser;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.home.ReadActivity;
import com.galvebex.ui.wanshan.PerfectInfo2Activity;
import com.galvebex.ui.wanshan.PerfectInfo3Activity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.utils.SharePreHelper;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the dialog's callback so that selections in LoginMarketDialog come back to
 * onAfterMarket on this activity.
 */
public class LoginActivity extends TextHeaderActivity implements LoginMarketDialog.OnItemSpeAfterMarket {

    private EditText accountView;
    private EditText passwordView;
    private ImageView showView;
    private TextView loginBtn;
    private TextView save_tv;
    /**
     * True while the password field is masked; each tap on the eye icon flips it and swaps both
     * the icon and the transformation method.
     */
    private boolean isShow = true;
    private boolean isImg = true;
    /**
     * Built on the first tap of saves_tv and reused on later taps, so only one dialog instance
     * exists per activity.
     */
    private LoginMarketDialog loginMarketDialog;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.NONE, "", "");
    }

    @Override
    public void initView() {
        accountView = (EditText) findViewById(R.id.login_account_et);
        passwordView = (EditText) findViewById(R.id.login_pwd_et);
        showView = (ImageView) findViewById(R.id.login_pwd_show);
        loginBtn = (TextView) findViewById(R.id.commit_tv);//登录提交
        save_tv = (TextView) findViewById(R.id.save_tv);//注册
        // Each listener registered here is this activity, so every one of these ids is handled in
        // the switch inside performClick.
        save_tv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        showView.setOnClickListener(this);
        findViewById(R.id.pwd_zhaohui_tv).setOnClickListener(this);
        findViewById(R.id.saves_tv).setOnClickListener(this);
    }

    @Override
    public void performClick(View view) {
        // The base class's handling runs before the id switch below.
        super.performClick(view);
        switch (view.getId()) {
            case R.id.login_pwd_show:
                // For example, the first tap (isShow true) loads the hide icon and shows plain
                // text; the second tap restores the display icon and masking.
                if (isShow) {
                    isShow = false;
                    GlideUtils.loadImage(this, R.mipmap.icon_password_hide, showView);
                    //设置EditText的显示方式为可见的密码
                    passwordView.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    isShow = true;
                    GlideUtils.loadImage(this, R.mipmap.icon_password_display, showView);
                    //设置EditText的密码为不可见的
                    passwordView.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                break;
            case R.id.commit_tv:
                String mobile = accountView.getText().toString();
                String password = passwordView.getText().toString();
                // Both fields must be non-empty before any request goes out; the first empty one
                // shows a toast and stops the click.
                if (TextUtils.isEmpty(mobile)) {
                    showShortToast("帐号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showShortToast("密码不能为空");
                    return;
                }
                // Only reached after both checks pass; the request itself runs asynchronously.
                login(mobile, password);
                break;
            case R.id.saves_tv:
                if (loginMarketDialog == null) {
                    loginMarketDialog = new LoginMarketDialog(this, this);
                }
                loginMarketDialog.show();
                break;
            case R.id.save_tv://注册
                Intent intent = new Intent(this, RegisterActivity.class);
                // Request code 100 is the value onActivityResult checks to know the result came
                // from registration.
                startActivityForResult(intent, 100);
                break;
            case R.id.pwd_zhaohui_tv://找回密码
                Intent pwdintent = new Intent(this, GetPwdActivity.class);
                startActivity(pwdintent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both must match: registration returning RESULT_OK closes login and passes RESULT_OK up
        // to its caller, while a cancelled registration leaves login open.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onAfterMarket(int position, String str) {
        // Only the dialog entry at position 1 does anything; any other position returns at once.
        if (position != 1) {
            return;
        }
        String mobile = accountView.getText().toString();
        String password = passwordView.getText().toString();
        // Uses the same empty-field checks as the login button, so blank values are never written
        // to preferences.
        if (TextUtils.isEmpty(mobile)) {
            showShortToast("帐号不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showShortToast("密码不能为空");
            return;
        }
        // The account and password are stored as text under the keys "_name" and "_psw".
        SharePreHelper.getIns().setTextData("_name", mobile);
        SharePreHelper.getIns().setTextData("_psw", password);
    }

    /***
     * 用户登录
     */
    public void login(String mobile, String password) {
        // The call is queued, and the callback runs later; the callback is built with this
        // activity and a loading text.
        Call<BaseObjectType<MUser>> call = NetworkRequest.getInstance().login(mobile, password);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<MUser>>(this, "登录中...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<MUser>> call, Response<BaseObjectType<MUser>> response) {
                // A null body skips everything, so an empty response gives no message.
                if (null != response.body()) {
                    BaseObjectType<MUser> entity = response.body();
                    if (entity != null) {
                        // TextUtils.equals tolerates a null code, which matches neither branch and
                        // does nothing.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // The user is saved before navigation so that the next screen can read
                            // it from AccountManagerUtils.
                            AccountManagerUtils.getInstance().setUser(entity.datas);
                            MUser mUser = entity.datas;
                            // The flag picks the destination: "100" opens ReadActivity, "103"
                            // opens PerfectInfo2Activity with STRING_EXTRA "1", and "104" opens
                            // PerfectInfo3Activity. Any other flag leaves the user on this screen,
                            // and no branch finishes this activity.
                            if (mUser.flag.equals("100")) {
                                Log.e("TAG","flag->100");
                                //到首页
                                Intent intent = new Intent(LoginActivity.this, ReadActivity.class);
                                startActivity(intent);
                            } else if (mUser.flag.equals("103")) {
                                Intent intent = new Intent(LoginActivity.this, PerfectInfo2Activity.class);
                                intent.putExtra("STRING_EXTRA", "1");
                                startActivity(intent);
                                Log.e("TAG","flag->103");
                            } else if (mUser.flag.equals("104")) {
                                Log.e("TAG","flag->104");
                                Intent intent = new Intent(LoginActivity.this, PerfectInfo3Activity.class);
                                startActivity(intent);
                            }
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            // The server's msg is shown as a toast; codes other than success and
                            // failure produce no feedback.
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
