/*
 * The help-center home screen fetches the user's help data and fills in the header, the points,
 * the role tags and a grid of service tiles. Each time the screen resumes while logged in,
 * checkUser runs first; if it succeeds it stores the help user and calls getSysConf. That response
 * stores the settings, rebuilds the tiles from per-module flags and reads the help user back to
 * fill the views, then calls getPointsByCats for the earnings rows. onClick routes taps to other
 * screens. Two of those routes depend on helpUserInfo and isSHiye, which only the getSysConf
 * response sets.
 */
package com.galvebex.ui.support_system.help_center;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.help.HelpHomeNavigationAdapter;
import com.galvebex.module.Constant;
import com.galvebex.module.HelpApiState;
import com.galvebex.module.HelpSetting;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.module.Level;
import com.galvebex.module.RoleValue;
import com.galvebex.module.help_me.order.HelpPointsByCats;
import com.galvebex.module.me.ShareLinks;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.ImageHeaderActivity;
import com.galvebex.ui.support_system.CodeActivity;
import com.galvebex.ui.support_system.PayVip2Activity;
import com.galvebex.ui.support_system.order_all.HelpOrderActivity;
import com.galvebex.ui.support_system.shop.ApplyShopActivity;
import com.galvebex.ui.support_system.shop.ApplyShopAfterActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 帮扶中心首页
 */
public class HelpHomeActivity extends ImageHeaderActivity {

