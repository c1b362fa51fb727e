/*
 * Shows the signed-in user's invite code, draws a QR code for the full invite string in the
 * background, and offers copy and share actions. The full string arrives as an intent extra in
 * setContentLayout. initView later uses it twice: to cut out the code shown as text and to build
 * the QR image. The QR image is written to a timestamped file and then decoded and shown on the UI
 * thread. Both the header's right action and the right_2 view open InviteCodeListActivity.
 * getShareLink fetches share data from the server and opens a share dialog.
 */
package com.galvebex.ui.support_system.help_center;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.dialog.share.ShareDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.MUser;
import com.galvebex.module.me.ShareLinks;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.QRCodeUtil;
import com.galvebex.utils.StringUtils;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

public class InviteCodeActivity extends TextHeaderActivity {


    /**
     * Tappable view that opens the copy dialog; the code itself is displayed in invite_code_tv.
     */
    private TextView invite_code_tv1;
    /**
     * Shows only the part of the invite string after "code="; the copy dialog and the clipboard
     * both take their text from this view.
     */
    private TextView invite_code_tv;
    private ImageView code_iv;
    /**
     * Full invite string from the launching intent; setContentLayout replaces the empty default,
     * and it must run before initView reads the value.
     */
    private String code = "";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_invite_code);
        code = getIntent().getStringExtra("STRING_EXTRA");

    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "我的邀请码", "邀请记录");
    }

    @Override
    public void initView() {
        code_iv = (ImageView) findViewById(R.id.code_iv);
        invite_code_tv = (TextView) findViewById(R.id.invite_code_tv);
        invite_code_tv1 = (TextView) findViewById(R.id.invite_code_tv1);

        // Keeps the text after the first "code=": for "reg?code=AB12", indexOf gives 4, so
        // substring starts at 9 and shows "AB12".
        String code1 = code.substring(code.indexOf("code=") + 5, code.length());
        invite_code_tv.setText(code1);
        findViewById(R.id.right_2).setOnClickListener(this);
        invite_code_tv1.setOnClickListener(this);
        // Each opening gets a new timestamped file name, so an earlier QR file is not overwritten;
        // the path is final so the worker thread can read it.
        final String filePath = getFileRoot(InviteCodeActivity.this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
        final MUser mUser = AccountManagerUtils.getInstance().getUser();
        // QR generation runs off the main thread because the embedded portrait is loaded from a
        // URL; only the ImageView update is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without an avatar, a default portrait image is embedded and the QR is 400 by
                // 400; with one, the user's avatar is embedded at 800 by 800.
                if (TextUtils.isEmpty(mUser.araver)) {
                    boolean success = QRCodeUtil.createQRImage(code, 400, 400, StringUtils.getHttpBitmap("http://shop.example/data/upload/shop/common/default_user_portrait.gif"), filePath);
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The bitmap is read back from the written file, so it appears
                                // only when createQRImage reports success.
                                code_iv.setImageBitmap(BitmapFactory.decodeFile(filePath));
                            }
                        });
                    }
                } else {
                    boolean success = QRCodeUtil.createQRImage(code, 800, 800, StringUtils.getHttpBitmap(mUser.araver), filePath);
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                code_iv.setImageBitmap(BitmapFactory.decodeFile(filePath));
                            }
                        });
                    }
                }

            }
        }).start();

    }

    /**
     * Uses the app-specific external files directory when storage is mounted and that directory is
     * available; otherwise it falls back to the internal files directory.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Header right action; it opens the same invite record list as the right_2 view handled in
     * onClick.
     */
    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        Intent intent = new Intent(this, InviteCodeListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_2:
                Intent intent = new Intent(this, InviteCodeListActivity.class);
                startActivity(intent);
                break;
            case R.id.invite_code_tv1:
                // The dialog shows the displayed code, and its button copies that same text to the
                // clipboard and confirms with a toast.
                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(this);
                messagesDialog.show(invite_code_tv.getText().toString());
                messagesDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(invite_code_tv.getText().toString());
                        showShortToast("复制成功");
                    }
                });
                break;
        }
    }

    /**
     * Takes a View so it can act as a click handler; the view is ignored and only the share
     * request is started.
     */
    public void InviteImmediately(View v) {
        getShareLink();
    }


    /**
     * 请求分享数据
     */
    public void getShareLink() {
        // The request carries the signed-in user's key, and ProgressRequestCallback is given a
        // loading string to show while the request runs.
        Call<BaseObjectType<ShareLinks>> call = NetworkRequest.getInstance().getShareLink(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<ShareLinks>>(this, this.getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<ShareLinks>> call, Response<BaseObjectType<ShareLinks>> response) {
                if (response.body() != null) {
                    BaseObjectType<ShareLinks> entity = response.body();
                    // The dialog opens only when the body's code matches Constant.SUCCESS_CODE;
                    // any other reply leaves the screen unchanged.
                    if (entity != null && (TextUtils.equals(entity.code, Constant.SUCCESS_CODE))) {
                        ShareLinks shareLinks = entity.datas;
                        ShareDialog dialog = new ShareDialog(InviteCodeActivity.this, shareLinks.title, shareLinks.desc, shareLinks.img, shareLinks.url);
                        // The share dialog is anchored to the QR image view, and its subtitle
                        // fills share_sub_title with the number 10.
                        dialog.showDialog(code_iv);
                        dialog.setSubTitle(getString(R.string.share_sub_title, 10));

                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<ShareLinks>> call, Throwable t) {

            }
        });

    }


}
