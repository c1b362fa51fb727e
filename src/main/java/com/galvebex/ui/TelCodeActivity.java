/*
 * Runs a phone verification screen whose flow depends on a mode string read once from the
 * launching intent. Each edit to the phone or code field re-runs checkEnable, which enables the
 * next button only when both fields hold text. Clicking the code view validates the phone and
 * sends one of three code requests. Clicking next validates both fields and submits the code to
 * one of three verify requests. Each response is handled in its callback: a success code moves the
 * flow on, a failure code shows the server's error in a HelpMessagesDialog, and any other outcome
 * leaves the screen unchanged.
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
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.StringUtils;
import com.galvebex.view.TimingView;

import retrofit2.Call;
import retrofit2.Response;

public class TelCodeActivity extends TextHeaderActivity implements TextWatcher {
    private TimingView codeView;
    private Button loginView;
    private EditText telView, codeEditView;
    /**
     * Mode selector taken from the "STRING_EXTRA" intent extra. It is empty (or null when the
     * extra is absent) for the first flow, "STRING_EXTRA" for the second and "OBJECT_EXTRA" for
     * the third. Both initView and performClick branch on it.
     */
    private String type = "";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_tel_code);
        // This runs before initView reads type. Because getStringExtra returns null when the extra
        // is missing, the field can hold null, and TextUtils.isEmpty treats that the same as the
        // empty mode.
        type = getIntent().getStringExtra("STRING_EXTRA");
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

        telView = (EditText) findViewById(R.id.regist_tel_num_et);
        // In the empty and "STRING_EXTRA" modes the stored user's mobile is filled in and the
        // field cannot take focus, so the user cannot change the number. In the "OBJECT_EXTRA"
        // mode the field is left empty and editable so a new number can be typed.
        if (TextUtils.isEmpty(type)) {
            telView.setText(AccountManagerUtils.getInstance().getUser().mobile);
            telView.setFocusable(false);
        } else if (type.endsWith("STRING_EXTRA")) {
            telView.setText(AccountManagerUtils.getInstance().getUser().mobile);
            telView.setFocusable(false);
        } else if (type.endsWith("OBJECT_EXTRA")) {
        }
        codeEditView = (EditText) findViewById(R.id.regist_code_et);
        // Both fields share this activity as their watcher, so a change in either one re-checks
        // whether the next button may be enabled.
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
        // The phone is read from the field on every click, so in the locked modes this is the
        // prefilled stored mobile.
        String phone = telView.getText().toString();
        switch (view.getId()) {
            case R.id.regist_time_code:
                // Validation comes before any request, so an invalid number never reaches the
                // server and the code view is not started.
                if (!StringUtils.isMobileNO(phone)) {
                    showShortToast(getString(R.string.hint_valid_telephone_text));
                    return;
                }
                // Sending matches the mode by suffix, while submitting at the next button requires
                // exact equality. So a mode value that only ends with one of the tags still sends
                // a code, but at submit time it matches none of the branches and nothing is sent.
                // Any other non-empty value matches no branch here either and sends nothing.
                if (TextUtils.isEmpty(type)) {
                    userRigisterSendCode();
                } else if (type.endsWith("STRING_EXTRA")) {
                    userRigisterSendCode2();
                } else if (type.endsWith("OBJECT_EXTRA")) {
                    userLoginCode1(phone);
                }

                break;
            case R.id.login_next_:
                if (!StringUtils.isMobileNO(phone)) {
                    showShortToast(getString(R.string.hint_valid_telephone_text));
                    return;
                }
                String code = codeEditView.getText().toString();
                // The enabled state already requires non-empty text, but this check also covers
                // the case where the click arrives while the code field is empty.
                if (TextUtils.isEmpty(code)) {
                    showShortToast(getString(R.string.tips_empty_code_text));
                    return;
                }
                if (TextUtils.isEmpty(type)) {
                    userRigisterEfficacyCode(code);
                } else if (type.equals("STRING_EXTRA")) {
                    userRigisterEfficacyCode2(code);
                } else if (type.equals("OBJECT_EXTRA")) {
                    bind_mobile_step2(code);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 检测手机号和验证码是否完整.
     */
    private void checkEnable() {
        // Example: with the phone filled and the code empty, the first test is true and the button
        // is disabled. It becomes enabled only once both fields hold at least one character. The
        // phone format itself is not checked here.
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
     * 发送支付验证码
     */
    public void userRigisterSendCode() {
        // Used in the empty mode. Only the user key is sent, so the server picks the destination
        // number, and the phone field is used only for the format check.
        Call<BaseObjectType<TelCode>> call = NetworkRequest.getInstance().userPayCode(
                AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<TelCode>>(this, getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<TelCode>> call, Response<BaseObjectType<TelCode>> response) {
                // A null body, or a code that is neither success nor failure, falls through with
                // no visible effect.
                if (response.body() != null) {
                    BaseObjectType<TelCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // The timer starts only after the server confirms the send, not when
                            // the view is clicked.
                            codeView.startTiming();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            // On failure the code view is set enabled so the user can ask for
                            // another code, and the server's error text is shown.
                            codeView.setEnabled(true);
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(TelCodeActivity.this);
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

    /**
     * 登录发送验证码
     */
    public void userRigisterSendCode2() {
        // Used in the "STRING_EXTRA" mode. Like the empty mode it sends only the user key, but it
        // calls the login code endpoint instead of the pay one.
        Call<BaseObjectType<TelCode>> call = NetworkRequest.getInstance().userLoginCode(
                AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<TelCode>>(this, getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<TelCode>> call, Response<BaseObjectType<TelCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<TelCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            codeView.startTiming();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            codeView.setEnabled(true);
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(TelCodeActivity.this);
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

    /**
     * 向输入的手机号发送验证码
     */
    public void userLoginCode1(String phone) {
        // Used in the "OBJECT_EXTRA" mode. This is the only send request that includes the typed
        // phone number, which is why that field stays editable in this mode.
        Call<BaseObjectType<TelCode>> call = NetworkRequest.getInstance().userLoginCode1(
                AccountManagerUtils.getInstance().getUserkey(), phone);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<TelCode>>(this, getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<TelCode>> call, Response<BaseObjectType<TelCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<TelCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            codeView.startTiming();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            codeView.setEnabled(true);
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(TelCodeActivity.this);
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

    public void userRigisterEfficacyCode(String code) {
        // Submits the code in the empty mode. It pairs with userRigisterSendCode, so it uses the
        // same user key with the pay-side verify endpoint.
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().userPayEfficacyCode(
                AccountManagerUtils.getInstance().getUserkey(), code);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(this, getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // PasswordActivity is opened for result with request code 100. This
                            // activity stays open until onActivityResult sees RESULT_OK.
                            Intent intent = new Intent(TelCodeActivity.this, PasswordActivity.class);
                            intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                            TelCodeActivity.this.startActivityForResult(intent, 100);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(TelCodeActivity.this);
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

    public void userRigisterEfficacyCode2(String code) {
        // Submits the code in the "STRING_EXTRA" mode, pairing with userRigisterSendCode2.
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().userLoginEfficacyCode(
                AccountManagerUtils.getInstance().getUserkey(), code);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(this, getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // Unlike the empty mode, this path opens PayPassWordActivity without
                            // waiting for a result and finishes at once, so no result is passed
                            // back to the caller.
                            Intent intent = new Intent(TelCodeActivity.this, PayPassWordActivity.class);
                            TelCodeActivity.this.startActivity(intent);
                            TelCodeActivity.this.finish();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(TelCodeActivity.this);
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

    public void bind_mobile_step2(String code) {
        // Submits the code in the "OBJECT_EXTRA" mode. Only the user key and the code are sent,
        // not the phone.
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().bind_mobile_step2(
                AccountManagerUtils.getInstance().getUserkey(), code);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(this, getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(TelCodeActivity.this);
                            messagesDialog.show("修改成功");
                            // On success the activity does not finish right away. It closes only
                            // when the dialog's click listener fires.
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TelCodeActivity.this.finish();
                                }
                            });
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(TelCodeActivity.this);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any child that returns RESULT_OK closes this screen
        // and forwards RESULT_OK to whatever launched it.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
