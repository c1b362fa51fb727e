/*
 * Runs the second profile step: it fetches a nickname, background colors and avatars for the user
 * key, lets the user pick a sex, one of six color swatches and an avatar from a horizontal
 * carousel, then submits the choices and opens PerfectInfo3Activity. The chosen values live in
 * isSex, isColor and isAvatar. The click handler, the server reply and the message handler all
 * write them, and the next button reads them. The handler is passed to SimpleAdapter and applies a
 * color on arg1 1 and an avatar on arg1 2. The scroll listener rescales visible carousel items so
 * the one nearest the middle of the screen is drawn largest.
 */
package com.galvebex.ui.wanshan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.home.ColorTextView;
import com.galvebex.ui.newwanshan.SimpleAdapter;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerfectInfo2Activity extends TextHeaderActivity {
    private ColorTextView login_arv, ct_01, ct_02,
            ct_03, ct_04, ct_05, ct_06;
    private EditText name_tv;
    private RecyclerView icon_name_item;
    private ImageView gril_iv, boy_iv, avatar_iv, sex_iv, mimi_iv, random_iv;
    /**
     * Both lists start empty; a successful reply replaces them with the server lists, and the
     * carousel adapter gets the new avatar list through UpdateView.
     */
    private List<PerfectInfoVo.BgColor> myColorList = new ArrayList<>();
    private List<PerfectInfoVo.Avatar> myImagesList = new ArrayList<>();
    private SampleColorAdapter coloradapter;
    private SampleImagesAdapter imagesadapter;
    /**
     * These three selections are what completeInformation submits. Color and avatar stay empty
     * strings until the server lists arrive or the user picks one; isSex starts as "2", the same
     * code the gril_iv branch sets.
     */
    private String isColor = "";
    private String isAvatar = "";// 头像
    private String isSex = "2";// 性别
    /**
     * One slot per swatch, ct_01 to ct_06, kept so onClick can look up the color behind the tapped
     * swatch.
     */
    private PerfectInfoVo.BgColor bgColor1 = null;
    private PerfectInfoVo.BgColor bgColor2 = null;
    private PerfectInfoVo.BgColor bgColor3 = null;
    private PerfectInfoVo.BgColor bgColor4 = null;
    private PerfectInfoVo.BgColor bgColor5 = null;
    private PerfectInfoVo.BgColor bgColor6 = null;
    private LinearLayoutManager mLinearLayoutManager;
    private int mScreenWidth;// 屏幕宽度
    private SimpleAdapter simpleAdapter;
    private int mMinWidth;// 最小宽度
    private int mMaxWidth;// 最大宽度
    /**
     * This is the scale range for carousel items: an item equally far from both screen edges gets
     * MAX_SCALE, and one touching or crossing an edge gets MIN_SCALE.
     */
    private static final float MIN_SCALE = 0.85f;// 最小缩放
    private static final float MAX_SCALE = 1.65f;// 最大缩放

    /**
     * This is set on every setContentLayout, so it holds the most recent instance;
     * PerfectInfo3Activity uses it to finish this screen once tags are saved.
     */
    public static PerfectInfo2Activity perfectInfo2Activity;//注意引用场景

    @Override
    public void setContentLayout() {
        perfectInfo2Activity = this;
        setContentView(R.layout.activity_main2);
    }

    @Override
    public void initTitleBar() {
        // 设置标题栏信息
        initHeaderStyle(HeaderStyle.LEFT, "完善资料", "");
    }

    @Override
    public void initView() {

        // When the caller passes any non-empty STRING_EXTRA, the header's left view is hidden; a
        // missing or empty extra leaves it shown.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("STRING_EXTRA"))) {
            left.setVisibility(View.GONE);
        }

        // The adapter starts with the still-empty avatar list plus the handler; it is refilled
        // when getInformationParams succeeds.
        simpleAdapter = new SimpleAdapter(PerfectInfo2Activity.this, myImagesList, handler);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // For example, on a 1080 px wide screen mMinWidth = 302 (28 percent, truncated) and
        // mMaxWidth = 1080 - 604 = 476.
        mMinWidth = (int) (mScreenWidth * 0.28f);
        mMaxWidth = mScreenWidth - 2 * mMinWidth;
        icon_name_item = (RecyclerView) findViewById(R.id.icon_name_item);
        mLinearLayoutManager = new LinearLayoutManager(PerfectInfo2Activity.this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The snap helper settles a fling with the nearest item centred, and the scroll listener
        // draws that item at the largest scale.
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(icon_name_item);
        icon_name_item.setLayoutManager(mLinearLayoutManager);
        icon_name_item.setAdapter(simpleAdapter);
        icon_name_item.addOnScrollListener(mOnScrollListener);
        login_arv = (ColorTextView) findViewById(R.id.login_arv);
        avatar_iv = (ImageView) findViewById(R.id.avatar_iv);
        sex_iv = (ImageView) findViewById(R.id.sex_iv);
        gril_iv = (ImageView) findViewById(R.id.gril_iv);
        boy_iv = (ImageView) findViewById(R.id.boy_iv);
        mimi_iv = (ImageView) findViewById(R.id.mimi_iv);
        gril_iv.setOnClickListener(this);
        boy_iv.setOnClickListener(this);
        mimi_iv.setOnClickListener(this);
        ct_01 = (ColorTextView) findViewById(R.id.ct_01);
        ct_02 = (ColorTextView) findViewById(R.id.ct_02);
        ct_03 = (ColorTextView) findViewById(R.id.ct_03);
        ct_04 = (ColorTextView) findViewById(R.id.ct_04);
        ct_05 = (ColorTextView) findViewById(R.id.ct_05);
        ct_06 = (ColorTextView) findViewById(R.id.ct_06);
        ct_01.setOnClickListener(this);
        ct_02.setOnClickListener(this);
        ct_03.setOnClickListener(this);
        ct_04.setOnClickListener(this);
        ct_05.setOnClickListener(this);
        ct_06.setOnClickListener(this);
        name_tv = (EditText) findViewById(R.id.name_tv);
        random_iv = (ImageView) findViewById(R.id.random_iv);
        random_iv.setOnClickListener(this);
        Message messages = new Message();
        messages.arg1 = 3;
        handler.sendMessage(messages);
        // This runs after every view is bound, because the reply writes to name_tv, the swatches,
        // login_arv and avatar_iv; Retrofit delivers the callback on the main thread.
        getInformationParams();
        findViewById(R.id.next_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A server-made nickname replaces the text field, overwriting anything the user typed.
            case R.id.random_iv:
                getSystemNickname();
                break;
            // Each sex button shows its highlighted icon (the resource ending in 2), resets the
            // other two, updates the sex_iv preview and stores its code: gril_iv is 2, boy_iv is
            // 1, mimi_iv is 3.
            case R.id.gril_iv:
                gril_iv.setImageResource(R.mipmap.new_icon_login_gril2);
                boy_iv.setImageResource(R.mipmap.new_icon_login_boy);
                mimi_iv.setImageResource(R.mipmap.new_icon_login_mimi);
                sex_iv.setImageResource(R.mipmap.my_girl);
                isSex = "2";
                break;
            case R.id.boy_iv:
                sex_iv.setImageResource(R.mipmap.my_boy);
                isSex = "1";
                boy_iv.setImageResource(R.mipmap.new_icon_login_boy2);
                gril_iv.setImageResource(R.mipmap.new_icon_login_gril);
                mimi_iv.setImageResource(R.mipmap.new_icon_login_mimi);
                break;
            case R.id.mimi_iv:
                sex_iv.setImageResource(R.mipmap.new_icon_login_mimi2);
                isSex = "3";
                mimi_iv.setImageResource(R.mipmap.new_icon_login_mimi2);
                boy_iv.setImageResource(R.mipmap.new_icon_login_boy);
                gril_iv.setImageResource(R.mipmap.new_icon_login_gril);
                break;
            // A swatch tap makes its color id the one submitted and previews it on login_arv; if
            // the value is empty, the id still changes but the preview keeps its old color.
            case R.id.ct_01:
                if (bgColor1 != null) {
                    isColor = bgColor1.bgcolor_id;
                    if (!TextUtils.isEmpty(bgColor1.value))
                        login_arv.setCtvBackgroundColor(Color.parseColor(bgColor1.value));
                    login_arv.invalidate();
                }
                break;
            case R.id.ct_02:
                if (bgColor2 != null) {
                    isColor = bgColor2.bgcolor_id;
                    if (!TextUtils.isEmpty(bgColor2.value))
                        login_arv.setCtvBackgroundColor(Color.parseColor(bgColor2.value));
                    login_arv.invalidate();
                }
                break;
            case R.id.ct_03:
                if (bgColor3 != null) {
                    isColor = bgColor3.bgcolor_id;
                    if (!TextUtils.isEmpty(bgColor3.value))
                        login_arv.setCtvBackgroundColor(Color.parseColor(bgColor3.value));
                    login_arv.invalidate();
                }
                break;
            case R.id.ct_04:
                if (bgColor4 != null) {
                    isColor = bgColor4.bgcolor_id;
                    if (!TextUtils.isEmpty(bgColor4.value))
                        login_arv.setCtvBackgroundColor(Color.parseColor(bgColor4.value));
                    login_arv.invalidate();
                }
                break;
            case R.id.ct_05:
                if (bgColor5 != null) {
                    isColor = bgColor5.bgcolor_id;
                    if (!TextUtils.isEmpty(bgColor5.value))
                        login_arv.setCtvBackgroundColor(Color.parseColor(bgColor5.value));
                    login_arv.invalidate();
                }
                break;
            case R.id.ct_06:
                if (bgColor6 != null) {
                    isColor = bgColor6.bgcolor_id;
                    if (!TextUtils.isEmpty(bgColor6.value))
                        login_arv.setCtvBackgroundColor(Color.parseColor(bgColor6.value));
                    login_arv.invalidate();
                }
                break;
            // The nickname is read at tap time and sent exactly as typed; it is not checked here,
            // so an empty field goes out as an empty string.
            case R.id.next_tv:
                String nickname = name_tv.getText().toString();
                completeInformation(nickname, isAvatar, isColor, isSex);
                break;
        }
    }

    /**
     * The body does nothing and does not call super, so the back key never closes this screen.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }


    /**
     * This loads the screen's options for the signed-in user key. Only SUCCESS_CODE fills the
     * screen; FAILURE_CODE shows the server message, and any other code or a transport failure
     * leaves every view and selection as it was.
     */
    public void getInformationParams() {
        Call<BaseObjectType<PerfectInfoVo>> call = NetworkRequest.getInstance().getInformationParams(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new Callback<BaseObjectType<PerfectInfoVo>>() {

            @Override
            public void onResponse(Call<BaseObjectType<PerfectInfoVo>> call, Response<BaseObjectType<PerfectInfoVo>> response) {
                // Retrofit returns a null body for non-2xx replies, so those stop here.
                if (response.body() == null) return;
                BaseObjectType<PerfectInfoVo> entity = response.body();
                if (entity == null) return;
                if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                    name_tv.setText(entity.datas.nickname);
                    myColorList = entity.datas.bgcolor;
                    myImagesList = entity.datas.avatar;
                    simpleAdapter.UpdateView(myImagesList);

                    // The first six colors map to swatches ct_01 through ct_06 in order. Extra
                    // colors are ignored, and swatches without a color stay unset and ignore taps.
                    // Color.parseColor throws on a null, empty or unparseable value, so every
                    // swatch and the preview skip a null or empty one.
                    if (myColorList != null && myColorList.size() >= 1) {
                        bgColor1 = myColorList.get(0);
                    }
                    if (myColorList != null && myColorList.size() >= 2) {
                        bgColor2 = myColorList.get(1);
                    }
                    if (myColorList != null && myColorList.size() >= 3) {
                        bgColor3 = myColorList.get(2);
                    }
                    if (myColorList != null && myColorList.size() >= 4) {
                        bgColor4 = myColorList.get(3);
                    }
                    if (myColorList != null && myColorList.size() >= 5) {
                        bgColor5 = myColorList.get(4);
                    }
                    if (myColorList != null && myColorList.size() >= 6) {
                        bgColor6 = myColorList.get(5);
                    }
                    if (bgColor1 != null) {
                        if (!TextUtils.isEmpty(bgColor1.value))
                            ct_01.setCtvBackgroundColor(Color.parseColor(bgColor1.value));
                        ct_01.invalidate();
                    }
                    if (bgColor2 != null) {
                        if (!TextUtils.isEmpty(bgColor2.value))
                            ct_02.setCtvBackgroundColor(Color.parseColor(bgColor2.value));
                        ct_02.invalidate();
                    }
                    if (bgColor3 != null) {
                        if (!TextUtils.isEmpty(bgColor3.value))
                            ct_03.setCtvBackgroundColor(Color.parseColor(bgColor3.value));
                        ct_03.invalidate();
                    }
                    if (bgColor4 != null) {
                        if (!TextUtils.isEmpty(bgColor4.value))
                            ct_04.setCtvBackgroundColor(Color.parseColor(bgColor4.value));
                        ct_04.invalidate();
                    }
                    if (bgColor5 != null) {
                        if (!TextUtils.isEmpty(bgColor5.value))
                            ct_05.setCtvBackgroundColor(Color.parseColor(bgColor5.value));
                        ct_05.invalidate();
                    }
                    if (bgColor6 != null) {
                        if (!TextUtils.isEmpty(bgColor6.value))
                            ct_06.setCtvBackgroundColor(Color.parseColor(bgColor6.value));
                        ct_06.invalidate();
                    }


                    // The first color (the same one held in bgColor1) becomes the default
                    // selection, so a submit without any tap still sends a color id.
                    if (myColorList != null && !myColorList.isEmpty()) {
                        PerfectInfoVo.BgColor bgColor = entity.datas.bgcolor.get(0);
                        isColor = bgColor.bgcolor_id;
                        if (!TextUtils.isEmpty(bgColor.value))
                            login_arv.setCtvBackgroundColor(Color.parseColor(bgColor.value));
                        login_arv.invalidate();
                    }

                    // In the same way, the first avatar becomes the default and is loaded into
                    // avatar_iv; with no avatars, isAvatar stays empty.
                    if (myImagesList != null && !myImagesList.isEmpty()) {
                        PerfectInfoVo.Avatar avatar = entity.datas.avatar.get(0);
                        isAvatar = avatar.avatar_id;
                        GlideUtils.loadImage(PerfectInfo2Activity.this, avatar.url, avatar_iv);
                    }
                } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                    showShortToast(entity.msg);
                }
            }

            @Override
            public void onFailure(Call<BaseObjectType<PerfectInfoVo>> call, Throwable t) {

            }
        });
    }


    /**
     * This fetches a generated nickname for the user key. Only the nickname from the reply is
     * used, and a transport failure leaves the field unchanged.
     */
    public void getSystemNickname() {
        Call<BaseObjectType<PerfectInfoVo>> call = NetworkRequest.getInstance().getSystemNickname(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PerfectInfoVo>>(PerfectInfo2Activity.this, "加载中...") {
            @Override
            public void onFailureCallback(Call<BaseObjectType<PerfectInfoVo>> call, Throwable t) {
            }

            @Override
            public void onResponseCallback(Call<BaseObjectType<PerfectInfoVo>> call, Response<BaseObjectType<PerfectInfoVo>> response) {
                if (response.body() == null) return;
                BaseObjectType<PerfectInfoVo> entity = response.body();
                if (entity == null) return;
                if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                    name_tv.setText(entity.datas.nickname);
                } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                    showShortToast(entity.msg);
                }
            }
        });
    }


    /**
     * All four choices are submitted with the user key. On SUCCESS_CODE it opens
     * PerfectInfo3Activity without finishing this one; that screen finishes it later through
     * perfectInfo2Activity.
     */
    public void completeInformation(String nickname, String avatar_id, String bgcolor_id, String sex) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().completeInformation(AccountManagerUtils.getInstance().getUserkey(), nickname, avatar_id, bgcolor_id, sex);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(PerfectInfo2Activity.this, "正在提交...") {
            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {
            }

            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() == null) return;
                BaseObjectType entity = response.body();
                if (entity == null) return;
                if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                    Intent intent = new Intent(PerfectInfo2Activity.this, PerfectInfo3Activity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                    showShortToast(entity.msg);
                }
            }
        });
    }

    /**
     * The handler is built without a Looper during field setup on the main thread, so it runs on
     * the main looper. arg1 1 expects a BgColor in obj and arg1 2 an Avatar; any other arg1 value
     * does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1:
                    // Color.parseColor needs a non-empty, valid color string here, so any BgColor
                    // sent with arg1 1 must carry one.
                    PerfectInfoVo.BgColor colors = (PerfectInfoVo.BgColor) msg.obj;
                    login_arv.setCtvBackgroundColor(Color.parseColor(colors.value));
                    login_arv.invalidate();
                    isColor = colors.bgcolor_id;
                    break;
                case 2:
                    PerfectInfoVo.Avatar avatar = (PerfectInfoVo.Avatar) msg.obj;
                    GlideUtils.loadImage(PerfectInfo2Activity.this, avatar.url, avatar_iv);
                    isAvatar = avatar.avatar_id;
                    break;
            }
        }
    };

    /**
     * This recomputes each visible item's scale from how centred it is. childLeft is measured from
     * the RecyclerView's left edge and childRight from the screen's right edge, so the two gaps
     * compare fairly when the list spans the full screen width.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            float mTempViewScale;
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {

                LinearLayout child = (LinearLayout) recyclerView.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                int childLeft = child.getLeft();// 左侧距离父容器RecyclerView的左侧距离
                // Each pass also forces a 230 by 230 layout size with a 3 px right margin before
                // scaling.
                layoutParams.rightMargin = 3;
                layoutParams.height = 230;
                int childRight = mScreenWidth - child.getRight();// 右侧距离屏幕右侧的距离

                // The smaller edge gap divided by the larger is 1 for a centred item and falls
                // toward 0 near an edge; an item cut off by either edge gets 0.
                if (childLeft >= 0 && childRight >= 0) {// 中间
                    mTempViewScale = (float) Math.min(childLeft, childRight) * 1.0f / Math.max(childLeft, childRight);
                } else {// 两边
                    mTempViewScale = 0.0f;
                }
                Log.e("tag", "percent = " + mTempViewScale);
                // This maps the 0 to 1 ratio onto 0.85 to 1.65. On a 1080 px screen, an item with
                // left 200 has right gap 1080 - 430 = 650, ratio about 0.31 and scale 0.85 + 0.31
                // × 0.8, about 1.10; a centred item at left 425 gets 1.65.
                float scaleFactor = MIN_SCALE + Math.abs(mTempViewScale) * (MAX_SCALE - MIN_SCALE);
                Log.e("tag", "scaleFactor = " + scaleFactor);
                layoutParams.width = 230;
                child.setLayoutParams(layoutParams);
                child.setScaleY(scaleFactor);
                child.setScaleX(scaleFactor);
            }

        }
    };


}
