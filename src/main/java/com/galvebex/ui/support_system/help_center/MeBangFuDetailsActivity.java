/*
 * Shows the user's help-point account: available, total and pending help points, the remaining
 * quota, and the yearly limit for the user's level. A web view below these shows a rules page. The
 * values are reloaded from the server each time the screen resumes while the user is logged in.
 * The reply is stored in AccountManagerUtils and read back, and the click handler relies on that
 * stored user. The header's right button opens the records list, and three text buttons open point
 * exchange, upgrade and payment screens.
 */
package com.galvebex.ui.support_system.help_center;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.module.Level;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.support_system.PayVipActivity;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

public class MeBangFuDetailsActivity extends TextHeaderActivity {
    /**
     * These five fields are filled only by checkUser's success path, so they show layout defaults
     * until the first reply arrives.
     */
    private TextView bangfu_keyong_jifen;
    private TextView bangfu_zong_jifen;
    private TextView bangfu_yibangfu_jifen;
    private TextView bangfu_shengyuedu_jifen;
    private TextView bangfu_zongedu_jifen;
    private WebView web_view;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_bangfu_details);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "我的帮扶", "明细");
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        // The right header button, labelled "details", opens the help records list.
        Intent intent = new Intent(MeBangFuDetailsActivity.this, MeBangFuMingXiActivity.class);
        startActivity(intent);
    }

    @Override
    public void initView() {
        bangfu_keyong_jifen = (TextView) findViewById(R.id.bangfu_keyong_jifen);
        bangfu_zong_jifen = (TextView) findViewById(R.id.bangfu_zong_jifen);
        bangfu_yibangfu_jifen = (TextView) findViewById(R.id.bangfu_yibangfu_jifen);
        bangfu_shengyuedu_jifen = (TextView) findViewById(R.id.bangfu_shengyuedu_jifen);
        bangfu_zongedu_jifen = (TextView) findViewById(R.id.bangfu_zongedu_jifen);
        findViewById(R.id.jifen_duihuan_sc_tv).setOnClickListener(this);
        findViewById(R.id.ti_e_tv).setOnClickListener(this);
        findViewById(R.id.pay_tv).setOnClickListener(this);
        web_view = (WebView) findViewById(R.id.web_view);
        // The rules page loads once, when the views are created; it is not reloaded on resume.
        web_view.loadUrl("http://203.0.113.21/wap/tmpl/member/document.html?code=helpcenter_rule");
        WebSettings webSetting = web_view.getSettings();
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        //禁用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setAllowFileAccess(true);

        webSetting.setAppCacheEnabled(true);

        webSetting.setSaveFormData(false);

        webSetting.setLoadsImagesAutomatically(true);
        // The page is requested with this fixed desktop Safari user-agent string instead of the
        // device default.
        String ua = "Mozilla/5.0 (Macintosh; U; PPC Mac OS X; en) AppleWebKit/124 (KHTML, like Gecko) Safari/125.1";
        webSetting.setUserAgentString(ua);

        webSetting.setSupportZoom(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume updates the figures after returning from the upgrade, payment
        // or exchange screens.
        if (isLogin()) {
            checkUser();
        }
    }

    /**
     * Loads the help user's data and shows it. On error_code "0" it saves the data globally, reads
     * it back, fills the labels and shows or hides the upgrade button. Any other error code, or a
     * failed call, leaves the screen as it was.
     */
    public void checkUser() {
        Call<BaseObjectType<HelpUserInfo>> call = NetworkRequest.getInstance().checkUser(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<HelpUserInfo>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<HelpUserInfo>> call, Response<BaseObjectType<HelpUserInfo>> response) {
                if (response.body() == null) {
                    return;
                }
                BaseObjectType<HelpUserInfo> result = response.body();
                if (result == null) {
                    return;
                }
                if (TextUtils.equals(result.error_code, "0")) {
                    // The data is stored before it is read back, so onClick's getHelpUser sees the
                    // same data shown on screen.
                    AccountManagerUtils.getInstance().setHelp_user(result.datas);
                    HelpUserInfo info = AccountManagerUtils.getInstance().getHelpUser();
                    if (info == null) {
                        return;
                    }
                    bangfu_keyong_jifen.setText("" + info.available_points);
                    bangfu_zong_jifen.setText("总帮扶" + info.total_help_points);
                    bangfu_yibangfu_jifen.setText("待帮扶" + info.wait_help_points);
                    bangfu_shengyuedu_jifen.setText(info.surplus_fee);
                    // The level number is turned into a string to match Level.val. For example,
                    // user_level 2 becomes "2", and the yearly-limit label shows that Level's
                    // year_limit followed by the yuan sign.
                    Level level = getLevel("" + info.user_level);
                    if (level != null) {
                        bangfu_zongedu_jifen.setText(level.year_limit + "元");
                    }
                    // Level 3 hides the upgrade button; every other level shows it again, which
                    // matters when the level changes between resumes.
                    if (info.user_level == 3) {
                        findViewById(R.id.ti_e_tv).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ti_e_tv).setVisibility(View.VISIBLE);
                    }
                }

            }
            @Override
            public void onFailureCallback(Call<BaseObjectType<HelpUserInfo>> call, Throwable t) {
            }
        });
    }

    /**
     * Scans the help settings' level list in order and returns the first entry whose val equals
     * the given string, or null when none match. The help settings must already be loaded, because
     * getHelpSetting() is read with no null check.
     */
    public Level getLevel(String val) {
        for (Level level : AccountManagerUtils.getInstance().getHelpSetting().user_level) {
            if (level.val.equals(val)) {
                return level;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.jifen_duihuan_sc_tv:
                Intent jifen = new Intent(MeBangFuDetailsActivity.this, JiFenDuiHuanSCActivity.class);
                startActivity(jifen);
                break;
            case R.id.ti_e_tv:
                // This check repeats the visibility rule, so level 3 users never reach
                // PayVipActivity. It assumes checkUser has already stored a help user.
                if (AccountManagerUtils.getInstance().getHelpUser().user_level != 3) {
                    Intent jie = new Intent(MeBangFuDetailsActivity.this, PayVipActivity.class);
                    startActivity(jie);
                }
                break;
            case R.id.pay_tv:
                Intent pay = new Intent(MeBangFuDetailsActivity.this, HelpPayActivity.class);
                startActivity(pay);
                break;
        }

    }
}
