/*
 * Verifies a typed phone number with a one-time code, then opens Password2Activity with both
 * values. It reuses the layout and view ids of the tel code screen, but has no mode and no
 * prefilled number. Editing either field re-runs checkEnable. Clicking the code view validates the
 * phone and requests a code. Clicking next validates both fields, verifies the code, and on
 * success passes the phone and code on. When that next screen reports RESULT_OK, this one forwards
 * the result and closes.
 */
package com.galvebex.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.module.register.TelCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.StringUtils;
import com.galvebex.view.TimingView;

import retrofit2.Call;
import retrofit2.Response;

public class UpdatePwdTelCodeActivity extends TextHeaderActivity implements TextWatcher{
    private TimingView codeView;
    private Button loginView;
    private EditText telView, codeEditView;
    @Override
    public void setContentLayout() {
        // The layout is the same as TelCodeActivity's, so the view ids looked up in initView must
        // stay the same in both classes.
        setContentView(R.layout.activity_tel_code);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "", "");
    }

    @Override
    public void initView() {
        codeView = (TimingView) findViewById(R.id.regist_time_code);
        codeView.setOnClickListener(this);
        loginView = (Button) findViewById(R.id.login_next_);
        loginView.setOnClickListener(this);
        // The phone field is never prefilled or locked here, so the user always types the number.
        telView = (EditText) findViewById(R.id.regist_tel_num_et);
        codeEditView = (EditText) findViewById(R.id.regist_code_et);
        telView.addTextChangedListener(this);
        codeEditView.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        checkEnable();
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
        String phone = telView.getText().toString();
        switch (view.getId()){
            case R.id.regist_time_code:
                if(!StringUtils.isMobileNO(phone)){
                    showShortToast(getString(R.string.hint_valid_telephone_text));
                    return;
                }
                // The typed phone is passed to the request, unlike the key-only sends in
                // TelCodeActivity.
                userRigisterSendCode(phone);
                break;
            case R.id.login_next_:
                if(!StringUtils.isMobileNO(phone)){
                    showShortToast(getString(R.string.hint_valid_telephone_text));
                    return;
                }
                String code = codeEditView.getText().toString();
                if(TextUtils.isEmpty(code)){
                    showShortToast(getString(R.string.tips_empty_code_text));
                    return;
                }
                // The phone is read again on this click, so if it was edited after the code was
                // sent, a different number from the one that got the code is submitted.
                userRigisterEfficacyCode(phone,code);
                break;
            default:
                break;
        }
    }

    /**
     * 检测手机号和验证码是否完整.
     */
    private void checkEnable() {
        String tel = telView.getText().toString();
        String code = codeEditView.getText().toString();
        if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(code)) {
            //不完整
            loginView.setEnabled(false);
        } else {
            //完整
            loginView.setEnabled(true);
        }
    }

    /**
     * 发送验证码
     */
    public void userRigisterSendCode(String phone) {
        // The fixed "3" is also passed to the verify call in userRigisterEfficacyCode. Both calls
        // must use the same value.
        Call<BaseObjectType<TelCode>> call = NetworkRequest.getInstance().userRigisterSendCode("3",phone);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<TelCode>>(this, getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<TelCode>> call, Response<BaseObjectType<TelCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<TelCode> entity = response.body();
                    if (entity != null) {
                        if(TextUtils.equals(entity.code,Constant.SUCCESS_CODE)){
                            // The timer starts only after a success code, and on a failure code
                            // the view is set enabled again so the user can retry.
                            codeView.startTiming();
                        }else if(TextUtils.equals(entity.code,Constant.FAILURE_CODE)){
                            codeView.setEnabled(true);
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(UpdatePwdTelCodeActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<TelCode>> call, Throwable t) {

            }
        });
    }

    public void userRigisterEfficacyCode(String phone,String code) {
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().userRigisterEfficacyCode("3",phone,code);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(this, getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if(TextUtils.equals(entity.code,Constant.SUCCESS_CODE)){
                            // The phone and code captured by this request are what gets forwarded,
                            // not the current field contents.
                            NextActivity(phone,code);
                        }else if(TextUtils.equals(entity.code,Constant.FAILURE_CODE)){
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(UpdatePwdTelCodeActivity.this);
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

    public void NextActivity(String phone,String code){
        // The verified phone and code are handed over as the "regist_tel" and "regist_code"
        // extras, and the screen is opened for result with request code 100.
        Intent intent = new Intent(UpdatePwdTelCodeActivity.this, Password2Activity.class);
        intent.putExtra("regist_tel",phone);
        intent.putExtra("regist_code",code);
        startActivityForResult(intent,100);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK closes this screen and reports RESULT_OK to its caller.
        // Any other result keeps it open so the user can try again.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
