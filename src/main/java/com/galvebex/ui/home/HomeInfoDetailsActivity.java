/*
 * Shows another user's profile page. initView binds the header views, shows or creates the feed
 * fragment for the user id passed as "STRING_EXTRA", and then requests that user's account info.
 * When the request succeeds, setDataView fills the background, avatar, colour, nickname and sex
 * icon. It also stores the data in Constant.otherInfoIndex, where MeDongTaiInfoDetailsActivity can
 * read it. The header's right button opens SettingActivity, and the two clickable views open
 * MessagesInfoActivity or an AddCouponsDialog.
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
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.fragment.HomeDongtaiFragment;
import com.galvebex.ui.me.SettingActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 首页 点击查看别人个人信息
 */
public class HomeInfoDetailsActivity extends TextHeaderActivity {

    /**
     * Assigned in initView; setTabeSlection begins its transactions on it, so it must be set
     * before that call.
     */
    private FragmentManager fragmentManager;
    /**
     * Null until setTabeSlection adds the fragment, unless initView finds an already restored
     * instance by its tag.
     */
    private HomeDongtaiFragment dongtaiFragment;

    private ImageView me_avatar_iv;//头像 或图片
    private ImageView meinfo_bg;//背景图
    private ColorTextView me_avatar_bg;//背景颜色
    private TextView name_tv;//昵称
    private TextView title0;//动态
    private ImageView sex_iv;//性别

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_homeinfodetails);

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

        fragmentManager = getSupportFragmentManager();
        // The lookup uses the class-name tag that setTabeSlection gives the fragment when it adds
        // it. After the activity is recreated, the restored fragment is reused instead of a second
        // copy being added.
        dongtaiFragment = (HomeDongtaiFragment) fragmentManager.findFragmentByTag(HomeDongtaiFragment.class.getName());

        setTabeSlection(0);

        // The request is asynchronous, so the header views keep their layout defaults until the
        // callback calls setDataView.
        getMemberConfig();

        //TODO 写死变身
        this.findViewById(R.id.bianshen_tv).setOnClickListener(this);
        //TODO 消息
        this.findViewById(R.id.messages_iv).setOnClickListener(this);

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


    /**
     * A null argument is ignored. Otherwise the whole object is cached in Constant.otherInfoIndex
     * before any view is filled, so a later post screen opened with stc_id "other" shows the same
     * header without a new request.
     */
    public void setDataView(MeInfoIndex meInfoIndex) {
        if (meInfoIndex != null) {

            //保存别人首页的信息供 动态详情页面 头像等信息的展示
            Constant.otherInfoIndex = meInfoIndex;

            MeInfoIndex.MeInfo meInfo = meInfoIndex.conf;
            // This screen uses bgimage_url, while MeDongTaiInfoDetailsActivity uses bgimage2_url
            // for the same view.
            GlideUtils.AraImage(this, meInfo.bgimage_url, meinfo_bg);
            GlideUtils.AraImage(this, meInfo.avatar_url, me_avatar_iv);

            // Empty values are skipped. A value such as "#FF8800" is parsed by Color.parseColor
            // into an int colour.
            if (!TextUtils.isEmpty(meInfo.bgcolor_value)) {
                me_avatar_bg.setCtvBackgroundColor(Color.parseColor(meInfo.bgcolor_value));
            }

            name_tv.setText(meInfo.nickname);

            // The codes "1", "2" and "3" each select one icon. Any other value leaves sex_iv as
            // the layout set it.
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
        // Everything is hidden first, so only the chosen tab stays visible once the transaction
        // commits.
        hideFragments(transaction);
        switch (index) {
            case 0:

                // Only index 0 is handled. The first call creates the fragment for the user id
                // from the intent and adds it under its tag; later calls only show it again.
                if (dongtaiFragment == null) {
                    dongtaiFragment = HomeDongtaiFragment.newInstance(getIntent().getStringExtra("STRING_EXTRA"));
                    transaction.add(R.id.container_fragment, dongtaiFragment, HomeDongtaiFragment.class.getName());
                } else {
                    transaction.show(dongtaiFragment);
                }
                break;


        }
        // This commits even after the activity has saved its state; in that case the change can be
        // lost if the activity is later restored.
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

    }

    public void getMemberConfig() {
        // The call sends the signed-in account's user key together with the id of the profile
        // being viewed.
        Call<BaseObjectType<MeInfoIndex>> call = NetworkRequest.getInstance().getOtherAccountInfo(AccountManagerUtils.getInstance().getUserkey(), getIntent().getStringExtra("STRING_EXTRA"));
        call.enqueue(new ProgressRequestCallback<BaseObjectType<MeInfoIndex>>(this, "加载个人信息") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<MeInfoIndex>> call, Response<BaseObjectType<MeInfoIndex>> response) {
                if (response.body() != null) {
                    BaseObjectType<MeInfoIndex> entity = response.body();
                    if (entity != null) {
                        // SUCCESS_CODE fills the views and FAILURE_CODE shows the server's msg;
                        // any other code, or a null body, changes nothing.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {//成功
                            setDataView(entity.datas);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {//失败
                            showShortToast(entity.msg);
                        }
                    }
                }
            }

            // Network failures are ignored, and the header keeps its layout defaults.
            @Override
            public void onFailureCallback(Call<BaseObjectType<MeInfoIndex>> call, Throwable t) {
            }
        });
    }

}
