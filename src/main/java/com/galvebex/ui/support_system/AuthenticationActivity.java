/*
 * Collects a user's name, ID number, region and two ID-card photos, uploads the photos, and
 * submits everything for real-name verification. Tapping a photo asks for camera and storage
 * permissions, then opens a camera screen. The returned path is compressed on a worker thread, and
 * the bitmap goes to the main-thread handler through the shared temp_photos field for upload. The
 * server file name is stored in idCardMap under the side named by cardImages. Edits and successful
 * uploads re-run checkEnable, which enables submit only when all seven inputs are filled.
 * Submitting calls updateUserInfo, then checkUser, which refreshes the stored user and either
 * opens the help home screen or returns RESULT_OK, depending on keys.
 */
package com.galvebex.ui.support_system;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.module.NetWorkImages;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.WebActivity;
import com.galvebex.ui.address.mecitypicker.MeProvincePickerActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.support_system.help_center.HelpHomeActivity;
import com.galvebex.ui.support_system.iscard.IsCardCameraActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.BitmapAndStringUtils;
import com.galvebex.utils.CompressedImages;
import com.galvebex.utils.GlideUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 *  实名认证
 */

public class AuthenticationActivity extends TextHeaderActivity implements TextWatcher {

    /**
     * The z view shows the card_img_face side and the f view shows the card_img_other side; clicks
     * on each choose the slot, and a successful upload draws the bitmap into the matching view.
     */
    private ImageView id_card_z_iv, id_card_f_iv;
    private EditText login_account_et, login_idcard_no_et;
    private Button commit_bt;
    private TextView areaView;
    /**
     * area is only the label shown in areaView. The three IDs are what gets submitted as province,
     * city and district, and checkEnable requires all three to be non-empty.
     */
    private String area, areaID, cityID, provinceID;
    /**
     * Written by TaskThread on a worker thread before it sends message 0, and read by the handler
     * on the main thread. It is both the upload source and the bitmap shown on success.
     */
    private Bitmap temp_photos;
    /**
     * Holds exactly the keys card_img_face and card_img_other, each mapped to the server file name
     * for that side. setContentLayout seeds both with "" so a side counts as missing until it has
     * a name.
     */
    private Map<String, String> idCardMap = new HashMap<>();
    /**
     * Names the slot the next successful upload fills. Photo clicks set it, and the upload
     * response reads it.
     */
    private String cardImages = "card_img_face";

    /**
     * The STRING_EXTRA of the starting Intent. When it is non-empty, fields are prefilled from the
     * stored user, the area picker is disabled, and success returns a result to the caller instead
     * of opening the home screen.
     */
    private String keys = "";
    /**
     * Last uploaded bitmap per side, kept so initView can redraw it if it runs again in this
     * instance.
     */
    private Bitmap cardImages1 = null;
    private Bitmap cardImages2 = null;

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on that
     * thread's looper, the main thread. Message 0, sent by TaskThread, is the only case it
     * handles.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    RequestBody photo_requestBody = null;
                    photo_requestBody = RequestBody.create(MediaType.parse("image/*"), BitmapAndStringUtils.saveCroppedImage(temp_photos));

