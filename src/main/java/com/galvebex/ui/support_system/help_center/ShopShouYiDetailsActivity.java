/*
 * Shows a logged-in user's merchant earnings. On every resume, checkUser asks the server for fresh
 * user info, saves it in AccountManagerUtils and scans the user's roles. Only role id 20 fills in
 * the shop points and starts a second request, getPointsByCats("7"), which writes that category's
 * daily and overall totals into two text views. Taps open the earnings detail list with category
 * "7" and CATEGORYID_EXTRA "2", or open the deposit or exchange screens with the int 2 as
 * STRING_EXTRA. Both network replies are handled in callbacks, and failures are ignored.
 */
package com.galvebex.ui.support_system.help_center;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.HelpMarketDialog;
import com.galvebex.module.HelpSetting;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.module.RoleValue;
import com.galvebex.module.help_me.order.HelpPointsByCats;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 商家收益Activity
 */
public class ShopShouYiDetailsActivity extends TextHeaderActivity implements HelpMarketDialog.OnItemSpeAfterMarket {

    /**
     * Shows helpUserInfo.shop_points, set only when the user holds role id 20.
     */
    private TextView shangjia_shouyi;//商家积分

    /**
     * The times view opens the detail list; the count and day views receive total and day_total
     * from the category "7" points request.
     */
    private TextView shouyi_shangjia_header_times_tv, shouyi_shangjia_count_tv, shouyi_shangjia_day_tv;


    /**
     * Picks the target screen in onAfterMarket: the value 2 means deposit and any other value
     * means exchange.
     */
    private int isPosition = 0;
    private HelpSetting helpSetting;
    private HelpUserInfo helpUserInfo;
    /**
     * Set to true once checkUser finds role id 20 in the refreshed user info.
     */
    private boolean isRoles = false;//false 表示没有商家的权限


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_shop_shouyi_details);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "商家收益", "明细");
    }

    @Override
    public void initView() {
        // Read once here from AccountManagerUtils; checkUser shows nothing while this is null.
        helpSetting = AccountManagerUtils.getInstance().getHelpSetting();
        findViewById(R.id.jifen_duihuan_tv).setOnClickListener(this);
        findViewById(R.id.jifen_tixian_tv).setOnClickListener(this);

        shangjia_shouyi = (TextView) findViewById(R.id.shangjia_shouyi);

        shouyi_shangjia_header_times_tv = (TextView) findViewById(R.id.shouyi_shangjia_header_times_tv);
        shouyi_shangjia_count_tv = (TextView) findViewById(R.id.shouyi_shangjia_count_tv);
        shouyi_shangjia_day_tv = (TextView) findViewById(R.id.shouyi_shangjia_day_tv);

        shouyi_shangjia_header_times_tv.setOnClickListener(this);
        // The tag holds the category code; onClick sends its toString(), "7", as STRING_EXTRA, the
        // same value the header's right button sends.
        shouyi_shangjia_header_times_tv.setTag(7);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the data is fetched again each time the screen comes back
        // to the foreground.
        if (isLogin()) {
            checkUser();
        }
    }

    public void checkUser() {
        // Sends the stored user key; the reply is handled on the callback's thread, not here.
        Call<BaseObjectType<HelpUserInfo>> call = NetworkRequest.getInstance().checkUser(AccountManagerUtils.getInstance().getUserkey());

        call.enqueue(new ProgressRequestCallback<BaseObjectType<HelpUserInfo>>(ShopShouYiDetailsActivity.this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<HelpUserInfo>> call, Response<BaseObjectType<HelpUserInfo>> response) {
                if (response.body() != null) {
                    BaseObjectType<HelpUserInfo> entity = response.body();
                    // The error code "0" counts as success; any other code leaves the screen
                    // unchanged.
                    if (entity != null && TextUtils.equals(entity.error_code, "0")) {
                        AccountManagerUtils.getInstance().setHelp_user(entity.datas);
                        // The cached user is stored first and then read back, so this field holds
                        // what AccountManagerUtils returns rather than the raw entity.datas.
                        helpUserInfo = AccountManagerUtils.getInstance().getHelpUser();
                        if (helpSetting != null && helpUserInfo != null){
                            if (helpUserInfo.role != null && helpUserInfo.role.size() > 0) {
                                for (RoleValue roleValue : helpUserInfo.role) {
                                    // Each role id is parsed as an integer; only 20 is acted on,
                                    // so any other ids are skipped without effect.
                                    switch (Integer.parseInt(roleValue.id)) {
                                        case 20:
                                            isRoles = true;
                                            shangjia_shouyi.setText(helpUserInfo.shop_points + "");
                                            // Each role entry with id 20 sends one more request
                                            // for category "7", so duplicate entries mean
                                            // duplicate requests.
                                            getPointsByCats("7");
                                            break;
                                    }
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<HelpUserInfo>> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        Intent intent = new Intent(this, MeShouYiMingXiActivity.class);
        // These are the same two values the times view sends: category "7" in the merchant group
        // "2".
        intent.putExtra("STRING_EXTRA", "7");
        intent.putExtra("CATEGORYID_EXTRA", "2");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.shouyi_shangjia_header_times_tv://商家时间
                intent = new Intent(this, MeShouYiMingXiActivity.class);
                intent.putExtra("STRING_EXTRA", shouyi_shangjia_header_times_tv.getTag().toString());
                intent.putExtra("CATEGORYID_EXTRA", "2");
                startActivity(intent);
                break;
            case R.id.jifen_tixian_tv://积分 提现
                intent = new Intent(this, HelpDepositActivity.class);
                // This is an int extra, unlike the String extras used for the detail list, so the
                // receiving screen must read it as an int.
                intent.putExtra("STRING_EXTRA", 2);
                startActivity(intent);
                break;
            case R.id.jifen_duihuan_tv://积分 兑换
                intent = new Intent(this, JiFenDuiHuanActivity.class);
                intent.putExtra("STRING_EXTRA", 2);
                startActivity(intent);

                break;
        }
    }

    /**
     * Fetches the daily and overall point totals for one category; cats is final because the
     * callback compares against it later to choose which views to fill.
     */
    public void getPointsByCats(final String cats) {
        Call<BaseObjectType<HelpPointsByCats>> call = NetworkRequest.getInstance().getPointsByCats(AccountManagerUtils.getInstance().getUserkey(), cats);

        call.enqueue(new ProgressRequestCallback<BaseObjectType<HelpPointsByCats>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<HelpPointsByCats>> call, Response<BaseObjectType<HelpPointsByCats>> response) {
                if (response.body() != null) {
                    BaseObjectType<HelpPointsByCats> entity = response.body();
                    if (entity != null && TextUtils.equals(entity.error_code, "0")) {
                        // Only category "7" has views on this screen; a reply for any other
                        // category is dropped.
                        if (cats.equals("7")) {
                            shouyi_shangjia_day_tv.setText(entity.getObject().day_total);
                            shouyi_shangjia_count_tv.setText(entity.getObject().total);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<HelpPointsByCats>> call, Throwable t) {

            }
        });
    }

    //底部弹框 提现 和 兑换
    @Override
    public void onAfterMarket(int position) {
        // With isPosition 0 the user goes to the exchange screen; the chosen dialog position is
        // passed on as STRING_EXTRA.
        if (isPosition == 2) {
            Intent intent = new Intent(this, HelpDepositActivity.class);
            intent.putExtra("STRING_EXTRA", position);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, JiFenDuiHuanActivity.class);
            intent.putExtra("STRING_EXTRA", position);
            startActivity(intent);
        }
    }


}
