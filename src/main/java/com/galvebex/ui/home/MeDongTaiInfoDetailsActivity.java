/*
 * Shows one feed post under its author's header. initTitleBar reads the post id from
 * "OBJECT_EXTRA". initView requests the post and fills the header from Constant.meInfoIndex or
 * Constant.otherInfoIndex, depending on the "stc_id" extra. When the post arrives, its comment
 * list is attached to the item, and the detail fragment is created from them. The fragment reports
 * likes and collects back through updateView, which asks it to reload the post.
 */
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
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.me.SettingActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * * 动态查看别人个人信息
 * * 或者
 * * 自己的个人首页动态进入
 */
public class MeDongTaiInfoDetailsActivity extends TextHeaderActivity implements ReadXinqingDetailsFragment.FragmentInteraction {
    private FragmentManager fragmentManager;
    private ReadXinqingDetailsFragment readXinqingDetailsFragment;

    private ImageView me_avatar_iv;//头像 或图片
    private ImageView meinfo_bg;//背景图
    private ColorTextView me_avatar_bg;//背景颜色
    private TextView name_tv;//昵称
    private TextView title0;//动态
    private ImageView sex_iv;//性别

    /**
     * Set in initTitleBar from "OBJECT_EXTRA"; the same id goes to the request and to the
     * fragment.
     */
    private String message_id;//动态id

    /**
     * Filled only by a successful getFeelingInfo response. The fragment is built from it, so it
     * must be set before setTabeSlection runs.
     */
    private MoodData.MoodItem moodItem;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_medongtaiinfodetails);

    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "", "设置");
        message_id = getIntent().getStringExtra("OBJECT_EXTRA");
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

        // No fragment is added here. setTabeSlection runs only from the request callback, once the
        // post data exist.
        fragmentManager = getSupportFragmentManager();
        //获取动态数据
        getFeelingInfo(message_id);

        // "me" uses the signed-in user's cached profile, and "other" uses the one
        // HomeInfoDetailsActivity stored. If the cache is null, or stc_id is some other value, the
        // header keeps its layout defaults.
        if (getIntent().getStringExtra("stc_id").equals("me")){
            if (Constant.meInfoIndex  != null){
                setDataView(Constant.meInfoIndex );
            }
        }else if (getIntent().getStringExtra("stc_id").equals("other")){
            if (Constant.otherInfoIndex  != null){
                setDataView(Constant.otherInfoIndex );
            }
        }

        //TODO 消息
        this.findViewById(R.id.messages_iv).setOnClickListener(this);
        //TODO 写死的变身
        this.findViewById(R.id.bianshen_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.messages_iv://TODO 消息
                Intent messageintent = new Intent(this, MessagesInfoActivity.class);
                startActivity(messageintent);
                break;
            case R.id.bianshen_tv://TODO 写死的变身
                AddCouponsDialog addCouponsDialog = new AddCouponsDialog (this);
                addCouponsDialog.show();
                break;

        }
    }

    public void setDataView(MeInfoIndex meInfoIndex) {
        if (meInfoIndex != null) {

            MeInfoIndex.MeInfo meInfo = meInfoIndex.conf;
            // Uses bgimage2_url, whereas the profile screen loads bgimage_url into this view.
            GlideUtils.AraImage(this, meInfo.bgimage2_url, meinfo_bg);
            GlideUtils.AraImage(this, meInfo.avatar_url, me_avatar_iv);

            if (!TextUtils.isEmpty(meInfo.bgcolor_value)) {
                me_avatar_bg.setCtvBackgroundColor(Color.parseColor(meInfo.bgcolor_value));
            }

            name_tv.setText(meInfo.nickname);

            // Same mapping as the profile screen: "1", "2" and "3" each pick an icon, and any
            // other value leaves sex_iv unchanged.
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
     * 设置tab选中效果
     *
     * @param index
     */
    private void setTabeSlection(int index) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:

                if (readXinqingDetailsFragment == null) {
                    // The new fragment gets the loaded item, the post id and the author id from
                    // "STRING_EXTRA". It is added without a tag, so this activity reaches it only
                    // through the field.
                    readXinqingDetailsFragment = ReadXinqingDetailsFragment.newInstance(moodItem,message_id, getIntent().getStringExtra("STRING_EXTRA"));
                    transaction.add(R.id.container_fragment, readXinqingDetailsFragment);
                } else {
                    // On a later successful load the existing fragment is only shown again; it is
                    // not rebuilt with the new moodItem.
                    transaction.show(readXinqingDetailsFragment);
                }
                break;
        }
        // This commits even after the activity's state has been saved, so the change can be lost
        // on restore.
        transaction.commitAllowingStateLoss();
    }


    /**
     * 隐藏所有fragment
     *
     * @param fragmentTransaction
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {

        if (readXinqingDetailsFragment != null) {
            fragmentTransaction.hide(readXinqingDetailsFragment);
        }

    }

    /**
     * The parameter shadows the field of the same name. initView passes the field, so both hold
     * the same id.
     */
    public void getFeelingInfo(String message_id) {
        Call<BaseObjectType<MoodData>> call = NetworkRequest.getInstance().getFeelingInfo(AccountManagerUtils.getInstance().getUserkey(), getIntent().getStringExtra("STRING_EXTRA"), message_id);
        call.enqueue(new Callback<BaseObjectType<MoodData>>() {
            @Override
            public void onResponse(Call<BaseObjectType<MoodData>> call, Response<BaseObjectType<MoodData>> response) {
                if (response.body() != null) {
                    BaseObjectType<MoodData> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {//成功

                            // Comments arrive beside feeling_info rather than inside it, so they
                            // are copied onto the item and the fragment receives everything in one
                            // object.
                            moodItem = entity.datas.feeling_info;
                            moodItem.comment_list = entity.datas.comment_list;
                            //展示心情详情
                            setTabeSlection(0);

                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {//失败
                            showShortToast(entity.msg);
                        }
                    }
                }
            }

            // Failures are ignored, so no fragment is created and the content area stays empty.
            @Override
            public void onFailure(Call<BaseObjectType<MoodData>> call, Throwable t) {
            }
        });
    }


    /** A like or collect in the detail fragment went through: show the post as it now stands. */
    @Override
    public void updateView(String feeling_id) {
        // Assumes a successful load has already created the fragment, because the field is null
        // until then. The reload uses the given feeling_id together with this screen's message_id.
        readXinqingDetailsFragment.getFeelingInfo(feeling_id, message_id);
    }
}
