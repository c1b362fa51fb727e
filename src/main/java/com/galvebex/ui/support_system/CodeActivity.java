/*
 * Runs the scan-to-register screen: tapping the single image asks for camera and storage
 * permissions, opens CaptureActivity, and then turns the scanned text into a referrer key. The
 * text after "code=" goes through StringUtils.desEncrypt, and the result is sent as the referrer
 * in registerUser. On success, registerUser chains into checkUser. Each server error_code then
 * picks the next screen: help home, VIP payment, real-name authentication, or a fresh copy of this
 * screen. Other codes show the server message in a dialog. Every branch that navigates away also
 * calls finish, so this activity leaves the back stack.
 */
package com.galvebex.ui.support_system;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.support_system.help_center.HelpHomeActivity;
import com.galvebex.ui.support_system.scan.CaptureActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class CodeActivity extends TextHeaderActivity {
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_code);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "请扫描二维码", "");
    }

    @Override
    public void initView() {
        findViewById(R.id.help_saomiao_iv).setOnClickListener(this);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // Request code 1 is the one performClick passes with the permission request. The scanner
        // is started for result code 100, which onActivityResult matches.
        switch (requestCode) {
            case 1:
                Intent intent= new Intent(CodeActivity.this,CaptureActivity.class);
                startActivityForResult(intent,100);
                break;
        }
    }

    @Override
    public void performClick(View v) {
        super.performClick(v);
        switch (v.getId()) {
            case R.id.help_saomiao_iv:
                requestPermission(new String[]{Manifest.permission.CAMERA
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                break;


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled scan returns silently and the screen stays as
        // it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Any exception thrown while reading the extra, cutting the string or
                    // decrypting is caught below and only printed. The user then sees no message.
                    try {
                        String saoni = data.getStringExtra("STRING_EXTRA");
                        // TextUtils.isEmpty covers both null and "", so a scan without text gets
                        // the same "only this app's QR codes" message as a bad key.
                        if(TextUtils.isEmpty(saoni)){
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(this);
                            messagesDialog.show("只能扫" + getString(R.string.app_name) + "内二维码");
                            return;
                        }
                        // 取 "code=" 之后的内容
                        String code = saoni.substring(saoni.indexOf("code=")+5, saoni.length());
                        String key = StringUtils.desEncrypt(code);
                            // An empty decryption result is rejected with the same dialog, so
                            // registerUser only ever receives a non-empty key.
                            if (TextUtils.isEmpty(key)) {
                                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(this);
                                messagesDialog.show("只能扫" + getString(R.string.app_name) + "内二维码");
                                return;
                            }

                            registerUser(key);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    /**
     * 邀请注册
     *
     * @param pid 推荐人
     */
    public void registerUser(String pid) {
        // The server gets the logged-in user's key plus the decrypted referrer.
        Call<BaseObjectType> call = NetworkRequest.getInstance().registerUser(AccountManagerUtils.getInstance().getUserkey(), pid);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
            if(response.body()!=null){
                BaseObjectType entity = response.body();
                if (entity != null) {
                    // Code "0" does not open a screen directly. checkUser fetches the user's
                    // status first and routes from that, so both calls run back to back.
                    if (TextUtils.equals(entity.error_code, "0")) {
                        checkUser();
                    } else if (TextUtils.equals(entity.error_code, "104")) {//未会员
                        Intent intent = new Intent(CodeActivity.this, PayVipActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (TextUtils.equals(entity.error_code, "105")) {//未实名
                        Intent intent = new Intent(CodeActivity.this, AuthenticationActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(CodeActivity.this);
                        messagesDialog.show(entity.msg);
                    }
                }
            }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });

    }

    /**
     * 判断用户
     */
    public void checkUser() {
        // Uses the same user key as registerUser and expects a HelpUserInfo payload on success.
        Call<BaseObjectType<HelpUserInfo>> call = NetworkRequest.getInstance().checkUser(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<HelpUserInfo>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<HelpUserInfo>> call, Response<BaseObjectType<HelpUserInfo>> response) {
                if(response.body()!=null){
                BaseObjectType<HelpUserInfo> entity = response.body();

                if (entity != null) {
                    if (TextUtils.equals(entity.error_code, "0")) {
                    // The user info is stored in AccountManagerUtils before HelpHomeActivity
                    // starts, so the help home screen is opened only after the data is saved.
                    AccountManagerUtils.getInstance().setHelp_user(entity.datas);
                    Intent intent = new Intent(CodeActivity.this, HelpHomeActivity.class);
                    startActivity(intent);
                    finish();
                } else if (TextUtils.equals(entity.error_code, "103")) {//未注册
                    // Code 103 restarts this same activity and finishes the current one, so the
                    // user lands on a clean scan screen to try again.
                    Intent intent = new Intent(CodeActivity.this, CodeActivity.class);
                    startActivity(intent);
                    finish();

                } else if (TextUtils.equals(entity.error_code, "104")) {//点击支付保费
                    Intent intent = new Intent(CodeActivity.this, PayVipActivity.class);
                    startActivity(intent);
                    finish();

                } else if (TextUtils.equals(entity.error_code, "105")) {//点击验证实名
                    Intent intent = new Intent(CodeActivity.this, AuthenticationActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(CodeActivity.this);
                    messagesDialog.show(entity.msg);
                }
                }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<HelpUserInfo>> call, Throwable t) {

            }
        });

    }
}
