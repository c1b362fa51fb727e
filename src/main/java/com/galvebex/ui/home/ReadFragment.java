/*
 * Shows one MoodData.MoodItem in a fragment: author, time, avatar, content, like and comment
 * counts, the comment list and an image grid, and turns taps into network actions. The item comes
 * in through the arguments Bundle, is read in onCreate and drawn by setData, which initView calls
 * once the layout is inflated. Collect, admire, comment, delete-comment and block each enqueue a
 * Retrofit call through NetworkRequest with the current user key. On a success code each of them
 * calls the host's FragmentInteraction.updateView instead of changing these views itself. onAttach
 * requires the host activity to implement that interface.
 */
package com.galvebex.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvebex.R;
import com.galvebex.citypicker.utils.ToastUtils;
import com.galvebex.dialog.CartEditDialog;
import com.galvebex.dialog.JuBaoCouponsDialog;
import com.galvebex.dialog.LoginMarketDialog1;
import com.galvebex.dialog.LoginMarketDialog3;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.WebActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.MGridView;
import com.galvebex.view.condition.WarpLinearLayout;
import com.hitomi.tilibrary.style.index.NumberIndexIndicator;
import com.hitomi.tilibrary.style.progress.ProgressBarIndicator;
import com.hitomi.tilibrary.transfer.TransferConfig;
import com.hitomi.tilibrary.transfer.Transferee;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 阅读
 */
