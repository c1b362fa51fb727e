package com.galvebex.ui.home;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galvebex.R;
import com.galvebex.dialog.LoginMarketDialog6;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReadActivity extends TextHeaderActivity implements ReadFragment.FragmentInteraction
{
    private SlidingUpPanelLayout mLayout;
    private ImageView shadowView;
    private ReaderViewPager2 readerViewPager;
    private RecyclerView recyclerView;
    private FrameLayout fr_ll;
    private EditText home_search;
    private ImageView bianshen_ccv1,search_null_iv;
    private TextView title0,title,title1;
    private View title0_v,title_v,title1_v;
    private List<AnwerInfo.DataBean.SubDataBean>     datas;
    private long exitTime;
    public List<MoodData.MoodItem> moodItemList = new ArrayList<>();
    private boolean isTitle0 = false;
    private boolean isTitle = true;
    private boolean isTitle1 = false;
    public boolean has_more = false;
    public boolean isSearch = false;
    /**
     * Page counter for whichever mode is active. It is reset to 1 on every tab switch or new
     * search.
     */
    private int page=1;
    /**
     * Number of moods on a full page, taken from each first page; updateView uses it to find the
     * page that holds a mood.
     */
    private int pageSize=1;
    /**
     * Starts as "newest", matching the title tab, whose isTitle flag starts true.
     */
    private String tag="newest";
    private String wordKeys="";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_read);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.NONE,"最新","");
    }

    @Override
    public void initView() {
        initSlidingUoPanel();
        home_search=findViewById(R.id.home_search);
        title0=findViewById(R.id.title0);
        title=findViewById(R.id.title);
        title1=findViewById(R.id.title1);
        title0_v=findViewById(R.id.title0_v);
        title_v=findViewById(R.id.title_v);
        title1_v=findViewById(R.id.title1_v);
        findViewById(R.id.title0_ll).setOnClickListener(this);
        findViewById(R.id.title_ll).setOnClickListener(this);
        findViewById(R.id.title1_ll).setOnClickListener(this);
        findViewById(R.id.login_pwd_show).setOnClickListener(this);
        findViewById(R.id.right_load).setOnClickListener(this);
        findViewById(R.id.me_info).setOnClickListener(this);
        findViewById(R.id.mixin_ll).setOnClickListener(this);
        findViewById(R.id.miquan_ll).setOnClickListener(this);
        findViewById(R.id.messages_iv).setOnClickListener(this);

        fr_ll=findViewById(R.id.fr_ll);
        bianshen_ccv1=findViewById(R.id.bianshen_ccv1);
        search_null_iv=findViewById(R.id.search_null_iv);

        // When notifications look disabled, offer a dialog. Picking option 1 opens the system
        // settings screen.
        if (!isNotificationEnabled(this)){
            final LoginMarketDialog6 loginMarketDialog6=new LoginMarketDialog6(this, new LoginMarketDialog6.OnItemSpeAfterMarket() {
                @Override
                public void onAfterMarket(int position, String tag) {
                    if (position==1){
                        goToSet();
                    }
                }
            });
            loginMarketDialog6.show();
        }
    }
    private void goToSet() {
        if (Build.VERSION.SDK_INT >= 1) {
            Intent intent = new Intent("android.settings.SETTINGS");
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent("android.settings.SETTINGS");
            startActivity(intent);
        }
    }
    /**
     * 检测通知栏权限
     *
     * @param context
     * @return true 开启 ， false 关闭
     */
    private boolean isNotificationEnabled(Context context) {

        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the object passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reloads the list, unread state and push tags on every resume unless Constant.isImages is
     * set. In that case one reload is skipped and the flag is cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!Constant.isImages){
            Constant.isImages=false;
            // Reloads page 1 of the current mode, search or tag list (cPage false). This replaces
            // the list and rebuilds the pager.
            page=1;
            if (isSearch){
                feelingSearch(wordKeys,page+"",false);
            }else {
                feelingList(tag,page+"",false);
            }
            messageIndex();
            // The push alias is the account id. The tags are "release" plus "tag" followed by the
            // account id, for example account 42 gives "tag42".
            Set<String> set = new HashSet<>();
            set.add("release");
            set.add("tag"+AccountManagerUtils.getInstance().getUser().account_id);
            JPushInterface.setAliasAndTags(this,AccountManagerUtils.getInstance().getUser().account_id,set);
        }else {
            Constant.isImages=false;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Search clears all three tab highlights. An empty keyword only shows a toast.
            // Otherwise it switches to search mode and loads search page 1, which replaces the
            // list.
            case R.id.login_pwd_show:
                isTitle1=false;
                isTitle=false;
                isTitle0=false;
                title0.setTextColor(getResources().getColor(R.color.colorT1));
                title0.setTextSize(13);
                title0_v.setVisibility(View.GONE);
                title.setTextColor(getResources().getColor(R.color.colorT1));
                title.setTextSize(13);
                title_v.setVisibility(View.GONE);
                title1.setTextColor(getResources().getColor(R.color.colorT1));
                title1.setTextSize(13);
                title1_v.setVisibility(View.GONE);
                wordKeys=home_search.getText().toString();
                if (TextUtils.isEmpty(wordKeys)){
                    showShortToast("搜索关键词不能为空");
                }else {
                    isSearch=true;
                    page=1;
                    feelingSearch(wordKeys,page+"",false);
                }
                break;
            case R.id.messages_iv:
                Intent messageintent=new Intent(this, MessagesInfoActivity.class);
                startActivity(messageintent);
                break;
            // Tabs map to tags: title0 is "recommend", title is "newest", title1 is "hottest". The
            // guard skips the reload when the tab is already selected. Switching clears the search
            // box, leaves search mode and restarts at page 1.
            case R.id.title0_ll:
                if (!isTitle0){
                    isTitle0=true;
                    isTitle=false;
                    isTitle1=false;
                    title0.setTextColor(getResources().getColor(R.color.color_white));
                    title0.setTextSize(15);
                    title0_v.setVisibility(View.VISIBLE);
                    title.setTextColor(getResources().getColor(R.color.colorT1));
                    title.setTextSize(13);
                    title_v.setVisibility(View.GONE);
                    title1.setTextColor(getResources().getColor(R.color.colorT1));
                    title1.setTextSize(13);
                    title1_v.setVisibility(View.GONE);
                    home_search.setText("");
                    isSearch=false;
                    tag="recommend";
                    page=1;
                    feelingList(tag,page+"",false);
                }
                break;
            case R.id.title1_ll:
                if (!isTitle1){
                    isTitle1=true;
                    isTitle=false;
                    isTitle0=false;
                    title0.setTextColor(getResources().getColor(R.color.colorT1));
                    title0.setTextSize(13);
                    title0_v.setVisibility(View.GONE);
                    title.setTextColor(getResources().getColor(R.color.colorT1));
                    title.setTextSize(13);
                    title_v.setVisibility(View.GONE);
                    title1.setTextColor(getResources().getColor(R.color.color_white));
                    title1.setTextSize(15);
                    title1_v.setVisibility(View.VISIBLE);
                    home_search.setText("");
                    isSearch=false;
                    tag="hottest";
                    page=1;
                    feelingList(tag,page+"",false);
                }
                break;
            case R.id.title_ll:
                if (!isTitle){
                    isTitle0=false;
                    isTitle=true;
                    isTitle1=false;
                    title0.setTextColor(getResources().getColor(R.color.colorT1));
                    title0.setTextSize(13);
                    title0_v.setVisibility(View.GONE);
                    title.setTextColor(getResources().getColor(R.color.color_white));
                    title.setTextSize(15);
                    title_v.setVisibility(View.VISIBLE);
                    title1.setTextColor(getResources().getColor(R.color.colorT1));
                    title1.setTextSize(13);
                    title1_v.setVisibility(View.GONE);
                    home_search.setText("");
                    isSearch=false;
                    tag="newest";
                    page=1;
                    feelingList(tag,page+"",false);
                }
                break;
            case R.id.right_load:
                Intent intent=new Intent(this, FabuXinqActivity.class);
                startActivity(intent);
                break;
            case R.id.mixin_ll:
                Intent Secretintent=new Intent(this,SecretLetterActivity.class);
                startActivity(Secretintent);
                break;
            // Unlike the title tab, this always reloads "newest" page 1, even if that tab is
            // already selected.
            case R.id.miquan_ll:
                isTitle0=false;
                isTitle=true;
                isTitle1=false;
                title0.setTextColor(getResources().getColor(R.color.colorT1));
                title0.setTextSize(13);
                title0_v.setVisibility(View.GONE);
                title.setTextColor(getResources().getColor(R.color.color_white));
                title.setTextSize(15);
                title_v.setVisibility(View.VISIBLE);
                title1.setTextColor(getResources().getColor(R.color.colorT1));
                title1.setTextSize(13);
                title1_v.setVisibility(View.GONE);
                home_search.setText("");
                isSearch=false;
                tag="newest";
                page=1;
                feelingList(tag,page+"",false);
                break;
            case R.id.me_info:
                Intent Infointent=new Intent(this,MeInfoActivity.class);
                startActivity(Infointent);
                break;
            default:
                break;
        }
    }
    private void initReadViewPager() {
        // Called after every first-page load, so the pager gets the adapter again and starts over
        // at the first item.
        shadowView = findViewById(R.id.shadowView);
        readerViewPager = (ReaderViewPager2) findViewById(R.id.readerViewPager);
        readerViewPager.setAdapter(fragmentPagerAdapter);
        readerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the shadow with the swipe. On a 1080 px wide pager with 300 px scrolled,
                // it sits at x = 780.
                shadowView.setTranslationX(readerViewPager.getWidth() - positionOffsetPixels);
            }

            // Records the visible index in positions, which updateView relies on when isF is true.
            // On the last loaded item, if the server reported has_more, it fetches the next page
            // and appends it. The request matches the current mode, search or tag list.
            @Override
            public void onPageSelected(int position) {
                positions=position;
                // load the next page when the last item is reached
                if (position==moodItemList.size()-1&&has_more){
                    // page goes up before the request. With 20 items loaded from page 1, selecting
                    // index 19 requests page 2.
                    page= page+1;
                    if (isSearch){
                        feelingSearch(wordKeys,page+"",true);
                    }else {
                        feelingList(tag,page+"",true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initSlidingUoPanel() {
        // The drag panel is set to 80% of the display height. A 1920 px display gives 1536 px.
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        int height=getWindowManager().getDefaultDisplay().getHeight();
        LinearLayout dragView = (LinearLayout) findViewById(R.id.dragView);
        SlidingUpPanelLayout.LayoutParams params = new SlidingUpPanelLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.8f));
        dragView.setLayoutParams(params);
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("", "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i("", "onPanelStateChanged " + newState);
            }
        });

        // Tapping the faded area collapses the panel.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
    }


    private FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        // Only runs when no fragment exists yet for this position. Later changes reach the
        // fragment through instantiateItem.
        @Override
        public Fragment getItem(int position) {
            MoodData.MoodItem moodItem=moodItemList.get(position);
            return ReadFragment.newInstance(moodItem);
        }

        @Override
        public int getCount() {
            return moodItemList.size();
        }

        // FragmentPagerAdapter reuses a fragment already attached for this position and skips
        // getItem. The current item is pushed into it here so a reused fragment shows fresh data
        // after the list has been replaced or changed.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MoodData.MoodItem moodItem=moodItemList.get(position);
            final ReadFragment fragment = (ReadFragment) super.instantiateItem(container, position);


            fragment.updateArguments(moodItem);
            return fragment;
        }

        // POSITION_NONE makes every notifyDataSetChanged rebuild all attached pages. A single item
        // swapped in by the update methods then shows at once.
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    };
    /**
     * 心情列表
     */
    public void feelingList(String tag, String page, final boolean cPage) {
        Call<BaseObjectType<MoodData>> call = NetworkRequest.getInstance().feelingList(AccountManagerUtils.getInstance().getUserkey(),tag,page);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<MoodData>>(this,"加载数据...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<MoodData>> call, Response<BaseObjectType<MoodData>> response) {
                if (response.body() != null) {
                    BaseObjectType<MoodData> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            if (!cPage){
                                if (entity.datas.lists==null){
                                    search_null_iv.setVisibility(View.VISIBLE);
                                    fr_ll.setBackgroundColor(getResources().getColor(R.color.colorTheme));
                                    moodItemList.clear();
                                }else {
                                    search_null_iv.setVisibility(View.GONE);
                                    fr_ll.setBackground(getResources().getDrawable(R.mipmap.reading_bg));
                                    // Replaces the list reference instead of copying. The adapter
                                    // reads moodItemList on every call, so it follows the new
                                    // list.
                                    moodItemList = entity.datas.lists;
                                    pageSize = moodItemList.size();
                                }
                                // has_more is taken from every successful response. It gates the
                                // load-next-page step in onPageSelected.
                                has_more=entity.datas.has_more;
                                initReadViewPager();
                            }else {
                                if (entity.datas.lists!=null){
                                    moodItemList.addAll(entity.datas.lists);
                                }
                                has_more=entity.datas.has_more;
                                fragmentPagerAdapter.notifyDataSetChanged();
                            }

                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            showShortToast(entity.msg);
                        }
                    }
                }
            }
            @Override
            public void onFailureCallback(Call<BaseObjectType<MoodData>> call, Throwable t) {
                if (cPage){
                    ReadActivity.this.page--;
                }
            }
        });

    }
    /**
     * 心情搜索
     */
    public void feelingSearch(String keywords, String page, final boolean cPage) {
        Call<BaseObjectType<MoodData>> call = NetworkRequest.getInstance().feelingSearch(AccountManagerUtils.getInstance().getUserkey(),keywords,page);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<MoodData>>(this,"加载数据...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<MoodData>> call, Response<BaseObjectType<MoodData>> response) {
                if (response.body() != null) {
                    BaseObjectType<MoodData> entity = response.body();

                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            if (!cPage){
                                if (entity.datas.lists==null){
                                    search_null_iv.setVisibility(View.VISIBLE);
                                    fr_ll.setBackgroundColor(getResources().getColor(R.color.colorTheme));
                                    moodItemList.clear();
                                }else {
                                    search_null_iv.setVisibility(View.GONE);
                                    fr_ll.setBackground(getResources().getDrawable(R.mipmap.reading_bg));
                                    moodItemList = entity.datas.lists;
                                    pageSize = moodItemList.size();
                                }
                                has_more=entity.datas.has_more;
                                initReadViewPager();
                            }else {
                                if (entity.datas.lists!=null){
                                    moodItemList.addAll(entity.datas.lists);
                                }
                                has_more=entity.datas.has_more;
                                fragmentPagerAdapter.notifyDataSetChanged();
                            }

                        }  else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            showShortToast(entity.msg);
                        }
                    }
                }
            }
            @Override
            public void onFailureCallback(Call<BaseObjectType<MoodData>> call, Throwable t) {
                if (cPage){
                    ReadActivity.this.page--;
                }
            }
        });

    }/**
     * 心情搜索修改某一条数据
     */
    public void UpdatefeelingSearchs(String keywords, String page, final String feeling_ids, final boolean isFeelingId) {
        Call<BaseObjectType<MoodData>> call = NetworkRequest.getInstance().feelingSearch(AccountManagerUtils.getInstance().getUserkey(),keywords,page);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<MoodData>>(this,"加载数据...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<MoodData>> call, Response<BaseObjectType<MoodData>> response) {
                if (response.body() != null) {
                    BaseObjectType<MoodData> entity = response.body();

                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {

                            if (entity.datas.lists!=null){
                                for (int i = 0; i <entity.datas.lists.size() ; i++) {
                                    MoodData.MoodItem moodItem=entity.datas.lists.get(i);
                                    if (isFeelingId){
                                        moodItemList.set(positions,moodItem);
                                        fragmentPagerAdapter.notifyDataSetChanged();
                                        break;
                                    }else {
                                        if (moodItem.feeling_id.equals(feeling_ids)){
                                            moodItemList.set(getPosi(feeling_ids),moodItem);
                                            fragmentPagerAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            }
                        }  else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            showShortToast(entity.msg);
                        }
                    }
                }
            }
            @Override
            public void onFailureCallback(Call<BaseObjectType<MoodData>> call, Throwable t) {
            }
        });

    }  /**
     * 心情列表修改某一条数据
     */
    public void UpdatefeelingLists(String tag, String page, final String feeling_ids, final boolean isFeelingId) {
        Call<BaseObjectType<MoodData>> call = NetworkRequest.getInstance().feelingList(AccountManagerUtils.getInstance().getUserkey(),tag,page);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<MoodData>>(this,"加载数据...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<MoodData>> call, Response<BaseObjectType<MoodData>> response) {
                if (response.body() != null) {
                    BaseObjectType<MoodData> entity = response.body();

                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            if (entity.datas.lists!=null){
                                for (int i = 0; i <entity.datas.lists.size() ; i++) {
                                    MoodData.MoodItem moodItem=entity.datas.lists.get(i);
                                    if (isFeelingId){

                                        moodItemList.set(positions,moodItem);
                                        fragmentPagerAdapter.notifyDataSetChanged();
                                        break;
                                    }else {
                                        if (moodItem.feeling_id.equals(feeling_ids)){
                                            moodItemList.set(getPosi(feeling_ids),moodItem);
                                            fragmentPagerAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            }

                        }  else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            showShortToast(entity.msg);
                        }
                    }
                }
            }
            @Override
            public void onFailureCallback(Call<BaseObjectType<MoodData>> call, Throwable t) {
            }
        });

    }
    /**
     * Returns the index of the first item whose feeling_id equals feeling_ids, or -1 when none
     * matches. Items with a null feeling_id are skipped.
     */
    public int getPosi(String feeling_ids){
        Log.e("AAA","--->"+feeling_ids);
        int posi=-1;
        for (int i = 0; i <moodItemList.size() ; i++) {
            MoodData.MoodItem moodItem=moodItemList.get(i);
            Log.e("AAA","--->"+moodItem.toString());
            if (moodItem.feeling_id!=null&&moodItem.feeling_id.equals(feeling_ids)){
                posi=i;
                break;
            }
        }
        return posi;
    }
    @Override
    public void onBackPressed() {
        if((System.currentTimeMillis()-exitTime) > 2000){
            showShortToast(getString(R.string.tips_exit_str));
            exitTime = System.currentTimeMillis();
        }else{
            if (mLayout != null &&
                    (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }else {
                super.onBackPressed();
            }
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in every onStart but unregistered only in onDestroy. Registration errors are
        // swallowed.
        registerBackReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver!=null){
            unregisterReceiver(receiver);
        }
    }
    private int positions=0;
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    private  void  registerBackReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.MESSAGE_BACK_HOME_EXTRA);
        try {
            registerReceiver(receiver,intentFilter);
        }catch (Exception e){
        }
    }

    /**
     * Fragment callback that refreshes one item. The source, search or tag list, follows the
     * current mode, and the request uses wordKeys and tag with the page that holds the item, or
     * the current page when isF is set.
     */
    @Override
    public void updateView(String feeling_id, boolean isF) {
        String itemPage = (isF ? page : getPosi(feeling_id) / pageSize + 1) + "";
        if (isSearch){
            UpdatefeelingSearchs(wordKeys,itemPage,feeling_id,isF);
        }else {
            UpdatefeelingLists(tag,itemPage,feeling_id,isF);
        }
    }
    /**
     * Stores the unread state in Constant.isMessagesVo. It shows the badge when any of type1 to
     * type4 is set and hides it otherwise.
     */
    public void messageIndex() {
        Call<BaseObjectType<IsMessagesVo>> call = NetworkRequest.getInstance().messageIndex(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new Callback<BaseObjectType<IsMessagesVo>>() {
            @Override
            public void onResponse(Call<BaseObjectType<IsMessagesVo>> call, Response<BaseObjectType<IsMessagesVo>> response) {
                if (response.body() != null) {
                    BaseObjectType<IsMessagesVo> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            IsMessagesVo isMessagesVo=entity.datas;
                            Constant.isMessagesVo=isMessagesVo;
                            if (bianshen_ccv1!=null){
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
}
