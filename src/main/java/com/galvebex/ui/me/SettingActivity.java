/*
 * Settings screen that sends taps to the account, about, feedback and message-setting pages,
 * checks for an app update and signs the user out. The account row shows and hides a group of two
 * items, which open the password page and the mobile-number page. The version row first asks for
 * storage permissions. Only when the base class reports them granted under request code 1 does it
 * send the current version name to the server. It then shows either an update dialog or a
 * latest-version notice. Sign-out goes through a confirmation dialog.
 */
package com.galvebex.ui.me;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galvebex.R;
import com.galvebex.dialog.LoginMarketDialog4;
import com.galvebex.dialog.UpdateDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.Versions;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.AboutActivity;
import com.galvebex.ui.LoginActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.AppUtils;
import com.galvebex.utils.SharePreHelper;

import retrofit2.Call;
import retrofit2.Response;

/**
 *   设置页面
 */
public class SettingActivity extends TextHeaderActivity {

    private LinearLayout account_item_ll;

    /**
     * Tracks whether the account items are shown; each tap on account_tv flips this flag and the
     * group's visibility together, so the two must stay in step.
     */
    private boolean isAccount = false;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_setting_str));
    }

    @Override
    public void initView() {
        account_item_ll = (LinearLayout) findViewById(R.id.account_item_ll);
        findViewById(R.id.account_tv).setOnClickListener(this);
        findViewById(R.id.account_item1).setOnClickListener(this);
        findViewById(R.id.account_item2).setOnClickListener(this);
        findViewById(R.id.about_tv).setOnClickListener(this);
        findViewById(R.id.yijian_tv).setOnClickListener(this);
        findViewById(R.id.messages_set).setOnClickListener(this);
        findViewById(R.id.exit_tv).setOnClickListener(this);
        findViewById(R.id.version_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.account_tv:

                if (isAccount) {
                    isAccount = false;
                    account_item_ll.setVisibility(View.GONE);
                } else {
                    isAccount = true;
                    account_item_ll.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.account_item1:

                Intent intent = new Intent(this, SettingAccount1Activity.class);
                startActivity(intent);
                break;
            case R.id.account_item2:
                Intent intent2 = new Intent(this, SettingAccount2Activity.class);
                startActivity(intent2);
                break;
            case R.id.version_tv:
                  // The update check does not start here; it waits for permissionSuccess with the
                  // same request code 1.
                  requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                break;
            case R.id.about_tv:
                Intent intent3 = new Intent(this, AboutActivity.class);
                startActivity(intent3);
                break;
            case R.id.yijian_tv:
                Intent intent4 = new Intent(this, YiJianActivity.class);
                startActivity(intent4);
                break;
            case R.id.messages_set:
                Intent intent5 = new Intent(this, MessagesSettingActivity.class);
                startActivity(intent5);
                break;
            case R.id.exit_tv:
                LoginMarketDialog4 dialog = new LoginMarketDialog4(SettingActivity.this, new LoginMarketDialog4.OnItemSpeAfterMarket() {
                    @Override
                    public void onAfterMarket(int position, String remark) {

                        // Only position 1 signs out: it resets the account, blanks the saved
                        // "_name" and "_psw" values and opens the login page. This activity is not
                        // finished, and any other position does nothing.
                        if (position == 1) {
                            AccountManagerUtils.getInstance().reset();
                            SharePreHelper.getIns().setTextData("_name", "");
                            SharePreHelper.getIns().setTextData("_psw", "");
                            Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                dialog.show();
                break;

        }
    }


    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);

        switch (requestCode) {
            // Must match the request code passed from the version_tv click.
            case 1:
                apkVersion(AppUtils.getVersionName(this));
                break;
        }
    }

    public void apkVersion(String version) {
        // Sends the platform name and the installed version name, and the server decides whether
        // an update is needed.
        Call<BaseObjectType<Versions>> call = NetworkRequest.getInstance().apkVersion("android", version);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<Versions>>(this, getString(R.string.loading_)) {
            @Override
            public void onFailureCallback(Call<BaseObjectType<Versions>> call, Throwable t) {

            }

            @Override
            public void onResponseCallback(Call<BaseObjectType<Versions>> call, Response<BaseObjectType<Versions>> response) {
                if (response.body() != null) {
                    BaseObjectType<Versions> object = response.body();
                    if(object != null){
                        if (TextUtils.equals(object.code, Constant.SUCCESS_CODE)) {
                            // need_update picks the dialog: true shows the download url and
                            // message, and false shows a notice that this is the latest version.
                            if (object.datas.need_update) {
                                String url = object.datas.url;
                                String message = object.datas.message;
                                showUpdateDialog(url,message);
                            } else {
                                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(SettingActivity.this);
                                messagesDialog.show("当前是最新版本");
                            }

                        }else if(TextUtils.equals(object.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(SettingActivity.this);
                            messagesDialog.show(object.getObject().error);
                        }
                    }
                }
            }
        });
    }

    private void showUpdateDialog(String downloadUrl, String message) {
        // A new dialog is created for each check and shows the url and message taken from the
        // response.
        UpdateDialog updateDialog = new UpdateDialog(this, false);
        updateDialog.show(downloadUrl, message);
    }

}
