/*
 * Shows and edits the signed-in user's profile: avatar, nickname and phone number. Taps arrive in
 * performClick. The avatar first requests camera and storage permission and, once granted, opens
 * SelectPicActivity. The nickname row opens NickNameEditActivity. Both screens return through
 * onActivityResult under request codes 100 and 200, which upload the picked photo or submit the
 * new name. After either one succeeds, userLogin fetches the profile again and repaints the avatar
 * and nickname, so the screen shows what the server returns rather than the local input.
 */
package com.galvebex.ui.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.MUser;
import com.galvebex.module.NetWorkImages;
import com.galvebex.module.me.UserInfoEntity;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.pic_images.SelectPicActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.RoundImageView;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的资料
 */
public class MyDataActivity extends TextHeaderActivity {

    private RoundImageView avatarView;
    private TextView nicknameView;
    private TextView phoneView;
    private TextView genderView;
    private TextView birthdayView;
    private TextView emailView;
    private MUser user;

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE2 = 7;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_data);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_my_data));
    }

    @Override
    public void initView() {
        findViewById(R.id.nickname_lt).setOnClickListener(this);
        findViewById(R.id.phone_lt).setOnClickListener(this);
        TextView phone_tv = (TextView) findViewById(R.id.phone_tv);
        // The phone number comes from the locally cached user at start-up. userLogin does not
        // update it.
        phone_tv.setText(AccountManagerUtils.getInstance().getUser().mobile);
        findViewById(R.id.password_tv).setOnClickListener(this);
        findViewById(R.id.pay_psw_lt).setOnClickListener(this);
        findViewById(R.id.gender_lt).setOnClickListener(this);
        findViewById(R.id.birthday_lt).setOnClickListener(this);
        findViewById(R.id.email_lt).setOnClickListener(this);

        nicknameView = (TextView) findViewById(R.id.nickname_tv);
        phoneView = (TextView) findViewById(R.id.phone_tv);
        genderView = (TextView) findViewById(R.id.gender_tv);
        birthdayView = (TextView) findViewById(R.id.birthday_tv);
        emailView = (TextView) findViewById(R.id.email_tv);
        avatarView = (RoundImageView) findViewById(R.id.avatar_iv);

        avatarView.setOnClickListener(this);
        // Initial fetch of the avatar and nickname from the server.
        userLogin();
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            // Code 1 matches the requestPermission call for the avatar. When it is granted, the
            // picker opens with request code 100.
            case 1://相机与存储权限
                Intent intent = new Intent(this,SelectPicActivity.class);
                startActivityForResult(intent,100);
                break;
        }
    }

    @Override
    public void performClick(View view) {
        // The base click handling runs first, then the view id chooses the action. The phone,
        // password, pay password and email rows are registered as listeners but have no case in
        // this switch.
        super.performClick(view);
        switch (view.getId()) {
            case R.id.avatar_iv://头像
                // Camera and external storage read and write permissions are requested together
                // under code 1, and the flow continues in permissionSuccess.
                requestPermission(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},1);
                break;
            case R.id.nickname_lt://昵称
                Intent intent = new Intent(this,NickNameEditActivity.class);
                intent.putExtra("default_text", nicknameView.getText().toString());
                intent.putExtra("default_title", getString(R.string.title_data_nickname_text));
                // The editor receives the current nickname, a title and 12 as its length extra,
                // and it answers under request code 200.
                intent.putExtra("length", 12);
                startActivityForResult(intent,200);
                break;
            case R.id.gender_lt://性别
                showGenderPickerDialog();
                break;
            case R.id.birthday_lt://生日
                showDatePickerDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. For code 100 the data carries the photo file
        // path under photo_path, and for code 200 it carries the edited name under extra_key.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 100){
                String path = data.getStringExtra("photo_path");
                // The picked image path is uploaded right away, with no preview step here.
                setUploadImage(path);
            }else if(requestCode == 200){
                String nickName = data.getStringExtra("extra_key");
                evaluateCommit(nickName);
            }
        }
    }

    private void showGenderPickerDialog() {

    }

    private void showDatePickerDialog() {

    }

    private void profileIndex() {

    }

    private void profileEdit(Map<String, Object> params) {

    }

    public void setUploadImage(String path) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), new File(path));
        Call<BaseObjectType<NetWorkImages>> call = NetworkRequest.getInstance().uploadAvatar(body, AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<NetWorkImages>>(this, getString(R.string.order_product_comment_imageupload)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<NetWorkImages>> call, Response<BaseObjectType<NetWorkImages>> response) {
                if (null != response.body()) {
                    BaseObjectType<NetWorkImages> baseObjectType = response.body();
                    if (null != baseObjectType) {
                        // After a successful upload, the avatar is reloaded from the profile
                        // instead of from the local file.
                        if (TextUtils.equals(baseObjectType.code, Constant.SUCCESS_CODE)) {
                            userLogin();
                        }else if (TextUtils.equals(baseObjectType.code, Constant.FAILURE_CODE)) {
                            /**400**/
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(MyDataActivity.this);
                            // On FAILURE_CODE the error text from the response object is shown in
                            // a help dialog. Other codes are dropped.
                            messagesDialog.show(baseObjectType.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<NetWorkImages>> call, Throwable t) {

            }
        });
    }

    /**
     * 用户登录(刷新用户数据)
     */
    public void userLogin() {
        // Only the stored user key is sent, and the avatar and nickname fields are refreshed from
        // the reply. This method runs at start-up and after each successful avatar upload or
        // nickname change.
        Call<BaseObjectType<UserInfoEntity>> call = NetworkRequest.getInstance().userLogin(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<UserInfoEntity>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<UserInfoEntity>> call, Response<BaseObjectType<UserInfoEntity>> response) {
                if (null != response.body()) {
                    BaseObjectType<UserInfoEntity> baseObjectType = response.body();
                    if (null != baseObjectType) {
                        if (TextUtils.equals(baseObjectType.code, Constant.SUCCESS_CODE)) {
                            // An empty avatar URL falls back to the bundled placeholder image.
                            // Otherwise the URL is loaded into the round view through
                            // GlideUtils.AraImage.
                            if (TextUtils.isEmpty(baseObjectType.datas.member_info.avatar)) {
                                GlideUtils.loadImage(MyDataActivity.this, R.mipmap.test_avatar_icon, avatarView);
                            } else {
                                GlideUtils.AraImage(MyDataActivity.this, baseObjectType.datas.member_info.avatar, avatarView);
                            }
                            // The nickname label shows the member's user_name from the response.
                            nicknameView.setText(baseObjectType.datas.member_info.user_name);
                        } else if (TextUtils.equals(baseObjectType.code, Constant.FAILURE_CODE)) {
                            /**400**/
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<UserInfoEntity>> call, Throwable t) {

            }
        });
    }

    /**
     * 更换昵称
     */
    public void evaluateCommit(String user_name) {
        // Sends the user key and the new name. On SUCCESS_CODE the profile is read again, so the
        // label shows the name as the server stored it.
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().modifyMembername(AccountManagerUtils.getInstance().getUserkey(), user_name);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (null != response.body()) {
                    BaseObjectType<EfficacyCode> baseObjectType = response.body();
                    if (null != baseObjectType) {
                        if (TextUtils.equals(baseObjectType.code, Constant.SUCCESS_CODE)) {
                            /**200**/
                            userLogin();
                        }else if (TextUtils.equals(baseObjectType.code, Constant.FAILURE_CODE)) {
                            /**400**/
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(MyDataActivity.this);
                            // Same failure handling as the avatar upload: the response's error
                            // message goes into a help dialog.
                            messagesDialog.show(baseObjectType.getObject().error);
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
