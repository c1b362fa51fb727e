/*
 * Shows a logged-in user's personal earnings, split into up to four rows. On each resume,
 * checkUser refreshes the user info, shows commission_points and always shows the base row,
 * fetching totals for category "1". Role ids 3, 4 and 5 then reveal the industry row (category
 * "4"), the region row (category "5") and the manager row (category "2"). The manager row appears
 * only if the settings role list has a non-empty name for value "5". Each request started there
 * ends in getPointsByCats, which picks a row's day and total views by category code. The same code
 * is stored as the row's times-view tag, which onClick forwards to the detail list with
 * CATEGORYID_EXTRA "1". For role rows, setTime fills the header with the whole days left until the
 * role's time.
 */
package com.galvebex.ui.support_system.help_center;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.HelpMarketDialog;
import com.galvebex.module.HelpSetting;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.module.Level;
import com.galvebex.module.RoleValue;
import com.galvebex.module.help_me.order.HelpPointsByCats;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的收益详情
 */
public class ShouYiDetailsActivity extends TextHeaderActivity implements HelpMarketDialog.OnItemSpeAfterMarket {


    /**
     * There is one set of views per earnings row: mengxiang is the base row, chuangtou is region,
     * chuangke is industry and zongma is manager.
     */
    private LinearLayout shouyi_mengxiang_ll, shouyi_chuangtou_ll, shouyi_chuangke_ll, shouyi_zongma_ll;
    private TextView shouyi_mengxiang_header_tv, shouyi_chuangtou_header_tv, shouyi_chuangke_header_tv, shouyi_zongma_header_tv;
    private TextView shouyi_mengxiang_header_times_tv, shouyi_chuangtou_header_times_tv, shouyi_chuangke_header_times_tv, shouyi_zongma_header_times_tv;
    private TextView shouyi_mengxiang_count_tv, shouyi_chuangtou_count_tv, shouyi_chuangke_count_tv, shouyi_zongma_count_tv;
    private TextView shouyi_mengxiang_day_tv, shouyi_chuangtou_day_tv, shouyi_chuangke_day_tv, shouyi_zongma_day_tv;


