package com.galvebex.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.AddCouponsDialog;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.fragment.DongtaiFragment;
import com.galvebex.ui.fragment.ShoucangFragment;
import com.galvebex.ui.fragment.XinxiangFragment;
import com.galvebex.ui.me.SettingActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页 登录 我的个人信息
 */
public class MeInfoActivity extends TextHeaderActivity {

    private FragmentManager fragmentManager;
    private DongtaiFragment dongtaiFragment;
    private XinxiangFragment catergoryFragment;
    private ShoucangFragment  shoucangFragment;

    private ImageView me_avatar_iv;//头像 或图片
    private ImageView meinfo_bg;//背景图
    private ColorTextView me_avatar_bg;//背景颜色
    private TextView name_tv;//昵称
    private TextView title0;//动态
    private TextView title1;//收藏

    private View title0_v;//动态
    private View title2_v; //新想
    private View title1_v; //收藏

    /**
     * Exactly one of these three flags is true; a tap on the already selected tab is ignored.
     */
    private boolean isTitle0 = true;//用于判断选中是否是当前项
    private  boolean isTitle2 = false;
    private  boolean isTitle1 = false;

    private ImageView bianshen_ccv1;
    private TextView title2;//新想
    private ImageView sex_iv;//性别

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_meinfo);

    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "", "设置");

    }
    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        //TODO 点击title右侧设置按钮
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);

    }
    @Override
    public void initView() {

        this.sex_iv = (ImageView) this.findViewById(R.id.sex_iv);
        this.meinfo_bg = (ImageView) this.findViewById(R.id.meinfo_bg);
        this.me_avatar_iv = (ImageView) this.findViewById(R.id.me_avatar_iv);
        this.me_avatar_bg = (ColorTextView) this.findViewById(R.id.me_avatar_bg);
        this.name_tv = (TextView) this.findViewById(R.id.name_tv);

        this.title0 =  (TextView) this.findViewById(R.id.title0);
        this.title2 =  (TextView) this.findViewById(R.id.title2);
        this.title1 =  (TextView) this.findViewById(R.id.title1);

        this.title0_v =   this.findViewById(R.id.title0_v);
        this.title2_v =   this.findViewById(R.id.title2_v);
        this.title1_v =    this.findViewById(R.id.title1_v);

        //变身小图标
        this.bianshen_ccv1 = (ImageView) this.findViewById(R.id.bianshen_ccv1);
        this.findViewById(R.id.title0_ll).setOnClickListener(this);//点击动态
        this.findViewById(R.id.title2_ll).setOnClickListener(this);//点击新想
        this.findViewById(R.id.title1_ll).setOnClickListener(this);//点击收藏
        //TODO 写死的变身
        this.findViewById(R.id.bianshen_tv).setOnClickListener(this);
        //TODO 消息
        this.findViewById(R.id.messages_iv).setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
        dongtaiFragment = (DongtaiFragment) fragmentManager.findFragmentByTag(DongtaiFragment.class.getName());
        catergoryFragment = (XinxiangFragment) fragmentManager.findFragmentByTag(XinxiangFragment.class.getName());
        shoucangFragment = (ShoucangFragment) fragmentManager.findFragmentByTag(ShoucangFragment.class.getName());
        //TODO 判断点击新想进来的
        if (TextUtils.isEmpty(getIntent().getStringExtra("stc_id"))){
            setTabeSlection(0);
        }else {
            setTabeSlection(1);
        }

        getMemberConfig();

    }

    /**
     * Caches the user's own profile in Constant.meInfoIndex for MeDongTaiInfoDetailsActivity when
     * "stc_id" is "me".
     */
    public void setDataView(MeInfoIndex meInfoIndex) {
        if (meInfoIndex != null) {

            //保存 自己的个人数据到全局静态
            Constant.meInfoIndex = meInfoIndex;

            MeInfoIndex.MeInfo meInfo = meInfoIndex.conf;//基本数据
            GlideUtils.AraImage(this, meInfo.bgimage_url, meinfo_bg);
            GlideUtils.AraImage(this, meInfo.avatar_url, me_avatar_iv);

            if (!TextUtils.isEmpty(meInfo.bgcolor_value)) {
                // Color.parseColor throws on a malformed value; only empty or null strings are
                // skipped.
                me_avatar_bg.setCtvBackgroundColor(Color.parseColor(meInfo.bgcolor_value));
                // Forces a redraw so the new background color appears at once.
                me_avatar_bg.invalidate();
            }

            name_tv.setText(meInfo.nickname);

            // sex must be non-null; values outside "1" to "3" leave the icon unchanged.
            if (meInfo.sex.equals("1")){
                GlideUtils.loadImage(this, R.mipmap.my_boy, sex_iv);//所有者性别
            }
            if (meInfo.sex.equals("2")){
                GlideUtils.loadImage(this, R.mipmap.my_girl, sex_iv);//所有者性别
            }
            if (meInfo.sex.equals("3")){
                GlideUtils.loadImage(this, R.mipmap.icon_login_mimi, sex_iv);//所有者性别
            }
        }

    }

    /**
     * Refreshed on every resume so the badge reflects messages read on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 调用获取消息类型接口
        messageIndex();
    }

    //获取消息类型
    public void messageIndex(){

        Call<BaseObjectType<IsMessagesVo>> call = NetworkRequest.getInstance().messageIndex(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new Callback<BaseObjectType<IsMessagesVo>>() {
            @Override
            public void onResponse(Call<BaseObjectType<IsMessagesVo>> call, Response<BaseObjectType<IsMessagesVo>> response) {

                if (response.body()!= null){
                    BaseObjectType<IsMessagesVo> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {//成功
                            IsMessagesVo isMessagesVo=entity.datas;

                            // Stored globally even when null, replacing any earlier value.
                            Constant.isMessagesVo=entity.datas;
                            if (isMessagesVo != null){
                                // The badge shows if any message type has unread items, and hides
                                // only when all four are false.
                                if (isMessagesVo.type1||isMessagesVo.type2||isMessagesVo.type3||isMessagesVo.type4){
                                    bianshen_ccv1.setVisibility(View.VISIBLE);
                                }else {
                                    bianshen_ccv1.setVisibility(View.GONE);
                                }
                            }

                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseObjectType<IsMessagesVo>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.messages_iv://TODO 消息
                Intent messageintent = new Intent(this, MessagesInfoActivity.class);
                startActivity(messageintent);
                break;
            case R.id.title0_ll://TODO 动态

                // Each branch sets its own flag, highlights its title, hides the other indicators,
                // then swaps the fragment; the index passed matches the case order in
                // setTabeSlection.
                if (!isTitle0) {
                    isTitle0 = true;
                    isTitle2 = false;
                    isTitle1 = false;

                    title0.setTextColor(getResources().getColor(R.color.color_white));
                    title0_v.setVisibility(View.VISIBLE);

                    title2.setTextColor(getResources().getColor(R.color.colorT1));
                    title2_v.setVisibility(View.GONE);

                    title1.setTextColor(getResources().getColor(R.color.colorT1));
                    title1_v.setVisibility(View.GONE);


                    setTabeSlection(0);
                }
                break;
            case R.id.title2_ll://TODO 新想
                if (!isTitle2) {
                    isTitle0 = false;
                    isTitle2 = true;
                    isTitle1 = false;

                    title0.setTextColor(getResources().getColor(R.color.colorT1));
                    title0_v.setVisibility(View.GONE);

                    title2.setTextColor(getResources().getColor(R.color.color_white));
                    title2_v.setVisibility(View.VISIBLE);

                    title1.setTextColor(getResources().getColor(R.color.colorT1));
                    title1_v.setVisibility(View.GONE);


                    setTabeSlection(1);
                }
                break;
            case R.id.title1_ll://TODO 收藏
                if (!isTitle1) {
                    isTitle1 = true;
                    isTitle2 = false;
                    isTitle0 = false;

                    title0.setTextColor(getResources().getColor(R.color.colorT1));
                    title0_v.setVisibility(View.GONE);

                    title2.setTextColor(getResources().getColor(R.color.colorT1));
                    title2_v.setVisibility(View.GONE);

                    title1.setTextColor(getResources().getColor(R.color.color_white));
                    title1_v.setVisibility(View.VISIBLE);


                    setTabeSlection(2);
                }
                break;

            case R.id.bianshen_tv://TODO 写死的变身
                AddCouponsDialog addCouponsDialog = new AddCouponsDialog (this);
                addCouponsDialog.show();
                break;

        }
    }

    /**
     * 设置tab选中效果
     *
     * @param index
     */
    private void setTabeSlection(int index) {

        // Fragments are created lazily and then only hidden and shown, so each keeps its state
        // while switching tabs.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:

                if (dongtaiFragment == null) {
                    dongtaiFragment = DongtaiFragment.newInstance();
                    transaction.add(R.id.container_fragment, dongtaiFragment, DongtaiFragment.class.getName());
                } else {
                    transaction.show(dongtaiFragment);
                }
                break;
            case 1:
                if (catergoryFragment == null) {
                    catergoryFragment = XinxiangFragment.newInstance();
                    transaction.add(R.id.container_fragment, catergoryFragment, XinxiangFragment.class.getName());
                } else {
                    transaction.show(catergoryFragment);
                }
                break;
            case 2:
                if (shoucangFragment == null) {
                    shoucangFragment = ShoucangFragment.newInstance();
                    transaction.add(R.id.container_fragment, shoucangFragment, ShoucangFragment.class.getName());
                } else {
                    transaction.show(shoucangFragment);
                }
                break;
        }
        // Allows the commit even after state is saved, at the risk of losing this change on
        // restore.
        transaction.commitAllowingStateLoss();
    }


    /**
     * 隐藏所有fragment
     *
     * @param fragmentTransaction
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {

        if (dongtaiFragment != null) {
            fragmentTransaction.hide(dongtaiFragment);
        }
        if (catergoryFragment != null) {
            fragmentTransaction.hide(catergoryFragment);
        }
        if (shoucangFragment != null) {
            fragmentTransaction.hide(shoucangFragment);
        }

    }

    public void getMemberConfig() {
        // This loads the logged-in user's own profile; only the user key is sent.
        Call<BaseObjectType<MeInfoIndex>> call = NetworkRequest.getInstance().getMemberConfig(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<MeInfoIndex>>(this, "加载个人信息") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<MeInfoIndex>> call, Response<BaseObjectType<MeInfoIndex>> response) {
                if (response.body() != null) {
                    BaseObjectType<MeInfoIndex> entity = response.body();
                    if (entity != null) {
                        // Codes other than "200" and "400" and network failures are ignored with
                        // no message.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {//成功
                            setDataView(entity.datas);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {//失败
                            showShortToast(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<MeInfoIndex>> call, Throwable t) {
            }
        });
    }

}
