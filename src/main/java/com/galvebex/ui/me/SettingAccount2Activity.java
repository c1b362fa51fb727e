/*
 * Changes the signed-in user's mobile number in two steps. The code button sends the number typed
 * in the first field to request an SMS code and, on success, starts the button's countdown. The
 * commit button then sends that number, the code from the second field and the stored user key.
 * Each step checks only that its own field is non-empty before calling the server. The activity
 * closes only when the change request returns SUCCESS_CODE.
 */
package com.galvebex.ui.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.module.register.TelCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.home.IllegalVo;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.view.TimingView;

import retrofit2.Call;
import retrofit2.Response;

/**
 *   更改手机号
 */
public class SettingAccount2Activity extends TextHeaderActivity {

    /**
     * Holds the mobile number the user types; pwd_et2 holds the SMS code.
     */
    private EditText pwd_et1;
    private EditText pwd_et2;
    private TimingView regist_time_code;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_setting_account2);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "更改手机号");
    }

    @Override
    public void initView() {
        findViewById(R.id.commit_tv).setOnClickListener(this);
         pwd_et1 = (EditText) findViewById(R.id.pwd_et1);
         pwd_et2 = (EditText) findViewById(R.id.pwd_et2);
        regist_time_code = (TimingView) findViewById(R.id.regist_time_code);
        regist_time_code.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.regist_time_code:
                // An empty number is stopped here with a toast, and the break leaves the switch
                // without requesting a code.
                String moblie = pwd_et1.getText().toString();
                if (TextUtils.isEmpty(moblie)) {
                    showShortToast("手机号码不能为空");
                    break;
                }
                getSmsCode(moblie);
                break;
            case R.id.commit_tv:
                String code = pwd_et2.getText().toString();
                // Only the code is checked here. The number is read again without a check and sent
                // as it stands, even if it was edited after the code was requested.
                if (TextUtils.isEmpty(code)) {
                    showShortToast("验证码不能为空");
                    break;
                }
                modifyMobile(pwd_et1.getText().toString(), pwd_et2.getText().toString());
                break;

        }
    }


    /**
     * 获取验证码
     */
    public void getSmsCode(String moblie) {
        // The first argument is a fixed type value that is sent along with the number.
        Call<BaseObjectType<TelCode>> call = NetworkRequest.getInstance().getSmsCode("3",moblie);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<TelCode>>(this, "获取验证码...") {

            @Override
            public void onFailureCallback(Call<BaseObjectType<TelCode>> call, Throwable t) {

            }

            @Override
            public void onResponseCallback(Call<BaseObjectType<TelCode>> call, Response<BaseObjectType<TelCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<TelCode> entity = response.body();
                    if (entity != null) {
                        // Only success starts the countdown. FAILURE_CODE re-enables the button
                        // and shows the message, and any other code leaves the button as it is.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            regist_time_code.startTiming();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            regist_time_code.setEnabled(true);
                            showShortToast(entity.msg);
                        }
                    }
                }
            }
        });
    }

    /**
     *  更改手机号
     */
    public void modifyMobile(String mobile, String code) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().modifyMobile(AccountManagerUtils.getInstance().getUserkey(), mobile, code);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this, "提交中...") {

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }

            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                // As with the code request, a null body or any code other than success keeps the
                // page open; msg is shown for both outcomes.
                if (response.body() != null) {
                    BaseObjectType<IllegalVo> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            showShortToast(entity.msg);
                            finish();
                        } else {
                            showShortToast(entity.msg);
                        }
                    }
                }
            }
        });
    }
}