    /**
     * Picks the target screen in onAfterMarket: the value 2 means deposit and any other value
     * means exchange.
     */
    private int isPosition = 0;
    private HelpMarketDialog helpMarketDialog;
    private TextView count_shouyi;
    private HelpSetting helpSetting;
    private HelpUserInfo helpUserInfo;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_shouyi_details);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "我的收益", "明细");
    }

    @Override
    public void initView() {

        // Both values are cached copies; checkUser replaces helpUserInfo with the server's version
        // before anything is shown.
        helpUserInfo = AccountManagerUtils.getInstance().getHelpUser();
        helpSetting = AccountManagerUtils.getInstance().getHelpSetting();
        findViewById(R.id.jifen_duihuan_tv).setOnClickListener(this);
        findViewById(R.id.jifen_tixian_tv).setOnClickListener(this);
        shouyi_mengxiang_ll = (LinearLayout) findViewById(R.id.shouyi_mengxiang_ll);
        shouyi_mengxiang_header_tv = (TextView) findViewById(R.id.shouyi_mengxiang_header_tv);
        shouyi_mengxiang_header_times_tv = (TextView) findViewById(R.id.shouyi_mengxiang_header_times_tv);
        shouyi_mengxiang_count_tv = (TextView) findViewById(R.id.shouyi_mengxiang_count_tv);
        shouyi_mengxiang_day_tv = (TextView) findViewById(R.id.shouyi_mengxiang_day_tv);

        shouyi_chuangtou_ll = (LinearLayout) findViewById(R.id.shouyi_chuangtou_ll);
        shouyi_chuangtou_header_tv = (TextView) findViewById(R.id.shouyi_chuangtou_header_tv);
        shouyi_chuangtou_header_times_tv = (TextView) findViewById(R.id.shouyi_chuangtou_header_times_tv);
        shouyi_chuangtou_count_tv = (TextView) findViewById(R.id.shouyi_chuangtou_count_tv);
        shouyi_chuangtou_day_tv = (TextView) findViewById(R.id.shouyi_chuangtou_day_tv);

        shouyi_chuangke_ll = (LinearLayout) findViewById(R.id.shouyi_chuangke_ll);
        shouyi_chuangke_header_tv = (TextView) findViewById(R.id.shouyi_chuangke_header_tv);
        shouyi_chuangke_header_times_tv = (TextView) findViewById(R.id.shouyi_chuangke_header_times_tv);
        shouyi_chuangke_count_tv = (TextView) findViewById(R.id.shouyi_chuangke_count_tv);
        shouyi_chuangke_day_tv = (TextView) findViewById(R.id.shouyi_chuangke_day_tv);

        shouyi_zongma_ll = (LinearLayout) findViewById(R.id.shouyi_zongma_ll);
        shouyi_zongma_header_tv = (TextView) findViewById(R.id.shouyi_zongma_header_tv);
        shouyi_zongma_header_times_tv = (TextView) findViewById(R.id.shouyi_zongma_header_times_tv);
        shouyi_zongma_count_tv = (TextView) findViewById(R.id.shouyi_zongma_count_tv);
        shouyi_zongma_day_tv = (TextView) findViewById(R.id.shouyi_zongma_day_tv);

        count_shouyi = (TextView) findViewById(R.id.count_shouyi);

        // Every times view gets a listener here, but the tag onClick reads is set only by
        // checkUser's success path for rows the user actually has.
        shouyi_chuangtou_header_times_tv.setOnClickListener(this);
        shouyi_chuangke_header_times_tv.setOnClickListener(this);
        shouyi_zongma_header_times_tv.setOnClickListener(this);
        shouyi_mengxiang_header_times_tv.setOnClickListener(this);

    }


    /**
     * Looks up a role's display name in helpSetting.role by its val. If several entries match, the
     * last one wins; if none match, it returns "". For example, getRoles("5") returns the name of
     * the entry whose val is "5".
     */
    public String getRoles(String roles) {
        String content = "";
        for (Level level : helpSetting.role) {
            if (level.val.equals(roles)) {
                content = level.name;
            }
        }
        return content;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so all rows and totals are requested again each time the
        // screen comes back to the foreground.
        if (isLogin()) {
            checkUser();
        }
    }


    public void checkUser() {
        Call<BaseObjectType<HelpUserInfo>> call = NetworkRequest.getInstance().checkUser(AccountManagerUtils.getInstance().getUserkey());

        call.enqueue(new ProgressRequestCallback<BaseObjectType<HelpUserInfo>>(ShouYiDetailsActivity.this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<HelpUserInfo>> call, Response<BaseObjectType<HelpUserInfo>> response) {
                if (response.body() != null) {
                    BaseObjectType<HelpUserInfo> entity = response.body();
                    // The error code "0" counts as success; any other code leaves every row as it
                    // was.
                    if (entity != null && TextUtils.equals(entity.error_code, "0")) {
                        AccountManagerUtils.getInstance().setHelp_user(entity.datas);
                        helpUserInfo = AccountManagerUtils.getInstance().getHelpUser();
                        if (helpSetting != null && helpUserInfo != null) {

                            // commission_points is the headline figure shown for the whole screen,
                            // separate from the per-row totals.
                            count_shouyi.setText(helpUserInfo.commission_points + "");
                            shouyi_mengxiang_ll.setVisibility(View.VISIBLE);
                            // The base row does not depend on any role, so its category "1" totals
                            // are requested for every user whose refresh succeeds.
                            getPointsByCats("1");
                            // The tag is set after the request has been sent; the click handler
                            // reads it later, so the order does not matter.
                            shouyi_mengxiang_header_times_tv.setTag(1);


                            if (helpUserInfo.role != null && helpUserInfo.role.size() > 0) {
                                Log.e("TAG", "role - >" + helpUserInfo.role.toString());
                            }
                            // Role ids are parsed as integers, and only 3, 4 and 5 show a row; any
                            // other ids are logged and then ignored.
                            if (helpUserInfo.role != null) {
                                for (RoleValue roleValue : helpUserInfo.role) {
                                    Log.e("TAG", "role id- >" + Integer.parseInt(roleValue.id));
                                    switch (Integer.parseInt(roleValue.id)) {
                                        case 3://行业
                                            shouyi_chuangke_ll.setVisibility(View.VISIBLE);
                                            shouyi_chuangke_header_tv.setText("行业收益");
                                            // The role's time and the current time are both
                                            // formatted with the same pattern that setTime parses
                                            // with, so the difference comes out with one-second
                                            // precision.
                                            shouyi_chuangke_header_times_tv.setText(setTime(StringUtils.timeStamp2Date(roleValue.time, "yyyy-MM-dd HH:mm:ss")
                                                    , StringUtils.timeStamp2Date(StringUtils.timeStamp(), "yyyy-MM-dd HH:mm:ss")));
                                            // The tag holds the category code this row requested,
                                            // 4, so a tap opens the detail list filtered to it.
                                            shouyi_chuangke_header_times_tv.setTag(4);
                                            getPointsByCats("4");
                                            break;
                                        case 4://区域
                                            shouyi_chuangtou_ll.setVisibility(View.VISIBLE);
                                            shouyi_chuangtou_header_tv.setText("区域收益");
                                            shouyi_chuangtou_header_times_tv.setText(setTime(StringUtils.timeStamp2Date(roleValue.time, "yyyy-MM-dd HH:mm:ss")
                                                    , StringUtils.timeStamp2Date(StringUtils.timeStamp(), "yyyy-MM-dd HH:mm:ss")));
                                            shouyi_chuangtou_header_times_tv.setTag(5);
                                            getPointsByCats("5");
                                            break;
                                        case 5://总代
                                            // Role 5 needs a matching entry in the settings;
                                            // without a name the manager row is set to GONE and
                                            // its totals are not requested.
                                            String userRole = getRoles("5");
                                            if (TextUtils.isEmpty(userRole)) {
                                                shouyi_zongma_ll.setVisibility(View.GONE);
                                            } else {
                                                shouyi_zongma_ll.setVisibility(View.VISIBLE);
                                                shouyi_zongma_header_tv.setText("经理收益");
                                                shouyi_zongma_header_times_tv.setText(setTime(StringUtils.timeStamp2Date(roleValue.time, "yyyy-MM-dd HH:mm:ss")
                                                        , StringUtils.timeStamp2Date(StringUtils.timeStamp(), "yyyy-MM-dd HH:mm:ss")));
                                                // The manager row uses category code 2, not its role
                                                // id 5, both as its tag and in its request.
                                                shouyi_zongma_header_times_tv.setTag(2);
                                                getPointsByCats("2");
                                            }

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
        // An empty STRING_EXTRA is sent where the row clicks send a category code;
        // CATEGORYID_EXTRA "1" marks the personal group, not the merchant group "2".
        intent.putExtra("STRING_EXTRA", "");
        intent.putExtra("CATEGORYID_EXTRA", "1");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.jifen_tixian_tv://积分 提现
                intent = new Intent(this, HelpDepositActivity.class);
                intent.putExtra("STRING_EXTRA", 1);
                startActivity(intent);
                break;
            case R.id.jifen_duihuan_tv://积分 兑换
                intent = new Intent(this, JiFenDuiHuanActivity.class);
                intent.putExtra("STRING_EXTRA", 1);
                startActivity(intent);
                break;
            case R.id.shouyi_mengxiang_header_times_tv://梦想 时间
                intent = new Intent(this, MeShouYiMingXiActivity.class);
                // Sends the tag's toString(), for example "1" for the base row, as the category
                // filter.
                intent.putExtra("STRING_EXTRA", shouyi_mengxiang_header_times_tv.getTag().toString());
                intent.putExtra("CATEGORYID_EXTRA", "1");
                startActivity(intent);
                break;
            case R.id.shouyi_chuangtou_header_times_tv://区域 时间
                intent = new Intent(this, MeShouYiMingXiActivity.class);
                intent.putExtra("STRING_EXTRA", shouyi_chuangtou_header_times_tv.getTag().toString());
                intent.putExtra("CATEGORYID_EXTRA", "1");
                startActivity(intent);
                break;
            case R.id.shouyi_chuangke_header_times_tv://行业 时间
                intent = new Intent(this, MeShouYiMingXiActivity.class);
                intent.putExtra("STRING_EXTRA", shouyi_chuangke_header_times_tv.getTag().toString());
                intent.putExtra("CATEGORYID_EXTRA", "1");
                startActivity(intent);
                break;
            case R.id.shouyi_zongma_header_times_tv://总代 时间
                intent = new Intent(this, MeShouYiMingXiActivity.class);
                intent.putExtra("STRING_EXTRA", shouyi_zongma_header_times_tv.getTag().toString());
                intent.putExtra("CATEGORYID_EXTRA", "1");
                startActivity(intent);
                break;
        }
    }

    /**
     * Fetches one category's daily and overall totals; several calls may be in flight at once, and
     * each callback fills only the row that matches its own cats value.
     */
    public void getPointsByCats(final String cats) {
        Call<BaseObjectType<HelpPointsByCats>> call = NetworkRequest.getInstance().getPointsByCats(AccountManagerUtils.getInstance().getUserkey(), cats);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<HelpPointsByCats>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<HelpPointsByCats>> call, Response<BaseObjectType<HelpPointsByCats>> response) {
                if (response.body() != null) {
                    BaseObjectType<HelpPointsByCats> entity = response.body();
                    if (entity != null && TextUtils.equals(entity.error_code, "0")) {
                        // The codes map to rows like this: 4 is industry, 5 is region, 2 is
                        // manager and 1 is base. Any other code is ignored.
                        if (cats.equals("4")) {
                            shouyi_chuangke_day_tv.setText((entity.getObject().day_total));
                            shouyi_chuangke_count_tv.setText((entity.getObject().total));
                        } else if (cats.equals("5")) {
                            shouyi_chuangtou_day_tv.setText((entity.getObject().day_total));
                            shouyi_chuangtou_count_tv.setText((entity.getObject().total));
                        } else if (cats.equals("2")) {
                            shouyi_zongma_day_tv.setText((entity.getObject().day_total));
                            shouyi_zongma_count_tv.setText((entity.getObject().total));
                        } else if (cats.equals("1")) {
                            shouyi_mengxiang_day_tv.setText((entity.getObject().day_total));
                            shouyi_mengxiang_count_tv.setText(entity.getObject().total);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<HelpPointsByCats>> call, Throwable t) {

            }
        });
    }

    /**
     * Returns the whole days left from nowDate to expireDate, as "剩余N天". It returns "" when
     * expireDate is not later than nowDate or when either string fails to parse.
     */
    public String setTime(String expireDate, String nowDate) {
        String content = "";
        // The pattern must match the one used to build both arguments in checkUser, or parse
        // throws and "" is returned.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;

        // These are the milliseconds in a day, an hour, a minute and a second, used to split the
        // difference.
        long nd = 1000 * 24 * 60 * 60;// 天-86400000
        long nh = 1000 * 60 * 60;// 时-3600000
        long nm = 1000 * 60;// 分-60000
        long ns = 1000;// 秒-1000

        try {
            // 获得两个时间的毫秒时间差异
            long diff = 0;

            // A positive value means expireDate is still in the future.
            diff = simpleDateFormat.parse(expireDate).getTime() - simpleDateFormat.parse(nowDate).getTime();


            // A difference of zero or less, meaning the time has passed or is exactly now, shows
            // an empty header instead of a count.
            if (diff <= 0) {
                content = "";
            } else {
                // Integer division drops partial days; for example, a difference of 90000000 ms
                // gives 1 day (86400000) plus 1 hour, and the header reads "剩余1天".
                day = diff / nd;// 计算差多少天
                hour = diff % nd / nh;// 计算差多少小时
                min = diff % nd % nh / nm;// 计算差多少分钟
                sec = diff % nd % nh % nm / ns;// 计算差多少秒

                // Only the day count goes into the text; the hour, minute and second values worked
                // out above are not included.
                content = "剩余" + day + "天";
            }

        } catch (ParseException e) {
            // A parse failure is only logged, and content keeps its initial "".
            e.printStackTrace();
        }
        return content;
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
