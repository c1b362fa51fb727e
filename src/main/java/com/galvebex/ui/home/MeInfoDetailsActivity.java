package com.galvebex.ui.home;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.fragment.DongtaiFragment;
import com.galvebex.ui.fragment.ShoucangFragment;
import com.galvebex.ui.fragment.XinxiangFragment;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;

import retrofit2.Call;
import retrofit2.Response;

public class MeInfoDetailsActivity extends TextHeaderActivity {
    private ImageView sex_iv;
    private ImageView meinfo_bg;
    private ImageView me_avatar_iv;
    private ColorTextView me_avatar_bg;
    private TextView name_tv;
    private TextView title0;
    private View title0_v;
    private boolean isTitle0 = true;
    private TextView title2;
    private View title2_v;
    private boolean isTitle2 = false;
    private TextView title1;
    private View title1_v;
    private boolean isTitle1 = false;
    private XinxiangFragment catergoryFragment;
    private DongtaiFragment dongtaiFragment;
    private ShoucangFragment shoucangFragment;
    private FragmentManager fragmentManager;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_meinfo);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "", "设置");
    }

    @Override
    public void initView() {
        sex_iv = (ImageView) findViewById(R.id.sex_iv);
        meinfo_bg = (ImageView) findViewById(R.id.meinfo_bg);
        me_avatar_iv = (ImageView) findViewById(R.id.me_avatar_iv);
        me_avatar_bg = (ColorTextView) findViewById(R.id.me_avatar_bg);
        name_tv = (TextView) findViewById(R.id.name_tv);
        title0 = (TextView) findViewById(R.id.title0);
        title2 = (TextView) findViewById(R.id.title2);
        title1 = (TextView) findViewById(R.id.title1);
        title0_v = findViewById(R.id.title0_v);
        title2_v = findViewById(R.id.title2_v);
        title1_v = findViewById(R.id.title1_v);
        findViewById(R.id.title0_ll).setOnClickListener(this);
        findViewById(R.id.title2_ll).setOnClickListener(this);
        findViewById(R.id.title1_ll).setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        dongtaiFragment = (DongtaiFragment) fragmentManager.findFragmentByTag(DongtaiFragment.class.getName());
        catergoryFragment = (XinxiangFragment) fragmentManager.findFragmentByTag(XinxiangFragment.class.getName());
        shoucangFragment = (ShoucangFragment) fragmentManager.findFragmentByTag(ShoucangFragment.class.getName());
        setTabeSlection(0);
        getMemberConfig();
    }

    public void setDataView(MeInfoIndex entity) {
      if (entity!=null){
          MeInfoIndex.MeInfo data = entity.conf;
          GlideUtils.AraImage(this, data.bgimage_url, meinfo_bg);
          GlideUtils.AraImage(this, data.avatar_url, me_avatar_iv);
          if (!TextUtils.isEmpty(data.bgcolor_value)) {
              me_avatar_bg.setCtvBackgroundColor(Color.parseColor(data.bgcolor_value));
          }
          name_tv.setText(data.nickname);
          if (data.sex.equals("1")) {
              GlideUtils.loadImage(this, R.mipmap.my_boy, sex_iv);
          }
          if (data.sex.equals("2")) {
              GlideUtils.loadImage(this, R.mipmap.my_girl, sex_iv);
          }
          if (data.sex.equals("3")) {
              GlideUtils.loadImage(this, R.mipmap.icon_login_mimi, sex_iv);
          }
      }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title0_ll:
                if (!isTitle0){
                    isTitle0=true;
                    isTitle2=false;
                    isTitle1=false;
                    title0.setTextColor(getResources().getColor(R.color.color_white));
                    title0_v.setVisibility(View.VISIBLE);
                    title2.setTextColor(getResources().getColor(R.color.colorT1));
                    title2_v.setVisibility(View.GONE);
                    title1.setTextColor(getResources().getColor(R.color.colorT1));
                    title1_v.setVisibility(View.GONE);
                    setTabeSlection(0);
                }
                break;
            case R.id.title2_ll:
                if (!isTitle2){
                    isTitle0=false;
                    isTitle2=true;
                    isTitle1=false;
                    title0.setTextColor(getResources().getColor(R.color.colorT1));
                    title0_v.setVisibility(View.GONE);
                    title2.setTextColor(getResources().getColor(R.color.color_white));
                    title2_v.setVisibility(View.VISIBLE);
                    title1.setTextColor(getResources().getColor(R.color.colorT1));
                    title1_v.setVisibility(View.GONE);
                    setTabeSlection(1);
                }
                break;
            case R.id.title1_ll:
                if (!isTitle1){
                    isTitle1=true;
                    isTitle2=false;
                    isTitle0=false;
                    title0.setTextColor(getResources().getColor(R.color.colorT1));
                    title0_v.setVisibility(View.GONE);
                    title2.setTextColor(getResources().getColor(R.color.colorT1));
                    title2_v.setVisibility(View.GONE);
                    title1.setTextColor(getResources().getColor(R.color.color_white));
                    title1_v.setVisibility(View.VISIBLE);
                    setTabeSlection(2);
                }
                break;
        }
    }
    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示DongtaiFragment，1表示XinxiangFragment，2表示ShoucangFragment。
     */
    private void setTabeSlection(int index) {
        // 开启一个Fragment事务，并先隐藏所有的Fragment
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (dongtaiFragment == null) {
                    // 如果DongtaiFragment为空，则创建一个并添加到界面上
                    dongtaiFragment = DongtaiFragment.newInstance();
                    transaction.add(R.id.container_fragment, dongtaiFragment, DongtaiFragment.class.getName());
                } else {
                    // 如果DongtaiFragment不为空，则直接将它显示出来
                    transaction.show(dongtaiFragment);
                }
                break;
            case 1:
                if (catergoryFragment == null) {
                    // 如果XinxiangFragment为空，则创建一个并添加到界面上
                    catergoryFragment = XinxiangFragment.newInstance();
                    transaction.add(R.id.container_fragment, catergoryFragment, XinxiangFragment.class.getName());
                } else {
                    // 如果XinxiangFragment不为空，则直接将它显示出来
                    transaction.show(catergoryFragment);
                }
                break;
            case 2:
                if (shoucangFragment == null) {
                    // 如果ShoucangFragment为空，则创建一个并添加到界面上
                    shoucangFragment = ShoucangFragment.newInstance();
                    transaction.add(R.id.container_fragment, shoucangFragment, ShoucangFragment.class.getName());
                } else {
                    // 如果ShoucangFragment不为空，则直接将它显示出来
                    transaction.show(shoucangFragment);
                }
                break;

        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (dongtaiFragment != null) {
            transaction.hide(dongtaiFragment);
        }
        if (catergoryFragment != null) {
            transaction.hide(catergoryFragment);
        }
        if (shoucangFragment != null) {
            transaction.hide(shoucangFragment);
        }
    }
    public void getMemberConfig() {
        Call<BaseObjectType<MeInfoIndex>> call = NetworkRequest.getInstance().getMemberConfig(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<MeInfoIndex>>(this, "加载个人信息") {
            @Override
            public void onFailureCallback(Call<BaseObjectType<MeInfoIndex>> call, Throwable t) {
            }

            @Override
            public void onResponseCallback(Call<BaseObjectType<MeInfoIndex>> call, Response<BaseObjectType<MeInfoIndex>> response) {
                if (response.body() != null) {
                    BaseObjectType<MeInfoIndex> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            setDataView(entity.datas);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            showShortToast(entity.msg);
                        }
                    }
                }
            }
        });
    }
}