                    // The upload carries the account's user key next to the image. The response is
                    // handled asynchronously on the callback below.
                    Call<BaseObjectType<NetWorkImages>> call = NetworkRequest.getInstance().helpUploadImage(photo_requestBody, AccountManagerUtils.getInstance().getUserkey());
                    call.enqueue(new ProgressRequestCallback<BaseObjectType<NetWorkImages>>(AuthenticationActivity.this, getString(R.string.order_product_comment_imageupload)) {
                        @Override
                        public void onResponseCallback(Call<BaseObjectType<NetWorkImages>> call, Response<BaseObjectType<NetWorkImages>> response) {
                            if (response.body() != null) {
                                BaseObjectType<NetWorkImages> entity = response.body();
                                if (entity != null) {
                                    if (TextUtils.equals(entity.error_code, "0")) {
                                        //更新图片期间暂停输入
                                        login_account_et.setInputType(InputType.TYPE_NULL);
                                        login_idcard_no_et.setInputType(InputType.TYPE_NULL);
                                        // The file name is stored before checkEnable runs, so the
                                        // side just uploaded already counts toward enabling
                                        // submit.
                                        idCardMap.put(cardImages, entity.datas.file_name);
                                        checkEnable();
                                        // cardImages is read when the response arrives, not when
                                        // the request was sent, so the result goes to whichever
                                        // side was tapped last.
                                        if (cardImages.equals("card_img_face")) {
                                            cardImages1 = temp_photos;
                                            id_card_z_iv.setImageBitmap(temp_photos);
                                        } else if (cardImages.equals("card_img_other")) {
                                            cardImages2 = temp_photos;
                                            id_card_f_iv.setImageBitmap(temp_photos);
                                        }
                                        // Both fields go back to plain text input once the slot
                                        // and preview are updated.
                                        login_account_et.setInputType(InputType.TYPE_CLASS_TEXT);
                                        login_idcard_no_et.setInputType(InputType.TYPE_CLASS_TEXT);
                                    }else if (TextUtils.equals(entity.error_code, "101")) {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                                        messagesDialog.show(entity.msg);
                                        messagesDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                            }
                                        });
                                    }else if (TextUtils.equals(entity.error_code, "102")) {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                                        messagesDialog.show(entity.msg);
                                        messagesDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                    }else if (TextUtils.equals(entity.error_code, "103")) {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                                        messagesDialog.show(entity.msg);
                                        messagesDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(AuthenticationActivity.this, CodeActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                    }else if (TextUtils.equals(entity.error_code, "104")) {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                                        messagesDialog.show(entity.msg);
                                        messagesDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(AuthenticationActivity.this, PayVipActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                    }else if (TextUtils.equals(entity.error_code, "105")) {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                                        messagesDialog.show(entity.msg);
                                        messagesDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(AuthenticationActivity.this, AuthenticationActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                    }else if (TextUtils.equals(entity.error_code, "106")) {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                                        messagesDialog.show(entity.msg);
                                        messagesDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                    }else if (TextUtils.equals(entity.error_code, "107")) {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                                        messagesDialog.show(entity.msg);
                                        messagesDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                    }else if (TextUtils.equals(entity.error_code, "108")) {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                                        messagesDialog.show(entity.msg);
                                        messagesDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                    } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                                        messagesDialog.show(entity.getObject().error);
                                    }else{
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                                        messagesDialog.show(entity.msg);
                                        messagesDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                    }
                                }
                            }
                        }

                        // A transport failure leaves idCardMap, the previews and the button
                        // unchanged, so the user can tap the photo again.
                        @Override
                        public void onFailureCallback(Call<BaseObjectType<NetWorkImages>> call, Throwable t) {
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Sets the layout and seeds the image map before any view code reads it.
     */
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_authentication);

        // With "" in both slots, checkEnable sees both sides as missing, and updateUserInfo sends
        // empty strings instead of nulls if it is ever reached early.
        idCardMap.put("card_img_face", "");
        idCardMap.put("card_img_other", "");
    }