public class ReadFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance and updateArguments store the serialized MoodItem and
     * onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private int i_position = 0;
    /**
     * The item being shown; set from the arguments in onCreate or by updateArguments, and read by
     * every click handler for feeling_id, url, nickname and account_id.
     */
    private MoodData.MoodItem moodItem;
    /**
     * The host activity, cast in onAttach; every successful network action reports back through
     * its updateView.
     */
    private FragmentInteraction listterner;

    /**
     * Thumbnail urls (MoodImg.url) here and full urls (MoodImg.url2) in images2 are filled in the
     * same loop, so index i in both lists belongs to the same image and a grid position selects a
     * matching pair.
     */
    List<String> images = new ArrayList();
    List<String> images2 = new ArrayList();

    private View view;
    private WarpLinearLayout form_images;
    private MGridView gv_images;
    private WebView tv_question2;
    private TextView tv_question;
    private ScrollView sc_vv;
    private TextView name_tv;
    private TextView add_time;
    private ColorTextView me_avatar_bg;
    private ImageView me_avatar_iv;
    private TextView like_tv;
    private TextView msg_tv;
    private ImageView shoucang_iv;
    private ImageView dianzan_iv;
    private ImageView jubao_iv;
    private LinearLayout dianzan_ll;
    private LinearLayout huifu_ll;
    private ImageView guanggao;
    private ImageView guanggao2;
    private LinearLayout form_context;

    /**
     * transferee is created in onCreate, config is rebuilt by setData whenever image_list is
     * non-null, and options is used by NineGridAdapter for every grid cell.
     */
    protected Transferee transferee;
    protected TransferConfig config;
    protected DisplayImageOptions options;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof FragmentInteraction)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        listterner = (FragmentInteraction) activity;
    }

    /**
     * Puts the item in the arguments so onCreate can read it back when the fragment is created;
     * the item goes through putSerializable and must therefore be Serializable.
     */
    public static ReadFragment newInstance(MoodData.MoodItem moodItem) {
        ReadFragment fragment = new ReadFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, moodItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces both the field and the stored argument, so a later onCreate reads the new item;
     * views are not redrawn here, and setData must be called for that.
     */
    public void updateArguments(MoodData.MoodItem moodItem) {
        this.moodItem = moodItem;
        Bundle args = getArguments();
        if (args != null) {
            args.putSerializable(ARG_PARAM1, moodItem);
        }
    }

    /**
     * Sets up the image preview and the loader options before any view exists, because initView
     * and the adapter both depend on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transferee = Transferee.getDefault(getActivity());
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, at the cost of alpha;
        // resetViewBeforeLoading clears a reused cell before its new image arrives.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
        // Without arguments moodItem stays null, and setData then leaves the inflated layout
        // untouched.
        if (getArguments() != null) {
            moodItem = (MoodData.MoodItem) getArguments().getSerializable(ARG_PARAM1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_read, container, false);
        initView();
        return view;
    }

    /**
     * Binds all views and registers this fragment as the click listener for the ids handled in
     * onClick; it must run after view is inflated, and it ends by drawing moodItem.
     */
    private void initView() {
        gv_images = (MGridView) view.findViewById(R.id.gv_images);
        tv_question = (TextView) view.findViewById(R.id.tv_question);
        tv_question2 = (WebView) view.findViewById(R.id.tv_question2);
        name_tv = (TextView) view.findViewById(R.id.name_tv);
        add_time = (TextView) view.findViewById(R.id.add_time);
        me_avatar_bg = (ColorTextView) view.findViewById(R.id.me_avatar_bg);
        me_avatar_iv = (ImageView) view.findViewById(R.id.me_avatar_iv);
        like_tv = (TextView) view.findViewById(R.id.like_tv);
        msg_tv = (TextView) view.findViewById(R.id.msg_tv);
        shoucang_iv = (ImageView) view.findViewById(R.id.shoucang_iv);
        dianzan_iv = (ImageView) view.findViewById(R.id.dianzan_iv);
        jubao_iv = (ImageView) view.findViewById(R.id.jubao_iv);
        dianzan_ll = (LinearLayout) view.findViewById(R.id.dianzan_ll);
        huifu_ll = (LinearLayout) view.findViewById(R.id.huifu_ll);
        form_images = (WarpLinearLayout) view.findViewById(R.id.form_images);
        form_context = (LinearLayout) view.findViewById(R.id.form_context);
        view.findViewById(R.id.home_toubu_ll).setOnClickListener(this);
        guanggao = (ImageView) view.findViewById(R.id.guanggao);
        guanggao2 = (ImageView) view.findViewById(R.id.guanggao2);
        guanggao2.setOnClickListener(this);
        shoucang_iv.setOnClickListener(this);
        dianzan_ll.setOnClickListener(this);
        huifu_ll.setOnClickListener(this);
        jubao_iv.setOnClickListener(this);
        sc_vv = (ScrollView) view.findViewById(R.id.sc_vv);
        sc_vv.setOnClickListener(this);
        tv_question2.setOnClickListener(this);
        setData(moodItem);
    }

    /**
     * Chooses between two layouts by feeling_id. Example: feeling_id "" loads content as HTML into
     * the WebView, shows guanggao and hides guanggao2. feeling_id "12" puts the raw content into
     * tv_question and shows guanggao2 instead. A null item changes nothing.
     */
    public void setData(MoodData.MoodItem moodItem) {
        if (moodItem != null) {
            name_tv.setText(moodItem.nickname);
            add_time.setText(moodItem.add_time);
            if (TextUtils.isEmpty(moodItem.feeling_id)) {
                guanggao2.setVisibility(View.GONE);
                guanggao.setVisibility(View.VISIBLE);
                tv_question2.getSettings().setDefaultTextEncodingName("UTF-8");
                // A null base URL loads the content into an about:blank page; the text is treated
                // as UTF-8 HTML, matching the default encoding set just before.
                tv_question2.loadDataWithBaseURL(null, moodItem.content, "text/html", "UTF-8", null);
                tv_question.setVisibility(View.GONE);
                tv_question2.setVisibility(View.VISIBLE);
            } else {
                guanggao2.setVisibility(View.VISIBLE);
                tv_question2.setVisibility(View.GONE);
                tv_question.setVisibility(View.VISIBLE);
                guanggao.setVisibility(View.GONE);
                tv_question.setText(moodItem.content);
            }

            GlideUtils.AraImage(getActivity(), moodItem.avatar_url, me_avatar_iv);
            // The icon reflects only isCollected as it is at the time of drawing; collectFeeling
            // does not change it directly.
            if (moodItem.isCollected) {
                GlideUtils.loadImage(getActivity(), R.mipmap.home_collection2, shoucang_iv);
            } else {
                GlideUtils.loadImage(getActivity(), R.mipmap.home_collection1, shoucang_iv);
            }
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for unknown text; an empty value keeps the current
            // background.
            if (!TextUtils.isEmpty(moodItem.bgcolor_value)) {
                me_avatar_bg.setCtvBackgroundColor(Color.parseColor(moodItem.bgcolor_value));
            }
            like_tv.setText(moodItem.admire_num);
            msg_tv.setText(moodItem.comment_num);

            // Existing rows are removed first so that repeated setData calls do not stack
            // duplicate comments; a null or empty list leaves form_context's visibility as it was.
            form_context.removeAllViews();
            if (moodItem.comment_list != null) {
                // Each comment becomes an inflated row with its own click and long-click handlers
                // that capture that row's mood.
                for (final MoodData.Mood mood : moodItem.comment_list) {
                    form_context.setVisibility(View.VISIBLE);
                    View moodView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.activity_read_fromcontext, null);
                    TextView context_tv = (TextView) moodView.findViewById(R.id.context_tv);
                    TextView times_tv = (TextView) moodView.findViewById(R.id.times_tv);
                    times_tv.setText(mood.add_time_text);
                    String commentHtml = null;
                    // Without to_nickname the row reads "from:content"; with it the row reads
                    // "from 回复 to:content". Example: from "A", to "B", content "hi" gives A回复B:hi,
                    // with names in #72C1BB, the word in #505256 and the text in #B7BAC1, rendered
                    // by Html.fromHtml.
                    if (TextUtils.isEmpty(mood.to_nickname)) {
                        commentHtml = "<font color='#72C1BB'>" + mood.from_nickname +
                                ":</font><" +
                                "font color='#B7BAC1'>" + mood.content +
                                "</font>";
                    } else {
                        commentHtml = "<font color='#72C1BB'>" + mood.from_nickname +
                                "</font><" +
                                "font color='#505256'>" + "回复" + "</font>" +
                                "<font color='#72C1BB'>" + mood.to_nickname +
                                ":</font><" +
                                "font color='#B7BAC1'>" + mood.content +
                                "</font>";
                    }
                    context_tv.setText(Html.fromHtml(commentHtml));
                    moodView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tap on one's own comment only shows a toast; a tap on someone
                            // else's opens the reply popup addressed to that comment's from_id.
                            if (AccountManagerUtils.getInstance().getUser().account_id.equals(mood.from_id)) {
                                ToastUtils.showToast(getActivity(), "暂时不能评论");
                            } else {
                                showPopupWindow(mood.from_nickname, moodItem.feeling_id, mood.from_id);
                            }
                        }
                    });

                    moodView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Only the comment's author gets the dialog; choosing position 1 there
                            // deletes this comment by its id.
                            if (mood.from_id.equals(AccountManagerUtils.getInstance().getUser().account_id)) {
                                final LoginMarketDialog3 loginMarketDialog3 = new LoginMarketDialog3(getActivity(), new LoginMarketDialog3.OnItemSpeAfterMarket() {
                                    @Override
                                    public void onAfterMarket(int position, String weight) {
                                        if (position == 1) {
                                            deleteComment(mood.id, moodItem.feeling_id);
                                        }
                                    }
                                });
                                loginMarketDialog3.show();
                                return true;
                            }
                            // Only a long press that opens the dialog is consumed. Otherwise
                            // Android may also deliver the normal click to the row.
                            return false;
                        }
                    });
                    form_context.addView(moodView);
                }
            }
            // When image_list is null the lists, the grid and config are left as they were from
            // the previous call.
            if (moodItem.image_list != null) {

                images.clear();
                images2.clear();
                for (MoodData.MoodImg moodImg : moodItem.image_list) {
                    images.add(moodImg.url);
                    images2.add(moodImg.url2);
                }
                gv_images.setVisibility(View.VISIBLE);
                // Full urls are the source and short urls the thumbnails; bindListView ties the
                // preview to the grid cells through the iv_thum id, so the cell layout must keep
                // that id.
                config = TransferConfig.build()
                        .setSourceImageList(images2)
                        .setThumbnailImageList(images)
                        .setProgressIndicator(new ProgressBarIndicator())
                        .setIndexIndicator(new NumberIndexIndicator())
                        .setJustLoadHitImage(true)
                        .bindListView(gv_images, R.id.iv_thum);
                gv_images.setAdapter(new NineGridAdapter(images));
            }
        }
    }

    /**
     * Sends the comment id with the user key; on SUCCESS_CODE it asks the host to reload this
     * feeling with refresh false. Other codes and network failures show nothing.
     */
    public void deleteComment(final String id, final String feeling_id) {
        final Call<BaseObjectType> call = NetworkRequest.getInstance()
                .deleteComment(AccountManagerUtils.getInstance().getUserkey(), id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(getActivity(), "删除中...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType<IsMessagesVo> entity = response.body();
                    if (entity != null && TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                        listterner.updateView(feeling_id, false);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }

    /**
     * Dispatches the fragment-level clicks registered in initView by view id; comment rows and
     * grid cells have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With an empty feeling_id the header opens WebActivity in BANNER mode on
            // moodItem.url; otherwise it opens the author's details page by account_id.
            case R.id.home_toubu_ll:
                if (TextUtils.isEmpty(moodItem.feeling_id)) {
                    Intent intent1 = new Intent(getActivity(), WebActivity.class);
                    intent1.putExtra("TYPE", Constant.WebType.BANNER.ordinal());
                    intent1.putExtra("STRING_EXTRA", moodItem.url);
                    startActivity(intent1);
                } else {
                    Intent intent = new Intent(getActivity(), HomeInfoDetailsActivity.class);
                    intent.putExtra("STRING_EXTRA", moodItem.account_id);
                    startActivity(intent);
                }
                break;
            // guanggao2 is visible only for items that have a feeling_id; choosing position 1 in
            // the dialog blocks the item's author.
            case R.id.guanggao2:
                final LoginMarketDialog1 loginMarketDialog = new LoginMarketDialog1(getActivity(), new LoginMarketDialog1.OnItemSpeAfterMarket() {
                    @Override
                    public void onAfterMarket(int position, String text) {
                        if (position == 1) {
                            block_account(moodItem.feeling_id, moodItem.account_id);
                        }
                    }
                });
                loginMarketDialog.show();
                break;
            // The WebView is visible only for items without feeling_id, and a tap opens the same
            // page as the header does for that case.
            case R.id.tv_question2:
                if (TextUtils.isEmpty(moodItem.feeling_id)) {
                    Intent intent1 = new Intent(getActivity(), WebActivity.class);
                    intent1.putExtra("TYPE", Constant.WebType.BANNER.ordinal());
                    intent1.putExtra("STRING_EXTRA", moodItem.url);
                    startActivity(intent1);
                }
                break;
            case R.id.shoucang_iv:
                collectFeeling(moodItem.feeling_id);
                break;
            case R.id.dianzan_ll:
                admireFeeling(moodItem.feeling_id);
                break;
            case R.id.huifu_ll:
                // "0" as the target id addresses the reply to the feeling itself, whereas a tap on
                // a comment row passes that comment's from_id.
                showPopupWindow(moodItem.nickname, moodItem.feeling_id,"0");
                break;
            case R.id.jubao_iv:
                // Opens the report dialog for this feeling; the listener shows a toast only when
                // it reports a count of 1.
                JuBaoCouponsDialog addCouponsDialog = new JuBaoCouponsDialog(getActivity(), moodItem.feeling_id);
                addCouponsDialog.show();
                addCouponsDialog.setOnChangeListener(new CartEditDialog.OnChangeListener() {
                    @Override
                    public void change(int count) {
                        if (count == 1) {
                            Toast.makeText(getActivity(), "举报成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * On SUCCESS_CODE it asks the host to reload the feeling; on FAILURE_CODE it shows the
     * server's msg; other codes and network failures show nothing.
     */
    public void admireFeeling(final String feeling_id) {
        final Call<BaseObjectType> call = NetworkRequest.getInstance()
                .admireFeeling(AccountManagerUtils.getInstance().getUserkey(), feeling_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(getActivity(), "提交...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            listterner.updateView(feeling_id, false);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            Toast.makeText(getActivity(), entity.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }

    /**
     * Follows the same result handling as admireFeeling; the collect icon changes only when
     * setData runs again with the new isCollected.
     */
    public void collectFeeling(final String feeling_id) {
        final Call<BaseObjectType> call = NetworkRequest.getInstance()
                .collectFeeling(AccountManagerUtils.getInstance().getUserkey(), feeling_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(getActivity(), "提交...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {

                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            listterner.updateView(feeling_id, false);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            Toast.makeText(getActivity(), entity.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the author's account id rather than the feeling id; this is the only call that passes
     * refresh true to updateView, letting the host tell a block apart from an ordinary update.
     */
    public void block_account(final String feeling_id, String block_account_id) {
        final Call<BaseObjectType> call = NetworkRequest.getInstance()
                .block_account(AccountManagerUtils.getInstance().getUserkey(), block_account_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(getActivity(), "提交...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {

                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            listterner.updateView(feeling_id, true);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            Toast.makeText(getActivity(), entity.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }

    /**
     * Opens a focusable bottom popup with a text field whose hint names the person being answered.
     * SOFT_INPUT_ADJUST_RESIZE lets the keyboard push the popup up. Empty input shows a toast and
     * keeps the popup open; otherwise the comment is sent and the popup closes at once, before the
     * server answers.
     */
    private void showPopupWindow(String hitText,final String feeling_id,final String to_id) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup, null);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager inputMethodManager = (InputMethodManager)
                getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        final EditText editText = (EditText) contentView.findViewById(R.id.pop_editText);
        editText.setHint("回复" + hitText);
        Button btn = (Button) contentView.findViewById(R.id.pop_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputString = editText.getText().toString();
                if (TextUtils.isEmpty(inputString)) {
                    Toast.makeText(getActivity(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    publishComment(feeling_id, to_id, inputString);
                    mPopWindow.dismiss();
                }
            }
        });
        mPopWindow.setFocusable(true);
        View rootview = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main, null);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sends the feeling id, target id and text; on SUCCESS_CODE it shows a toast and asks the host
     * to reload, so the new comment appears only once setData runs again.
     */
    public void publishComment(final String feeling_id, String to_id, String content) {
        final Call<BaseObjectType> call = NetworkRequest.getInstance()
                .publishComment(AccountManagerUtils.getInstance().getUserkey(), feeling_id,to_id,content);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(getActivity(), "提交...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {

                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            ToastUtils.showToast(getActivity(),"回复成功");
                            listterner.updateView(feeling_id, false);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            Toast.makeText(getActivity(), entity.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }
    /**
     * Grid adapter over the thumbnail urls; each cell loads its url with the shared options, and
     * its click opens either a web page or the image preview.
     */
    private class NineGridAdapter extends CommonAdapter<String> {

        public NineGridAdapter( List<String> images) {
            super(getActivity(), R.layout.item_image,images);
        }

        @Override
        protected void convert(ViewHolder viewHolder, String s, final int position) {
            final ImageView imageView = viewHolder.getView(R.id.iv_thum);
            ImageLoader.getInstance().displayImage(s, imageView, options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click reads the drawable that is on screen. getDrawable() returns null
                    // before the image has been set on this view, and such a tap is ignored.
                    if (imageView.getDrawable() == null) {
                        return;
                    }
                    // Uses the drawn image's shape to choose a viewer. Example: 400x1000 gives 800
                    // < 1000, so the full url opens in WebActivity after Constant.isImages is set;
                    // 400x700 gives 800 >= 700, so the preview opens at this position.
                    int inDw =imageView.getDrawable().getIntrinsicWidth();
                    int inDh =imageView.getDrawable().getIntrinsicHeight();
                    if (inDw * 2 < inDh) {
                        Constant.isImages = true;
                        Intent intent1 = new Intent(getActivity(), WebActivity.class);
                        intent1.putExtra("TYPE", Constant.WebType.BANNER.ordinal());
                        intent1.putExtra("STRING_EXTRA", images2.get(position));
                        startActivity(intent1);
                    } else {
                        config.setNowThumbnailIndex(position);
                        transferee.apply(config).show();
                    }
                }
            });
        }
    }

    /**
     * 内容页必须要实现的接口
     */
    public interface FragmentInteraction {
        /**
         * Called by every successful network action with the affected feeling id; refresh is true
         * only after block_account.
         */
        void updateView(String feeling_id, boolean refresh);
    }

    /**
     * The most recently opened reply popup; its send button dismisses it through this field, and
     * each showPopupWindow call replaces it.
     */
    private PopupWindow mPopWindow;
}
