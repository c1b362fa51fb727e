/*
 * Shows one mood post with its author, text, like and comment counts, comment rows and an image
 * grid, and lets the user collect, like, report or reply. The post arrives serialized in the
 * arguments together with two ids, which onCreate copies into fields; onCreateView then inflates
 * the layout, and initView binds the widgets and calls setData. Like and collect requests report
 * success to the host activity through FragmentInteraction. A published comment instead triggers
 * getFeelingInfo, which reloads the post with its comments and runs setData again. The image grid
 * and its adapter share one TransferConfig field, so a thumbnail tap opens the viewer at that
 * index.
 */
package com.galvebex.ui.home;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvebex.R;
import com.galvebex.citypicker.utils.ToastUtils;
import com.galvebex.dialog.CartEditDialog;
import com.galvebex.dialog.JuBaoCouponsDialog;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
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
import retrofit2.Callback;
import retrofit2.Response;

public class ReadXinqingDetailsFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private MoodData.MoodItem moodItem;
    private ImageView dianzan_iv;
    private ImageView me_avatar_iv;
    private ImageView jubao_iv;
    private WarpLinearLayout form_images;
    private LinearLayout form_context;
    private TextView tv_question,name_tv,add_time,like_tv,msg_tv;
    private ImageView shoucang_iv;
    private LinearLayout dianzan_ll,huifu_ll;
    private View view;
    private ColorTextView me_avatar_bg;
    protected DisplayImageOptions options;
    private MGridView gv_images;
    protected Transferee transferee;
    protected TransferConfig config;
    private FragmentInteraction listterner;
    private PopupWindow mPopWindow;
    private String feeling_ids,message_id;

    /**
     * Stores the post under ARG_PARAM1, message_id under "OBJECT_EXTRA" and feeling_id under
     * "STRING_EXTRA"; onCreate reads the same keys back, so each key pair must change together.
     */
    public static ReadXinqingDetailsFragment newInstance(MoodData.MoodItem moodItem,String message_id,String feeling_id) {
        ReadXinqingDetailsFragment fragment = new ReadXinqingDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, moodItem);
        args.putString("OBJECT_EXTRA", message_id);
        args.putString("STRING_EXTRA", feeling_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the stored post in both the field and the argument bundle, so a recreated fragment
     * gets the new item in onCreate; the visible views keep the old content until setData runs.
     */
    public void  updateArguments(MoodData.MoodItem moodItem) {
        this.moodItem = moodItem;
        Bundle args = getArguments();
        if (args != null) {
            args.putSerializable(ARG_PARAM1, moodItem);
        }
    }

    public ReadXinqingDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * The cast makes the host a precondition: an activity that does not implement
     * FragmentInteraction throws ClassCastException at attach time, before any like or collect
     * callback could use listterner.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listterner = (FragmentInteraction) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transferee = Transferee.getDefault(getActivity());
        // RGB_565 stores two bytes per pixel instead of four, halving thumbnail memory;
        // resetViewBeforeLoading clears recycled grid cells so an old image does not show while
        // the new one loads.
        options=new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true).build();
        // Without arguments the fields stay null, setData draws nothing, and the click handlers
        // that read moodItem.feeling_id would fail.
        if (getArguments() != null) {
            moodItem = (MoodData.MoodItem) getArguments().getSerializable(ARG_PARAM1);
            message_id= getArguments().getString("OBJECT_EXTRA");
            feeling_ids= getArguments().getString("STRING_EXTRA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         view=inflater.inflate(R.layout.fragment_read2, container, false);
        // The view field must be assigned before initView, because every lookup there goes through
        // it.
        initView();
        return view;
    }

    private void initView() {
        gv_images= (MGridView) view.findViewById(R.id.gv_images);
        tv_question= (TextView) view.findViewById(R.id.tv_question);
        name_tv= (TextView) view.findViewById(R.id.name_tv);
        add_time= (TextView) view.findViewById(R.id.add_time);
        me_avatar_bg= (ColorTextView) view.findViewById(R.id.me_avatar_bg);
        me_avatar_iv= (ImageView) view.findViewById(R.id.me_avatar_iv);
        like_tv= (TextView) view.findViewById(R.id.like_tv);
        msg_tv= (TextView) view.findViewById(R.id.msg_tv);
        shoucang_iv= (ImageView) view.findViewById(R.id.shoucang_iv);
        dianzan_iv= (ImageView) view.findViewById(R.id.dianzan_iv);
        jubao_iv= (ImageView) view.findViewById(R.id.jubao_iv);
        dianzan_ll= (LinearLayout) view.findViewById(R.id.dianzan_ll);
        huifu_ll= (LinearLayout) view.findViewById(R.id.huifu_ll);
        form_images=(WarpLinearLayout) view.findViewById(R.id.form_images);
        form_context=(LinearLayout) view.findViewById(R.id.form_context);
        view.findViewById(R.id.home_toubu_ll).setOnClickListener(this);
        view.findViewById(R.id.jubao_iv).setOnClickListener(this);
        shoucang_iv.setOnClickListener(this);
        dianzan_ll.setOnClickListener(this);
        huifu_ll.setOnClickListener(this);

        // Runs last so all widgets are bound before the post read in onCreate is drawn.
        setData(moodItem);
    }

    /**
     * Can run more than once, since getFeelingInfo calls it again after a reply. Each run rebuilds
     * the comment rows in form_context.
     */
    public void setData(final MoodData.MoodItem moodItem)
    {
        // A null post leaves every widget at its layout default.
        if(moodItem!=null)
        {
            name_tv.setText(moodItem.nickname);
            add_time.setText(moodItem.add_time);
            tv_question.setText(moodItem.content);
            GlideUtils.AraImage(getActivity(), moodItem.avatar_url, me_avatar_iv);
            if(moodItem.isCollected) {
                GlideUtils.loadImage(getActivity(), R.mipmap.home_collection2, shoucang_iv);
            }else {
                GlideUtils.loadImage(getActivity(), R.mipmap.home_collection1, shoucang_iv);
            }

            // The value goes to Color.parseColor, which accepts forms such as "#72C1BB" and throws
            // on other text; an empty or null value keeps the default background.
            if (!TextUtils.isEmpty(moodItem.bgcolor_value)) {
                me_avatar_bg.setCtvBackgroundColor(Color.parseColor(moodItem.bgcolor_value));
            }
            like_tv.setText(moodItem.admire_num);
            msg_tv.setText(moodItem.comment_num);
            // Clearing first keeps a second run from appending a duplicate set of rows.
            form_context.removeAllViews();
            if(moodItem.comment_list!=null)
            {
                for(final MoodData.Mood mood : moodItem.comment_list)
                {
                    // Visibility is raised only inside the loop, so an empty or null comment list
                    // never shows the container, and nothing here hides it again.
                    form_context.setVisibility(View.VISIBLE);
                    View moodView=LayoutInflater.from(getActivity()).inflate(R.layout.activity_read_fromcontext,null);
                    TextView context_tv=(TextView) moodView.findViewById(R.id.context_tv);
                    TextView times_tv=(TextView) moodView.findViewById(R.id.times_tv);
                    times_tv.setText(mood.add_time_text);
                    String str;
                    // With no to_nickname the row reads "from: content"; with one it reads from,
                    // the literal joining word, then "to: content", e.g. from "A" and to "B" give
                    // A, the word, "B:" and the text, each in its own colour.
                    if(TextUtils.isEmpty(mood.to_nickname))
                    {
                        str="<font color='#72C1BB'>"+mood.from_nickname+":</font>"+"<font color='#B7BAC1'>"+mood.content+"</font>";
                    }else
                    {
                        str="<font color='#72C1BB'>"+mood.from_nickname+"</font><font color='#505256'>回复</font><font color='#72C1BB'>"+mood.to_nickname+":</font>"+"<font color='#B7BAC1'>"+mood.content+"</font>";
                    }
                    context_tv.setText(Html.fromHtml(str));
                    moodView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A user may not reply to their own comment; any other tap opens the
                            // reply popup aimed at the comment author's id rather than at the
                            // post.
                            if(AccountManagerUtils.getInstance().getUser().account_id.equals(mood.from_id))
                            {
                                ToastUtils.showToast(getActivity(),"暂时不能评论");
                            }else
                            {
                                showPopupWindow(mood.from_nickname,moodItem.feeling_id,mood.from_id);
                            }
                        }
                    });
                    form_context.addView(moodView);
                }
            }

            // The thumbnail list and the full-size list are filled in the same order, so index i
            // in one matches index i in the other; the viewer relies on that when it opens at a
            // tapped position.
            if(moodItem.image_list!=null)
            {

                List<String> images=new ArrayList<>();
                List<String> images2=new ArrayList<>();
                for(MoodData.MoodImg moodImg : moodItem.image_list)
                {
                    images.add(moodImg.url);
                    images2.add(moodImg.url2);
                }
                gv_images.setVisibility(View.VISIBLE);
                // The config is rebuilt on every run and bound to the grid through the item view
                // id R.id.iv_thum, the same id NineGridAdapter fills, so the viewer can find the
                // tapped cell.
                config = TransferConfig.build()
                        .setSourceImageList(images2)
                        .setThumbnailImageList(images)
                        .setProgressIndicator(new ProgressBarIndicator())
                        .setIndexIndicator(new NumberIndexIndicator())
                        .setJustLoadHitImage(true)
                        .bindListView(gv_images,R.id.iv_thum);

                // The adapter receives only the thumbnail urls; the full-size urls reach the
                // viewer through config.
                gv_images.setAdapter(new NineGridAdapter(images));

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every case reads a field of moodItem, so each assumes a post was supplied.
        switch (v.getId())
        {
            case R.id.shoucang_iv:
                collectFeeling(moodItem.feeling_id);
                break;
            case R.id.dianzan_ll:
                admireFeeling(moodItem.feeling_id);
                  break;
            case R.id.huifu_ll:
                // Replying to the post itself sends to_id "0", whereas replying to a comment row
                // sends that comment's from_id.
                showPopupWindow(moodItem.nickname,moodItem.feeling_id,"0");
                break;
            case R.id.jubao_iv:
                JuBaoCouponsDialog addCouponsDialog = new JuBaoCouponsDialog(getActivity(), moodItem.feeling_id);
                addCouponsDialog.show();
                addCouponsDialog.setOnChangeListener(new CartEditDialog.OnChangeListener() {

                    @Override
                    public void change(int count) {
                        // Only a change count of 1 shows the success toast; any other count is
                        // ignored.
                        if(count==1) {
                            Toast.makeText(getActivity(), "举报成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Grid adapter over thumbnail urls; it reads the options and config fields of the enclosing
     * fragment.
     */
    private class NineGridAdapter extends CommonAdapter<String> {
        public NineGridAdapter(List<String> images) {
            super(getActivity(), R.layout.item_image, images);
        }

        @Override
        protected void convert(ViewHolder viewHolder, String item, final int position) {
            ImageView imageView = viewHolder.getView(R.id.iv_thum);
            // Loads through Universal Image Loader with the memory and disk caching set up in
            // onCreate.
            ImageLoader.getInstance().displayImage(item, imageView, options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // config is read at tap time, so a tap after a refresh uses the config built
                    // by the latest setData.
                    config.setNowThumbnailIndex(position);
                    transferee.apply(config).show();
                }
            });
        }
    }

    /**
     * 点赞
     */
    public void admireFeeling(final String feeling_id)
    {
        // Only code "200" reaches the listener and only "400" shows a message. Other codes and
        // network failures are silently ignored. The host activity refreshes the post on success.
        Call<BaseObjectType> call= NetworkRequest.getInstance().admireFeeling(AccountManagerUtils.getInstance().getUserkey(),feeling_id);
        // The fragment does not change its own views here; any redraw of the like state comes from
        // the host's updateView.
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(getActivity(),"提交...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            listterner.updateView(feeling_id);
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
     * 收藏
     */
    public void collectFeeling(final String feeling_id)
    {
        // Same flow as admireFeeling against the collect endpoint: success hands feeling_id to the
        // host, a FAILURE_CODE response shows the server message, and any other code does nothing.
        Call<BaseObjectType> call=NetworkRequest.getInstance().collectFeeling(AccountManagerUtils.getInstance().getUserkey(),feeling_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(getActivity(),"提交...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            listterner.updateView(feeling_id);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            Toast.makeText(getActivity(), entity.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            // Network failures end here without any message to the user.
            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }


    /**
     * Host contract used after a successful like or collect; the activity receives the post id and
     * decides how to refresh.
     */
    public interface FragmentInteraction  {
        void updateView(String feeling_id);
    }

    /**
     *评论
     */
    private void showPopupWindow(String hitText,final String feeling_id,final String to_id) {
        //加载弹出框的布局
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popup, null);

        // A new popup is created on every call and replaces the mPopWindow reference that the send
        // button later dismisses; the last argument makes it focusable so the EditText can take
        // keyboard input.
        mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        // ADJUST_RESIZE lets the window shrink when the keyboard opens, keeping the
        // bottom-anchored input visible.
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
        //显示键盘
        ((InputMethodManager) getActivity().getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
                .toggleSoftInput(1000,2);

        final EditText editText= (EditText) contentView.findViewById(R.id.pop_editText);
        // The hint names whoever is being answered, either the post author or the comment author.
        editText.setHint("回复"+hitText);
        Button btn= (Button) contentView.findViewById(R.id.pop_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputString=editText.getText().toString();
                // Empty text keeps the popup open with a toast; non-empty text is sent and the
                // popup closes at once, without waiting for the server reply.
                if(TextUtils.isEmpty(inputString))
                {
                    Toast.makeText(getActivity(),"评论内容不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    publishComment(feeling_id,to_id,inputString);
                    mPopWindow.dismiss();
                }

            }
        });
        //设置PopupWindow能够获取焦点
        mPopWindow.setFocusable(true);

        View rootview = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main, null);
        // The popup is anchored to the bottom of the screen with no offset.
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 发表评论
     * @param feeling_id,to_id
     */
    public void publishComment(String feeling_id,String to_id,String content)
    {
        // The to_id chosen by the caller of showPopupWindow passes through unchanged, so "0" marks
        // a reply to the post.
        Call<BaseObjectType> call= NetworkRequest.getInstance().publishComment(AccountManagerUtils.getInstance().getUserkey(),feeling_id,to_id,content);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(getActivity(), "提交...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            ToastUtils.showToast(getActivity(), "回复成功");
                            // The refresh uses the ids from the arguments, not the feeling_id
                            // parameter, so after a reply to any comment the fragment reloads the
                            // post it was created for.
                            getFeelingInfo(feeling_ids,message_id);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            Toast.makeText(getActivity(), entity.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            // On failure the popup is already closed, and the typed text is gone because each
            // popup is built fresh.
            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {
            }
        });
    }

    /**
     * 回复后刷新一下信情
     * @param feeling_id
     */
    public void getFeelingInfo(String feeling_id,String message_id)
    {
        // Uses a plain Callback, so the refresh shows no progress dialog, unlike the submit
        // requests.
        Call<BaseObjectType<MoodData>> call= NetworkRequest.getInstance().getFeelingInfo(AccountManagerUtils.getInstance().getUserkey(),feeling_id,message_id);
        call.enqueue(new Callback<BaseObjectType<MoodData>>() {
            @Override
            public void onResponse(Call<BaseObjectType<MoodData>> call, Response<BaseObjectType<MoodData>> response) {
                if (response.body() != null) {
                    BaseObjectType<MoodData> entity = response.body();
                    if (entity != null && TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                        // The response carries the post and its comments as separate fields; the
                        // comments are attached to the new post so setData rebuilds the rows from
                        // fresh data. Only the field changes; the argument bundle still holds the
                        // earlier item.
                        moodItem=entity.datas.feeling_info;
                        moodItem.comment_list=entity.datas.comment_list;
                        setData(moodItem);
                    }
                }
            }

            // A failed refresh leaves the previous content on screen.
            @Override
            public void onFailure(Call<BaseObjectType<MoodData>> call, Throwable t) {

            }
        });
    }

}