    /**
     * Sets a left-style header with a fixed title, and reads keys for later use.
     */
    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "实名认证", "");
        // initView decides whether to prefill from keys, so the prefill only happens if this has
        // run before initView.
        keys = getIntent().getStringExtra("STRING_EXTRA");
    }

    /**
     * Finds the views and routes clicks to onClick and text edits to afterTextChanged, then
     * prefills from the stored user when keys is set.
     */
    @Override
    public void initView() {

        commit_bt = findViewById(R.id.commit_bt);
        commit_bt.setOnClickListener(this);
        id_card_z_iv = findViewById(R.id.id_card_z_iv);
        id_card_f_iv = findViewById(R.id.id_card_f_iv);
        id_card_z_iv.setOnClickListener(this);
        id_card_f_iv.setOnClickListener(this);
        login_account_et = findViewById(R.id.login_account_et);
        login_idcard_no_et = findViewById(R.id.login_idcard_no_et);
        login_account_et.addTextChangedListener(this);
        login_idcard_no_et.addTextChangedListener(this);
        findViewById(R.id.xieyi_tv).setOnClickListener(this);
        areaView = (TextView)findViewById(R.id.area_tv);
        areaView.setOnClickListener(this);

        // Edit mode: name, ID number, region label and region IDs come from the stored
        // HelpUserInfo, and the ID field is made non-focusable so it can't be edited.
        if (!TextUtils.isEmpty(keys)) {
            HelpUserInfo helpUserInfo = AccountManagerUtils.getInstance().getHelpUser();
            if (helpUserInfo != null) {
                login_account_et.setText(helpUserInfo.user_name);
                login_idcard_no_et.setText(helpUserInfo.card_id);
                login_idcard_no_et.setFocusable(false);

                areaView.setText(helpUserInfo.address_info);
                login_idcard_no_et.setFocusable(false);

                provinceID = helpUserInfo.province;
                cityID = helpUserInfo.city;
                areaID = helpUserInfo.district;

                // The stored image value is a URL. The map needs only the server file name, while
                // Glide loads the full URL into the preview.
                if (!TextUtils.isEmpty(helpUserInfo.card_img_face)) {
                    // Takes the last path segment and drops the _240 suffix. For example, a URL
                    // ending in /upload/abc_240.jpg gives abc_240.jpg, which becomes abc.jpg.
                    idCardMap.put("card_img_face", helpUserInfo.card_img_face.split("/")[helpUserInfo.card_img_face.split("/").length - 1].replace("_240.", "."));
                    GlideUtils.loadImage(AuthenticationActivity.this, helpUserInfo.card_img_face, id_card_z_iv);
                }
                if (!TextUtils.isEmpty(helpUserInfo.card_img_other)) {
                    idCardMap.put("card_img_other", helpUserInfo.card_img_other.split("/")[helpUserInfo.card_img_other.split("/").length - 1].replace("_240.", "."));
                    GlideUtils.loadImage(AuthenticationActivity.this, helpUserInfo.card_img_other, id_card_f_iv);
                }
                // The setText calls above already fired afterTextChanged while both image slots
                // were still "", so checkEnable had disabled the button; this turns it back on
                // after the slots are filled.
                commit_bt.setEnabled(true);
            }
        }

        // Both are null in a fresh instance; they hold bitmaps only after a successful upload in
        // this one.
        if (cardImages1 != null) {
            id_card_z_iv.setImageBitmap(cardImages1);
        }
        if (cardImages2 != null) {
            id_card_f_iv.setImageBitmap(cardImages2);
        }
    }

    /**
     * Request code 1 is shared by both photo clicks. Once the permissions are granted, the camera
     * screen opens with request code 100, which onActivityResult handles.
     */
    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 1:
                Intent intent = new Intent(this, IsCardCameraActivity.class);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // In edit mode (keys non-empty) the region cannot be changed. Otherwise the picker
            // opens with request code 200.
            case R.id.area_tv:
                if (TextUtils.isEmpty(keys)) {
                    Intent intent_area = new Intent(AuthenticationActivity.this, MeProvincePickerActivity.class);
                    startActivityForResult(intent_area, 200);
                }
                break;

            case R.id.xieyi_tv:
                // WebActivity gets the XY ordinal as TYPE and the page address as STRING_EXTRA.
                Intent intent_xy = new Intent(this, WebActivity.class);
                intent_xy.putExtra("TYPE", Constant.WebType.XY.ordinal());
                intent_xy.putExtra("STRING_EXTRA", "http://203.0.113.10/wap/tmpl/member/document.html?code=uplevel");
                startActivity(intent_xy);
                break;
            case R.id.id_card_z_iv:
                cardImages = "card_img_face";
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                break;
            // cardImages is set after requestPermission here. That is enough, because it is read
            // only when the upload response arrives, well after the camera screen has returned.
            case R.id.id_card_f_iv:
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                cardImages = "card_img_other";
                break;
            // Only name and ID number are checked here. The photos and region are guarded by the
            // button's enabled state, which checkEnable maintains.
            case R.id.commit_bt:
                String user_name = login_account_et.getText().toString();
                String card_id = login_idcard_no_et.getText().toString();

                if (!TextUtils.isEmpty(user_name)&&!TextUtils.isEmpty(card_id)) {
                    updateUserInfo(user_name, card_id);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK. Cancelled or failed screens change nothing.
        if (-1 == resultCode) {
            if (requestCode == 100) {
                // The camera screen returns the photo's file path. An empty path skips the upload,
                // so neither slot changes.
                String path = data.getStringExtra("path");
                data.getStringExtra("type");
                if (!TextUtils.isEmpty(path)) {
                    setUploadImage(path);
                }
            }

            // The picker returns a display label and three IDs. The IDs are overwritten even if
            // absent, while the label is shown only when non-empty. checkEnable isn't called here,
            // so the button updates on the next edit or upload.
            if (requestCode == 200) {
                area = data.getStringExtra("area");
                provinceID = data.getStringExtra("provinceID");
                cityID = data.getStringExtra("cityID");
                areaID = data.getStringExtra("areaID");
                if (!TextUtils.isEmpty(area)) {
                    areaView.setText(area);
                }
            }
        }
    }

    /**
     * Each call starts a new thread, so compression stays off the main thread.
     */
    public void setUploadImage(String path) {
        new TaskThread(path).start();
    }

    /**
     * Compresses the image at the given path into temp_photos, waits briefly, then signals the
     * handler to upload it.
     */
    class TaskThread extends Thread {

        String path;

        TaskThread(String paths) {
            path = paths;
        }

        @Override
        public void run() {
            try {
                temp_photos = CompressedImages.getimage(path);
                // If the 100 ms pause is interrupted, the trace is printed and message 0 is still
                // sent, because temp_photos was already assigned.
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Every edit to either field re-evaluates the submit button.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        checkEnable();
    }

    /**
     * password holds the ID-number field text. Example: name and ID filled, both photos uploaded
     * but no region picked leaves provinceID null, so the button stays disabled.
     */
    private void checkEnable() {
        String account = login_account_et.getText().toString();
        String password = login_idcard_no_et.getText().toString();

        if (!TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(idCardMap.get("card_img_face"))
                && !TextUtils.isEmpty(idCardMap.get("card_img_other"))
                && !TextUtils.isEmpty(provinceID)
                && !TextUtils.isEmpty(cityID)
                && !TextUtils.isEmpty(areaID))

        {
            commit_bt.setEnabled(true);
        } else {
            commit_bt.setEnabled(false);
        }
    }

    /**
     * 更新用户信息，初始化用户（实名认证）
     * 参数：key、user_name、card_id、card_img_face、card_img_other、province、city、district
     */
    public void updateUserInfo(String user_name, String card_id) {
        // Builds the eight submitted fields. The image values are server file names from uploads
        // or from the edit-mode prefill, and the region values are the picker or stored IDs.
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("key", AccountManagerUtils.getInstance().getUserkey());
        userInfo.put("user_name", user_name);
        userInfo.put("card_id", card_id);
        userInfo.put("card_img_face", idCardMap.get("card_img_face"));
        userInfo.put("card_img_other", idCardMap.get("card_img_other"));
        userInfo.put("province", provinceID);
        userInfo.put("city", cityID);
        userInfo.put("district", areaID);

        Call<BaseObjectType> call = NetworkRequest.getInstance().updateUserInfo(userInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(AuthenticationActivity.this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        // Success does not finish directly; checkUser first refreshes the stored
                        // user info, then decides where to go.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            checkUser();
                        }else if (TextUtils.equals(entity.error_code, "101")) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                        }else if (TextUtils.equals(entity.error_code, "102")) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                        }else if (TextUtils.equals(entity.error_code, "103")) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(AuthenticationActivity.this, CodeActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }else if (TextUtils.equals(entity.error_code, "104")) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(AuthenticationActivity.this, PayVipActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }else if (TextUtils.equals(entity.error_code, "105")) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(AuthenticationActivity.this, AuthenticationActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }else if (TextUtils.equals(entity.error_code, "106")) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                        }else if (TextUtils.equals(entity.error_code, "107")) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                        }else if (TextUtils.equals(entity.error_code, "108")) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                        }else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                        }
                    }
                }
            }

            // Network failure leaves the form as it is, so the user can submit again.
            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });

    }

    /**
     * Fetches the current user with the account key and stores it through
     * AccountManagerUtils.setHelp_user, so later screens see the verified data.
     */
    public void checkUser() {
        Call<BaseObjectType<HelpUserInfo>> call = NetworkRequest.getInstance().checkUser(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<HelpUserInfo>>(this, getString(R.string.loading_1)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<HelpUserInfo>> call, Response<BaseObjectType<HelpUserInfo>> response) {
                if (response.body() != null) {
                    BaseObjectType<HelpUserInfo> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.error_code, "0")) {
                            AccountManagerUtils.getInstance().setHelp_user(entity.datas);
                            // With no STRING_EXTRA, the help home screen opens and this screen
                            // closes. Otherwise the caller gets RESULT_OK.
                            if (TextUtils.isEmpty(keys)) {
                                Intent intent = new Intent(AuthenticationActivity.this, HelpHomeActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            // A non-zero code shows entity.msg and keeps this screen open; the
                            // submitted data is not stored locally.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AuthenticationActivity.this);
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
