/*
 * Displays the stored helper profile (name, card id, recommending member) and offers two actions:
 * editing it through AuthenticationActivity and opening InviteCodeActivity with an encrypted
 * invite code. The profile is read from AccountManagerUtils in initTitleBar, written into the
 * views in initView, and read again and redrawn when the edit screen returns RESULT_OK for request
 * 100.
 */
package com.galvebex.ui.support_system.help_center;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.support_system.AuthenticationActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.StringUtils;

public class UserInfoActivity extends TextHeaderActivity {

    private TextView help_user_name_tv;
    private TextView help_user_idcards_tv;
    private TextView help_user_name_info_tv;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_user_info);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "帮扶信息");
        helpUserInfo = AccountManagerUtils.getInstance().getHelpUser();
    }

    @Override
    public void initView() {
        me_scan_is = (LinearLayout) findViewById(R.id.me_scan_is);
        findViewById(R.id.scan_is_tv).setOnClickListener(this);
        findViewById(R.id.update_userinfo_tv).setOnClickListener(this);
        help_user_name_tv = (TextView) findViewById(R.id.help_user_name_tv);
        help_user_idcards_tv = (TextView) findViewById(R.id.help_user_idcards_tv);
        help_user_name_info_tv = (TextView) findViewById(R.id.help_user_name_info_tv);
        if (helpUserInfo != null) {
            help_user_name_tv.setText(helpUserInfo.user_name);
            help_user_idcards_tv.setText(helpUserInfo.card_id);
            help_user_name_info_tv.setText(helpUserInfo.recommend_member);
        }
    }

    private LinearLayout me_scan_is;
    /**
     * Loaded in initTitleBar and reloaded in onActivityResult; while null, the fields stay blank
     * and the invite action does nothing.
     */
    private HelpUserInfo helpUserInfo;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.update_userinfo_tv:
                Intent intent = new Intent(this, AuthenticationActivity.class);
                intent.putExtra("STRING_EXTRA", "100");
                // Request code 100 is the value onActivityResult matches to refresh the displayed
                // profile.
                startActivityForResult(intent, 100);
                break;
            case R.id.scan_is_tv:
                if (helpUserInfo != null) {
                    try {
                        Intent intentcode = new Intent(this, InviteCodeActivity.class);
                        // The extra is "code=" plus the encrypted result of StringUtils.isCode on
                        // "0", the member id and the user name; any exception while building it is
                        // caught and shown as a toast instead of opening the screen.
                        intentcode.putExtra("STRING_EXTRA", "code=" + StringUtils.encrypt
                                (StringUtils.isCode("0", helpUserInfo.member_id, helpUserInfo.user_name)));
                        startActivity(intentcode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showShortToast("生成邀请码出现异常");
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves the current profile on screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // The profile is fetched again from AccountManagerUtils rather than from data,
                    // so the returned intent's contents are not used here.
                    helpUserInfo = AccountManagerUtils.getInstance().getHelpUser();
                    if (helpUserInfo != null) {
                        help_user_name_tv.setText(helpUserInfo.user_name);
                        help_user_idcards_tv.setText(helpUserInfo.card_id);
                        help_user_name_info_tv.setText(helpUserInfo.recommend_member);
                    }
                    break;
            }
        }
    }
}