    /**
     * Stays null until the first getSysConf response assigns it from the stored help user. The
     * invite_code_tv2 tap reads it to pick which shop screen to open.
     */
    private HelpUserInfo helpUserInfo;
    private TextView invite_code_tv;
    private TextView invite_code_tv2;
    private TextView bangfu_keyong_jifen;
    private TextView bangfu_zong_jifen;
    private LinearLayout mengxiang_ll;
    private TextView vip_leve_tv;
    private TextView help_name_tv;
    private RoundImageView me_avatar_iv;
    private TextView shouyi_tv1;
    private TextView shouyi_tv2;
    private RecyclerView help_nav_recyclerview;
    private HelpHomeNavigationAdapter helpHomeNavigationAdapter;
    /**
     * Index-paired with titles: position i in both lists describes one grid tile. These same list
     * objects are handed to the adapter in initView. getSysConf clears and refills them in place
     * instead of replacing them.
     */
    private List<Integer> headers = new ArrayList<Integer>();
    /**
     * Titles for the grid tiles, kept the same length as headers because each enabled module adds
     * exactly one entry to each list.
     */
    private List<String> titles = new ArrayList<String>();
    /**
     * Set to true when a getSysConf response reports user_level 3, and never set back to false in
     * this class. While it is true, tapping the VIP level label does nothing.
     */
    private boolean isSHiye = false;
    private LinearLayout tag_ll;
    private TextView tag_shangjia;
    private TextView tag_chuangke;
    private TextView tag_chuangtou;
    private TextView tag_chuangtou_f;
    private TextView tag_zongma;
    private TextView shangjia_tv1;
    private TextView shangjia_tv2;
    private TextView help_shangjia_shouyi_details_tv;
    private LinearLayout shangjia_ll;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_help_home);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "帮扶中心");
    }

    /**
     * Binds the views once and routes their clicks to onClick. The grid adapter is built here over
     * the still-empty lists. Data is filled later by the network chain started in onResume.
     */
    @Override
    public void initView() {
        findViewById(R.id.user_info_ll).setOnClickListener(this);
        findViewById(R.id.help_me_bangfu_tv).setOnClickListener(this);
        findViewById(R.id.help_me_shouyi_tv).setOnClickListener(this);
        findViewById(R.id.help_me_shouyi_details_tv).setOnClickListener(this);
        findViewById(R.id.help_pay_tv).setOnClickListener(this);
        findViewById(R.id.xiaofei_jilu).setOnClickListener(this);
        findViewById(R.id.right2).setOnClickListener(this);
        findViewById(R.id.help_shangjia_shouyi_tv).setOnClickListener(this);
        invite_code_tv2 = (TextView) findViewById(R.id.invite_code_tv2);
        invite_code_tv2.setOnClickListener(this);
        help_name_tv = (TextView) findViewById(R.id.help_name_tv);
        me_avatar_iv = (RoundImageView) findViewById(R.id.me_avatar_iv);
        invite_code_tv = (TextView) findViewById(R.id.invite_code_tv);
        vip_leve_tv = (TextView) findViewById(R.id.vip_leve_tv);
        invite_code_tv.setOnClickListener(this);
        vip_leve_tv.setOnClickListener(this);
        mengxiang_ll = ((LinearLayout) findViewById(R.id.mengxiang_ll));
        shangjia_ll = ((LinearLayout) findViewById(R.id.shangjia_ll));
        help_nav_recyclerview = (RecyclerView) findViewById(R.id.help_nav_recyclerview);

        helpHomeNavigationAdapter = new HelpHomeNavigationAdapter(this, headers, titles);
        help_nav_recyclerview.setAdapter(helpHomeNavigationAdapter);
        // Four columns, so for example six enabled modules lay out as one row of four and a second
        // row of two.
        help_nav_recyclerview.setLayoutManager(new GridLayoutManager(this, 4));

        tag_ll = ((LinearLayout) findViewById(R.id.tag_ll));
        tag_shangjia = ((TextView) findViewById(R.id.tag_shangjia));
        tag_chuangke = ((TextView) findViewById(R.id.tag_chuangke));
        tag_chuangtou = ((TextView) findViewById(R.id.tag_chuangtou));
        tag_chuangtou_f = ((TextView) findViewById(R.id.tag_chuangtou_f));
        tag_zongma = ((TextView) findViewById(R.id.tag_zongma));
        shangjia_tv1 = ((TextView) findViewById(R.id.shangjia_tv1));
        shangjia_tv2 = ((TextView) findViewById(R.id.shangjia_tv2));
        help_shangjia_shouyi_details_tv= (TextView) findViewById(R.id.help_shangjia_shouyi_details_tv);
        help_shangjia_shouyi_details_tv.setOnClickListener(this);
        tag_shangjia.setOnClickListener(this);
        tag_chuangke.setOnClickListener(this);
        tag_chuangtou.setOnClickListener(this);
        tag_chuangtou_f.setOnClickListener(this);
        tag_zongma.setOnClickListener(this);
        bangfu_keyong_jifen = ((TextView) findViewById(R.id.bangfu_keyong_jifen));
        bangfu_zong_jifen = ((TextView) findViewById(R.id.bangfu_zong_jifen));
        shouyi_tv2 = ((TextView) findViewById(R.id.shouyi_tv2));
        shouyi_tv1 = ((TextView) findViewById(R.id.shouyi_tv1));

        // The avatar is set only here and is not refreshed on resume. An empty avatar path from
        // the stored user falls back to a bundled placeholder image.
        if (isLogin()) {
            if (TextUtils.isEmpty(AccountManagerUtils.getInstance().getUser().araver)) {
                GlideUtils.loadImage(this, R.mipmap.test_avatar_icon, me_avatar_iv);
            } else {
                GlideUtils.AraImage(this, AccountManagerUtils.getInstance().getUser().araver, me_avatar_iv);
            }
        }

    }

    /**
     * Re-runs the checkUser → getSysConf chain on every return to the foreground, so points and
     * roles are fetched again after coming back from a launched screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (isLogin()) {
            checkUser();
        }

    }

    /**
     * Scans the list linearly and keeps overwriting the result. If several entries share the same
     * val, the last one's name wins, and no match gives an empty string. For example, entries {val
     * "1", name A} and {val "3", name B} with leve_num "3" give B.
     */
    public String getLevel(List<Level> user_level, String leve_num) {
        String userLevel = "";
        for (Level level : user_level) {
            if (level.val.equals(leve_num)) {
                userLevel = level.name;
            }
        }
        return userLevel;
    }

    /**
     * Base handling runs first, then the view id picks the target screen.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right2: {
                Intent intent = new Intent(this, HelpOrderActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.user_info_ll:
                Intent intent1 = new Intent(this, UserInfoActivity.class);
                startActivity(intent1);
                break;
            case R.id.vip_leve_tv:
                // Opens the VIP payment screen only while isSHiye is false, that is, until a
                // response has reported user_level 3.
                if (!isSHiye) {
                    Intent intent2 = new Intent(this, PayVip2Activity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.invite_code_tv:                //邀请码
                getShareLink();
                break;

            case R.id.invite_code_tv2: {
                // helpUserInfo is first assigned inside getSysConf's callback, so a tap before
                // that response arrives finds it null and does nothing.
                if (helpUserInfo == null) {
                    break;
                }
                // An open_store of "-1" opens the shop application screen, and "1" opens the store
                // QR screen with the store hash. Any other value, such as the "0" (applied) state
                // in the comment below, falls through to the post-application screen. The early
                // returns leave onClick just as break would, because nothing follows the switch.
                if (helpUserInfo.open_store.equals("-1")){
                    Intent intent = new Intent(this, ApplyShopActivity.class);         //申请开店
                    startActivity(intent);
                    return;
                }
                if (helpUserInfo.open_store.equals("1")){
                    Intent intent = new Intent(this, UserCodeActivity.class);         //店铺二维码
                    intent.putExtra("STRING_EXTRA", helpUserInfo.store_ewm_hash);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(this, ApplyShopAfterActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.help_me_bangfu_tv: {                //帮扶积分    查看详情按钮
                Intent intent = new Intent(this, MeBangFuDetailsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.help_pay_tv: {                //去充值
                Intent intent = new Intent(this, HelpPayActivity.class);
                startActivity(intent);
                break;
            }
            // Both the earnings label and its details button open the same earnings screen.
            case R.id.help_me_shouyi_tv:                //投资收益
            case R.id.help_me_shouyi_details_tv: {                //查看详情按钮
                Intent intent = new Intent(this, ShouYiDetailsActivity.class);
                startActivity(intent);
                break;
            }
            // The merchant earnings label and its details button at the next case open the same
            // merchant earnings screen.
            case R.id.help_shangjia_shouyi_tv:{    //商家收益
                Intent intent = new Intent(this, ShopShouYiDetailsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.help_shangjia_shouyi_details_tv:{
                Intent intent = new Intent(this, ShopShouYiDetailsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.xiaofei_jilu: {                //消费明细
                Intent intent = new Intent(this, MeXiaoFeiMingXiActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * The header's right-hand action opens the code screen after the base class has handled the
     * click.
     */
    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        Intent intent = new Intent(this, CodeActivity.class);
        startActivity(intent);
    }

    /**
     * Works like getLevel, but over the role list of the settings cached in AccountManagerUtils.
     * It returns an empty string when no settings are cached or no role val matches, and the last
     * match wins. The role loop calls it only after getSysConf has stored fresh settings.
     */
    public String geLevelName(String num) {
        String roles = "";
        HelpSetting helpSetting = AccountManagerUtils.getInstance().getHelpSetting();
        if (helpSetting != null) {
            //设置标签
            for (Level level : helpSetting.role) {
                if (level.val.equals(num)) {
                    roles = level.name;
                }
            }
        }
        return roles;
    }

    /**
     * Second step of the chain, called only from a successful checkUser. It must run after
     * checkUser because it reads the help user that checkUser stored. The failure callback is
     * empty, so a failed request leaves the views as they were.
     */
    public void getSysConf() {
        Call<BaseObjectType<HelpSetting>> call = NetworkRequest.getInstance().getSysConf(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<HelpSetting>>(this, getString(R.string.loading_)) {
            // Resources.getDrawable(int, Theme), used for the shop button icon below, needs API
            // 21, which this annotation marks.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponseCallback(Call<BaseObjectType<HelpSetting>> call, Response<BaseObjectType<HelpSetting>> response) {
                if (response.body() != null) {
                    BaseObjectType<HelpSetting> entity = response.body();
                    if (entity != null) {

                        // The settings are stored before anything else because geLevelName and the
                        // level label below read them back from AccountManagerUtils.
                        AccountManagerUtils.getInstance().setHelpSetting(entity.datas);

                        //模块状态
                        HelpApiState helpApiState = entity.datas.helpcenter_api_state;

                        if (helpApiState != null) {

                            // Clearing first keeps repeated resumes from appending the same tiles
                            // again.
                            headers.clear();
                            titles.clear();

                            // Each flag equal to "1" appends one icon and one title, and the tile
                            // order follows the order of these checks. For example, if only
                            // recharge_state and recharge3_state are "1", the grid shows two
                            // tiles: nav_3 with help_huafei, then nav_4 with help_huiming. Some
                            // blocks add the title before the icon, but each block adds one of
                            // each, so the lists stay paired.
                            if (!TextUtils.isEmpty(helpApiState.recharge_state) && helpApiState.recharge_state.equals("1")) {
                                headers.add(R.mipmap.help_home_nav_3);
                                titles.add(getString(R.string.help_huafei));
                            }

                            if (!TextUtils.isEmpty(helpApiState.recharge1_state) && helpApiState.recharge1_state.equals("1")) {
                                headers.add(R.mipmap.help_home_nav_5);
                                titles.add(getString(R.string.help_liuliang));
                            }

                            if (!TextUtils.isEmpty(helpApiState.recharge2_state) && helpApiState.recharge2_state.equals("1")) {
                                titles.add(getString(R.string.help_jiayou));
                                headers.add(R.mipmap.help_home_nav_1);
                            }

                            if (!TextUtils.isEmpty(helpApiState.recharge3_state) && helpApiState.recharge3_state.equals("1")) {
                                titles.add(getString(R.string.help_huiming));
                                headers.add(R.mipmap.help_home_nav_4);
                            }

                            if (!TextUtils.isEmpty(helpApiState.recharge4_state) && helpApiState.recharge4_state.equals("1")) {
                                titles.add(getString(R.string.help_games));
                                headers.add(R.mipmap.help_home_nav_8);
                            }

                            if (!TextUtils.isEmpty(helpApiState.recharge5_state) && helpApiState.recharge5_state.equals("1")) {
                                titles.add(getString(R.string.help_qq));
                                headers.add(R.mipmap.help_home_nav_6);
                            }

                            if (!TextUtils.isEmpty(helpApiState.recharge6_state) && helpApiState.recharge6_state.equals("1")) {
                                titles.add(getString(R.string.help_kuandai));
                                headers.add(R.mipmap.help_home_nav_2);
                            }

                            if (!TextUtils.isEmpty(helpApiState.recharge7_state) && helpApiState.recharge7_state.equals("1")) {
                                headers.add(R.mipmap.help_home_nav_7);
                                titles.add(getString(R.string.help_lipin));
                            }

                            // Tells the adapter that the shared lists changed so the grid redraws
                            // with the rebuilt tiles.
                            helpHomeNavigationAdapter.notifyDataSetChanged();
                        }

                        // Reads back the help user that checkUser stored just before this request
                        // was made.
                        helpUserInfo = AccountManagerUtils.getInstance().getHelpUser();

                        Log.e("TAG", "kkk->" + String.valueOf(helpUserInfo));

                        if (helpUserInfo != null) {

                            //是否开通邀请二维码
                            if (helpUserInfo.qualification == 1) {

                                invite_code_tv.setVisibility(View.VISIBLE);
                            }

                            //是否开通店铺 -1未申请 0申请1已开通
                            if (helpUserInfo.open_store.equals("-1")) {

                                // Unapplied users get the "apply to open a shop" icon and label.
                                // Every other open_store value gets the collect-money icon and
                                // label, which matches the three-way routing in onClick.
                                invite_code_tv2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_kaidian, null), null, null);
                                invite_code_tv2.setText("申请开店");

                            } else {

                                invite_code_tv2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_collectmoney, null), null, null);
                                invite_code_tv2.setText("收款");
                            }

                            //可用积分
                            bangfu_keyong_jifen.setText(helpUserInfo.available_points + "");
                            //总积分
                            bangfu_zong_jifen.setText("帮扶积分" + helpUserInfo.total_help_points);

                            // A non-null role list shows the tag row. Each role id 20, 2, 3, 4 or
                            // 5 then reveals its own tag, labelled with geLevelName. Tags shown by
                            // an earlier response are not hidden again here.
                            if (helpUserInfo.role != null) {
                                tag_ll.setVisibility(View.VISIBLE);

                                for (RoleValue roleValue : helpUserInfo.role) {

                                    if (!TextUtils.isEmpty(roleValue.id)) {
                                        // Role id 20 also fetches the category "7" earnings into
                                        // the merchant row and reveals that row. Its tag stores 7,
                                        // the category, whereas the other tags store their own
                                        // role id.
                                        if (Integer.parseInt(roleValue.id) == 20) {
                                            getPointsByCats("7");
                                            tag_shangjia.setText(geLevelName(roleValue.id));
                                            tag_shangjia.setVisibility(View.VISIBLE);
                                            shangjia_ll.setVisibility(View.VISIBLE);
                                            tag_shangjia.setTag(7);
                                        }
                                    }
                                    if (!TextUtils.isEmpty(roleValue.id)) {
                                        if (Integer.parseInt(roleValue.id) == 2) {
                                            tag_chuangke.setText(geLevelName(roleValue.id));
                                            tag_chuangke.setVisibility(View.VISIBLE);
                                            tag_chuangke.setTag(2);
                                        }
                                    }
                                    if (!TextUtils.isEmpty(roleValue.id)) {
                                        if (Integer.parseInt(roleValue.id) == 3) {
                                            tag_chuangtou.setText(geLevelName(roleValue.id));
                                            tag_chuangtou.setVisibility(View.VISIBLE);
                                            tag_chuangtou.setTag(3);
                                        }
                                    }
                                    if (!TextUtils.isEmpty(roleValue.id)) {
                                        if (Integer.parseInt(roleValue.id) == 4) {
                                            tag_chuangtou_f.setText(geLevelName(roleValue.id));
                                            tag_chuangtou_f.setVisibility(View.VISIBLE);
                                            tag_chuangtou_f.setTag(4);
                                        }
                                    }
                                    if (!TextUtils.isEmpty(roleValue.id)) {
                                        if (Integer.parseInt(roleValue.id) == 5) {
                                            tag_zongma.setText(geLevelName(roleValue.id));
                                            tag_zongma.setVisibility(View.VISIBLE);
                                            tag_zongma.setTag(5);
                                        }
                                    }
                                }
                            } else {
                                tag_ll.setVisibility(View.GONE);
                            }

                            //用户级别
                            if (helpUserInfo.user_level == 3) {
                                isSHiye = true;
                            }
                            //用户昵称
                            help_name_tv.setText(helpUserInfo.user_name);

                            // The numeric level is turned into a string so it can match Level.val
                            // in getLevel. For example, level 2 shows the name of the level entry
                            // whose val is "2".
                            vip_leve_tv.setText(getLevel(AccountManagerUtils.getInstance().getHelpSetting().user_level, helpUserInfo.user_level + ""));
                            mengxiang_ll.setVisibility(View.VISIBLE);

                            //获取收益
                            getPointsByCats("");
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<HelpSetting>> call, Throwable t) {

            }
        });

    }

    /**
     * First step of the chain. Only an error_code of "0" stores the returned help user and
     * continues to getSysConf. Any other code, an empty body or a failure ends the chain without
     * changing the screen.
     */
    public void checkUser() {
        Call<BaseObjectType<HelpUserInfo>> call = NetworkRequest.getInstance().checkUser(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<HelpUserInfo>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<HelpUserInfo>> call, Response<BaseObjectType<HelpUserInfo>> response) {
                if (response.body() != null) {
                    BaseObjectType<HelpUserInfo> entity = response.body();
                    if (entity != null && TextUtils.equals(entity.error_code, "0")) {
                        AccountManagerUtils.getInstance().setHelp_user(entity.datas);

                        //系统信息
                        getSysConf();
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<HelpUserInfo>> call, Throwable t) {

            }
        });
    }

    /**
     * Uses a plain Callback rather than ProgressRequestCallback. cats is final so that the
     * callback can tell which row to fill. An empty cats writes the general earnings row, and any
     * other value, "7" in this class, writes the merchant row. Each row gets day_total and "累计收益"
     * followed by total.
     */
    public void getPointsByCats(final String cats) {
        Call<BaseObjectType<HelpPointsByCats>> call = NetworkRequest.getInstance().getPointsByCats(AccountManagerUtils.getInstance().getUserkey(), cats);
        call.enqueue(new Callback<BaseObjectType<HelpPointsByCats>>() {
            @Override
            public void onResponse(Call<BaseObjectType<HelpPointsByCats>> call, Response<BaseObjectType<HelpPointsByCats>> response) {
                if (response.body() != null) {
                    BaseObjectType<HelpPointsByCats> entity = response.body();
                    if (entity != null && TextUtils.equals(entity.error_code, "0")) {
                        if (TextUtils.isEmpty(cats)) {
                            shouyi_tv1.setText(entity.getObject().day_total);
                            shouyi_tv2.setText("累计收益" + entity.getObject().total);
                        } else {
                            shangjia_tv1.setText(entity.getObject().day_total);
                            shangjia_tv2.setText("累计收益" + entity.getObject().total);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectType<HelpPointsByCats>> call, Throwable t) {

            }
        });
    }

    /**
     * 获取二维码链接
     */
    public void getShareLink() {
        // Success here is judged by the code field against Constant.SUCCESS_CODE, not by
        // error_code as in the other requests. The returned url is passed to the invite screen as
        // STRING_EXTRA.
        Call<BaseObjectType<ShareLinks>> call = NetworkRequest.getInstance().getShareLink(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<ShareLinks>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<ShareLinks>> call, Response<BaseObjectType<ShareLinks>> response) {
                if (response.body() != null) {
                    BaseObjectType<ShareLinks> entity = response.body();
                    if (entity != null && TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                        ShareLinks shareLinks = entity.datas;
                        Intent intent = new Intent(HelpHomeActivity.this, InviteCodeActivity.class);
                        intent.putExtra("STRING_EXTRA", shareLinks.url);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<ShareLinks>> call, Throwable t) {

            }
        });

    }


}
