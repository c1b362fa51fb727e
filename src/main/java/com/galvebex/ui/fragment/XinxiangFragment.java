/*
 * Shows the signed-in user's letters in one of two lists and lets the user open, delete and
 * forward them. The flag isReceived picks the list. When it is false, getMailList asks the server
 * for type "1" and setReceivedView draws cards with an arrival date. When it is true, getMailList2
 * asks for type "2" and setReceivedView2 draws cards with a status label. Loading a first page
 * rebuilds xinxiang_ll and replaces meInfoXinXiangs. A pull from the bottom asks for the next page
 * and appends it through getMailList1/setReceivedView1 or getMailList21/setReceivedView21. In
 * select mode, ids picked on the cards gather in seletIds, and a delete goes through a
 * confirmation dialog before removeMail and a reload of the first page.
 */
package com.galvebex.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.LoginMarketDialog5;
import com.galvebex.dialog.LoginMarketsDialog;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.BaseSequenceType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.BaseFragment;
import com.galvebex.ui.home.ColorTextView;
import com.galvebex.ui.home.MeInfoXinXiang;
import com.galvebex.ui.home.SecretLetterActivity;
import com.galvebex.ui.home.XinXiangDetails2Activity;
import com.galvebex.ui.home.XinXiangDetailsActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.StringUtils;
import com.galvebex.view.condition.WarpLinearLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click handler for its own views through BaseFragment's onClick. It also listens to
 * the forward dialog's result through onAfterMarket and to the scroll view's pull events.
 */
public class XinxiangFragment extends BaseFragment implements LoginMarketsDialog.OnItemSpeAfterMarket,PullToRefreshBase.OnRefreshListener2{
    private TextView received_tv;
    /**
     * False selects the type "1" list, true the type "2" list. Every load, page request, delete
     * reload and tab background follows this flag.
     */
    private boolean isReceived = false;
    private TextView delivery_tv;
    private WarpLinearLayout xinxiang_ll;
    private PullToRefreshScrollView scroll_View;
    /**
     * Holds every letter currently drawn, first page plus appended pages. Select-all deletion
     * builds its id string from this list.
     */
    private List<MeInfoXinXiang> meInfoXinXiangs = new ArrayList<>();
    private LinearLayout all_vis;
    private TextView quanxuan_tv;
    private TextView delete_tv;
    /**
     * Mail ids ticked one by one on the cards. An id is added on the first tap of its delete icon
     * and removed on the second. The list is cleared when the tab changes and when a delete is
     * confirmed.
     */
    private List<String> seletIds = new ArrayList<>();
    /**
     * True while the delete icons and the all_vis action bar are shown. The setting_xinxiang
     * button toggles it.
     */
    private boolean isSelect = false;
    /**
     * While true, a delete sends every loaded mail id and ignores seletIds. Pressing quanxuan_tv
     * toggles it.
     */
    private boolean isAllSelect = false;
    /**
     * Kept in a field so the confirmation dialog's callback, which runs later, can read the ids
     * built when delete was pressed.
     */
    private String mails_ids = "";
    /**
     * Id of the card whose forward button was pressed last. onAfterMarket reads it when the dialog
     * answers, because the dialog callback carries no mail id.
     */
    private String meInfoXinXiang_id = "";
    private ImageView png_wujilu_iv;
    /**
     * Zero-based index of the last page requested. It is reset to 0 whenever the first page is
     * reloaded, and only onPullUpToRefresh raises it.
     */
    private int page = 0;

    /**
     * Creates the fragment with an empty argument bundle, since the fragment reads no arguments.
     */
    public static XinxiangFragment newInstance(){
        XinxiangFragment xinxiangFragment = new XinxiangFragment();
        Bundle bundle = new Bundle();
        xinxiangFragment.setArguments(bundle);
        return xinxiangFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every list card is added to xinxiang_ll, the png_wujilu_iv image shows when a first page
        // comes back empty, and all_vis is the select-mode bar holding the select-all and delete
        // buttons.
        View view = inflater.inflate(R.layout.fragment_catergory, null);
        received_tv = view.findViewById(R.id.received_tv);
        delivery_tv = view.findViewById(R.id.delivery_tv);
        received_tv.setOnClickListener(this);
        delivery_tv.setOnClickListener(this);
        view.findViewById(R.id.toudi_iv).setOnClickListener(this);
        view.findViewById(R.id.setting_xinxiang).setOnClickListener(this);
        xinxiang_ll = view.findViewById(R.id.xinxiang_ll);
        scroll_View = view.findViewById(R.id.scroll_View);
        scroll_View.setOnRefreshListener(this);
        // Only the pull from the bottom is enabled, so onPullUpToRefresh (next page) is the normal
        // path. The first page is reloaded in onResume, not by a pull from the top.
        scroll_View.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        all_vis = view.findViewById(R.id.all_vis);
        quanxuan_tv = view.findViewById(R.id.quanxuan_tv);
        delete_tv = view.findViewById(R.id.delete_tv);
        quanxuan_tv.setOnClickListener(this);
        delete_tv.setOnClickListener(this);
        png_wujilu_iv = view.findViewById(R.id.png_wujilu_iv);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Constant.isMeSuccess works as a one-shot signal. It is cleared as soon as it is read and
        // switches the screen to the type "2" list for this resume.
        if (Constant.isMeSuccess){
            Constant.isMeSuccess = false;
            isReceived = true;
        }
        // Every resume reloads the first page, which replaces the views and the list, so paging
        // restarts from 0.
        page = 0;
        if(isReceived){
            received_tv.setBackground(getActivity().getResources().getDrawable(R.mipmap.meifno_left2));
            delivery_tv.setBackground(getActivity().getResources().getDrawable(R.mipmap.meifno_right1));
           getMailList2();
        }else{
            getMailList();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.toudi_iv:
                Intent Secretintent = new Intent(getActivity(), SecretLetterActivity.class);
                startActivity(Secretintent);
                break;
            case R.id.received_tv:
                // The handler acts only when the tab actually changes. Tapping the tab already
                // shown does nothing and keeps the current page and selection.
                if (isReceived){
                    page = 0;
                    isReceived = false;
                    // Ids from the other list must not carry over into a delete on this one, so
                    // the selection is cleared before the new list loads.
                    seletIds.clear();
                    received_tv.setBackground(getActivity().getResources().getDrawable(R.mipmap.meifno_left1));
                    delivery_tv.setBackground(getActivity().getResources().getDrawable(R.mipmap.meifno_right2));
                    getMailList();
                }
                break;
            case R.id.delivery_tv:
                if (!isReceived){
                    page = 0;
                    isReceived = true;
                    seletIds.clear();
                    received_tv.setBackground(getActivity().getResources().getDrawable(R.mipmap.meifno_left2));
                    delivery_tv.setBackground(getActivity().getResources().getDrawable(R.mipmap.meifno_right1));
                    getMailList2();
                }
                break;
            case R.id.quanxuan_tv:
                // Switches every card icon between the ticked and unticked image. seletIds is not
                // touched here; the isAllSelect flag alone decides what delete sends.
                if (isAllSelect){
                    isAllSelect = false;
                    isNoSelectView();
                }else{
                    isAllSelect = true;
                    isAllSelectView();
                }
                break;
            case R.id.delete_tv:
                // Builds the comma-joined id string. For example, with everything selected and
                // loaded ids "7" and "9", mails_ids becomes "7,9,". With nothing ticked outside
                // select-all, it is "" and the branch below is skipped.
                if (isAllSelect){
                    mails_ids = setAllSelectIds();
                }else{
                    mails_ids = setAllSelectIds2();
                }
                // The select-mode bar is hidden and seletIds cleared before the user answers. So
                // cancelling the dialog still leaves select mode, and mails_ids stays set until
                // the next delete press.
                if (!TextUtils.isEmpty(mails_ids)){
                    isSelect = false;
                    all_vis.setVisibility(View.GONE);
                    seletIds.clear();
                    // 删除前弹出确认框
                    LoginMarketDialog5 loginMarketDialog5 = new LoginMarketDialog5(getActivity(), new LoginMarketDialog5.OnItemSpeAfterMarket() {
                        @Override
                        public void onAfterMarket(int position, String str) {
                            // Position 1 is the only answer that sends the delete. Any other
                            // position closes the dialog with no request.
                            if (position ==1) {
                                removeMail(mails_ids);
                            }
                        }
                    });
                    loginMarketDialog5.show();
                }
                break;
            case R.id.setting_xinxiang:
                // Entering select mode only shows the icons. It does not reset their ticked images
                // or seletIds, so earlier picks stay visible.
                if (isSelect){
                    isSelect = false;
                    all_vis.setVisibility(View.GONE);
                    isGoneView();
                }else{
                    isSelect = true;
                    all_vis.setVisibility(View.VISIBLE);
                    isVisibleView();
                }
                break;
        }
    }

    /**
     * 全选时拼接所有信件的id
     * @return
     */
    public String setAllSelectIds(){
        // Appends each mail_id followed by a comma, so the result always ends with a comma: ids
        // "3","5" give "3,5,". An empty list gives "".
        String mail_ids = "";
        for (MeInfoXinXiang meInfoXinXiang:meInfoXinXiangs) {
            mail_ids = mail_ids + meInfoXinXiang.mail_id+",";
        }
        return mail_ids;
    }


    /**
     * 拼接选中信件的id
     * @return
     */
    public String setAllSelectIds2(){
        String mail_ids = "";
        // Joins the individually ticked ids in tap order with the same trailing-comma format as
        // setAllSelectIds, e.g. taps on "5" then "3" give "5,3,".
        for (String meInfoXinXiang:seletIds) {
            mail_ids = mail_ids + meInfoXinXiang+",";
        }
        return mail_ids;
    }

    /**
     * 显示所有删除按钮
     */
    public void isVisibleView(){
        // Walks every card in xinxiang_ll, including appended pages, and looks up its ico_del
        // view. This depends on every inflated card layout containing that id.
        for (int i = 0;i<xinxiang_ll.getChildCount();i++){
            ImageView ico_del = xinxiang_ll.getChildAt(i).findViewById(R.id.ico_del);
            ico_del.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 全选按钮
     */
    public void isAllSelectView(){
        // Shows the ticked image on every card so the screen matches select-all. The per-card taps
        // still flip seletIds separately.
        for (int i = 0;i<xinxiang_ll.getChildCount();i++){
            ImageView ico_del = xinxiang_ll.getChildAt(i).findViewById(R.id.ico_del);
            ico_del.setImageResource(R.mipmap.my_xin_delete2);
            ico_del.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 没选择的按钮
     */
    public void isNoSelectView(){
        for (int i = 0;i<xinxiang_ll.getChildCount();i++){
            ImageView ico_del = xinxiang_ll.getChildAt(i).findViewById(R.id.ico_del);
            ico_del.setImageResource(R.mipmap.my_xin_delete1);
            ico_del.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏所有按钮
     */
    public void isGoneView(){
        for (int i = 0;i<xinxiang_ll.getChildCount();i++){
            ImageView ico_del = xinxiang_ll.getChildAt(i).findViewById(R.id.ico_del);
            ico_del.setVisibility(View.GONE);
        }
    }


    /**
     * 加载信件列表
     */
    public void setReceivedView(List<MeInfoXinXiang> meInfoXinXiangs){
        // The reply can arrive after the fragment has left its activity. Returning here avoids
        // inflating views and reading drawables without a context.
        if (getActivity() == null) return;
        xinxiang_ll.removeAllViews();
        // Stores the same list object that was passed in (or an empty list when none), so later
        // addAll calls on the field also change that list.
        this.meInfoXinXiangs = meInfoXinXiangs != null ? meInfoXinXiangs : new ArrayList<MeInfoXinXiang>();
        // A null or empty reply clears the cards and shows the empty-state image. The hidden image
        // is shown again only by a later empty first page.
        if (meInfoXinXiangs != null && meInfoXinXiangs.size() > 0){
            png_wujilu_iv.setVisibility(View.GONE);
            for (final MeInfoXinXiang meInfoXinXiang : meInfoXinXiangs){
                View xinxiangView = LayoutInflater.from(getActivity()).inflate(R.layout.xinxiang_item1,null);
                 TextView time_tv = xinxiangView.findViewById(R.id.time_tv);
                time_tv.setText(StringUtils.timeStamp2Date(meInfoXinXiang.arrival_time,"yy/MM/dd"));
                final ImageView ico_del = xinxiangView.findViewById(R.id.ico_del);
                // Only state "1" gets the my_xin2 background. Every other state value uses the
                // envelope image.
                if (meInfoXinXiang.state.equals("1")){
                    time_tv.setBackground(getActivity().getDrawable(R.mipmap.my_xin2));
                }else{
                    time_tv.setBackground(getActivity().getDrawable(R.mipmap.my_xinfeng));
                }
                ico_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each card's icon toggles its own mail id in seletIds and swaps its image
                        // to match, so the image always shows whether that id is queued.
                        if (seletIds.contains(meInfoXinXiang.mail_id)){
                            ico_del.setImageResource(R.mipmap.my_xin_delete1);
                            seletIds.remove(meInfoXinXiang.mail_id);
                        }else{
                            ico_del.setImageResource(R.mipmap.my_xin_delete2);
                            seletIds.add(meInfoXinXiang.mail_id);
                        }
                    }
                });
                xinxiangView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), XinXiangDetailsActivity.class);
                        intent.putExtra("STRING_EXTRA",meInfoXinXiang.mail_id);
                        startActivity(intent);
                    }
                });
                // The forward button stores this card's id before showing the shared dialog, so
                // whichever card was pressed last is the one onAfterMarket forwards.
                xinxiangView.findViewById(R.id.zhuantou).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meInfoXinXiang_id = meInfoXinXiang.mail_id;
                        // The dialog is created once on first use and reused for every card. It
                        // holds this fragment as its result listener.
                        if (loginMarketsDialog == null){
                            loginMarketsDialog = new LoginMarketsDialog(getActivity(),XinxiangFragment.this);
                        }
                        loginMarketsDialog.show();
                    }
                });
                xinxiang_ll.addView(xinxiangView);
            }
        }else{
            png_wujilu_iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取信箱-Get the list of letter boxes
     */
    public void getMailList(){
        // First page of the type "1" list: page "0", type "1". The reply replaces the cards only
        // on a non-null body whose code equals Constant.SUCCESS_CODE.
        Call<BaseSequenceType<MeInfoXinXiang>> call = NetworkRequest.getInstance().getMailList(AccountManagerUtils.getInstance().getUserkey(),"0","1");
       call.enqueue(new Callback<BaseSequenceType<MeInfoXinXiang>>() {
           @Override
           public void onResponse(Call<BaseSequenceType<MeInfoXinXiang>> call, Response<BaseSequenceType<MeInfoXinXiang>> response) {
               if (response.body() != null) {
                   BaseSequenceType<MeInfoXinXiang> entity = response.body();
                   if (entity != null) {
                       // Any other code, a null body or a network failure leaves the current cards
                       // on screen unchanged.
                       if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                           setReceivedView(entity.getList());
                       }
                   }
               }
           }

           @Override
           public void onFailure(Call<BaseSequenceType<MeInfoXinXiang>> call, Throwable t) {

           }
       });
    }

    /**
     * 加载带状态的信件列表
     */
    public void setReceivedView2(List<MeInfoXinXiang> meInfoXinXiangs){
        if (getActivity() == null) return;
        xinxiang_ll.removeAllViews();
        // Same replace-and-rebuild as setReceivedView, but with the xinxiang_item2 card. It has no
        // forward button, and its detail tap opens XinXiangDetails2Activity.
        this.meInfoXinXiangs = meInfoXinXiangs != null ? meInfoXinXiangs : new ArrayList<MeInfoXinXiang>();
        if (meInfoXinXiangs != null && meInfoXinXiangs.size() > 0){
            png_wujilu_iv.setVisibility(View.GONE);
            for (final MeInfoXinXiang meInfoXinXiang : meInfoXinXiangs){
                View xinxiangView = LayoutInflater.from(getActivity()).inflate(R.layout.xinxiang_item2,null);
                TextView time_tv = xinxiangView.findViewById(R.id.time_tv);
                TextView yuedu_cv2 = xinxiangView.findViewById(R.id.yuedu_cv2);
                ColorTextView yuedu_cv = xinxiangView.findViewById(R.id.yuedu_cv);
                xinxiangView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), XinXiangDetails2Activity.class);
                        intent.putExtra("STRING_EXTRA",meInfoXinXiang.mail_id);
                        startActivity(intent);
                    }
                });
                final ImageView ico_del = xinxiangView.findViewById(R.id.ico_del);
                ico_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (seletIds.contains(meInfoXinXiang.mail_id)){
                            ico_del.setImageResource(R.mipmap.my_xin_delete1);
                            seletIds.remove(meInfoXinXiang.mail_id);
                        }else{
                            ico_del.setImageResource(R.mipmap.my_xin_delete2);
                            seletIds.add(meInfoXinXiang.mail_id);
                        }
                    }
                });
                // Each of state "0" to "3" sets its own label text and background colour; "2" and
                // "3" share a colour but differ in text. Any other state leaves the layout's
                // default label.
                if (meInfoXinXiang.state.equals("0")) {
                    yuedu_cv2.setText("在途中");
                    yuedu_cv.setCtvBackgroundColor(Color.parseColor("#F2BD86"));
                }
                if (meInfoXinXiang.state.equals("1")) {
                    yuedu_cv2.setText("已到达");
                    yuedu_cv.setCtvBackgroundColor(Color.parseColor("#F9A496"));
                }
                if (meInfoXinXiang.state.equals("2")) {
                    yuedu_cv2.setText("已阅读");
                    yuedu_cv.setCtvBackgroundColor(Color.parseColor("#E57158"));
                }
                if (meInfoXinXiang.state.equals("3")) {
                    yuedu_cv2.setText("已回复");
                    yuedu_cv.setCtvBackgroundColor(Color.parseColor("#E57158"));
                }
                // This list dates each card by add_time, where the type "1" list uses
                // arrival_time; both are formatted as yy/MM/dd.
                time_tv.setText(StringUtils.timeStamp2Date(meInfoXinXiang.add_time,"yy/MM/dd"));
                xinxiang_ll.addView(xinxiangView);
            }
        }else{
            png_wujilu_iv.setVisibility(View.VISIBLE);
        }
    }




    /**
     * 获取信箱-Get the list of letter boxes
     */
    public void getMailList2(){
        // First page of the type "2" list, matching getMailList except for the type "2" argument
        // and the setReceivedView2 renderer.
        Call<BaseSequenceType<MeInfoXinXiang>> call = NetworkRequest.getInstance().getMailList(AccountManagerUtils.getInstance().getUserkey(),"0","2");
        call.enqueue(new Callback<BaseSequenceType<MeInfoXinXiang>>() {
            @Override
            public void onResponse(Call<BaseSequenceType<MeInfoXinXiang>> call, Response<BaseSequenceType<MeInfoXinXiang>> response) {
                if (response.body() != null) {
                    BaseSequenceType<MeInfoXinXiang> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            setReceivedView2(entity.getList());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseSequenceType<MeInfoXinXiang>> call, Throwable t) {

            }
        });
    }



    /**
     * 删除邮件
     */
    public void removeMail(String mail_ids){
        Call<BaseObjectType> call = NetworkRequest.getInstance().removeMail(AccountManagerUtils.getInstance().getUserkey(),mail_ids);
        // The request runs through ProgressRequestCallback, built with the activity and the text
        // "删除中...". Its onResponseCallback and onFailureCallback hooks take the place of plain
        // Retrofit onResponse and onFailure.
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(getActivity(),"删除中...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // After a successful delete, the list that is current now is reloaded
                            // from page 0. If the tab changed while the request was pending, that
                            // tab is the one refreshed.
                            if (isReceived) {
                                getMailList2();
                            } else {
                                getMailList();
                            }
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
     * Single forward dialog shared by all type "1" cards. It is created lazily in the card click
     * handlers.
     */
    private LoginMarketsDialog loginMarketsDialog;
    @Override
    public void onAfterMarket(int position, String str) {
        // Position 1 from the forward dialog sends resetMail for the id saved when the card's
        // forward button was pressed; any other position does nothing.
        if (position == 1){
            resetMail(meInfoXinXiang_id);
        }
    }

    /**
     *转头信件
     */
    public void resetMail(String mail_id){
        Call<BaseObjectType> call = NetworkRequest.getInstance().resetMail(AccountManagerUtils.getInstance().getUserkey(),mail_id);
       call.enqueue(new Callback<BaseObjectType>() {
           @Override
           public void onResponse(Call<BaseObjectType> call, Response<BaseObjectType> response) {
               if (response.body() != null) {
                   BaseObjectType entity = response.body();
                   if (entity != null) {
                       // A successful forward does not reload the list, so the card stays on
                       // screen until the next first-page load.
                       if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {

                       }
                   }
               }
           }

           @Override
           public void onFailure(Call<BaseObjectType> call, Throwable t) {

           }
       });
    }


    /**
     * 下拉刷新的监听
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The top pull is disabled by PULL_FROM_END in onCreateView; if it fires anyway, it just
        // ends the refresh state.
        scroll_View.onRefreshComplete();
    }

    /**
     * 上拉加载更多的监听
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before the request and rolled back if the request fails. An empty
        // reply keeps it, so the next pull asks for the following page.
        page++;
        if(isReceived){
            getMailList21(page);
        }else{
            getMailList1(page);
        }
        // The refresh indicator is ended right away, because the page request above is
        // asynchronous and its result arrives later.
        scroll_View.onRefreshComplete();
    }

    /**
     * 追加加载信件
     */
    public void setReceivedView1(List<MeInfoXinXiang> meInfoXinXiangs){
        if (getActivity() == null) return;
        // An empty or null page adds nothing and, unlike the first-page load, leaves the
        // empty-state image and existing cards untouched.
        if (meInfoXinXiangs != null && meInfoXinXiangs.size() > 0){
            for (final MeInfoXinXiang meInfoXinXiang : meInfoXinXiangs){
                View xinxiangView = LayoutInflater.from(getActivity()).inflate(R.layout.xinxiang_item1,null);
                TextView time_tv = xinxiangView.findViewById(R.id.time_tv);
                time_tv.setText(StringUtils.timeStamp2Date(meInfoXinXiang.arrival_time,"yy/MM/dd"));
                final ImageView ico_del = xinxiangView.findViewById(R.id.ico_del);
                if (meInfoXinXiang.state.equals("1")){
                    time_tv.setBackground(getActivity().getDrawable(R.mipmap.my_xin2));
                }else{
                    time_tv.setBackground(getActivity().getDrawable(R.mipmap.my_xinfeng));
                }
                ico_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (seletIds.contains(meInfoXinXiang.mail_id)){
                            ico_del.setImageResource(R.mipmap.my_xin_delete1);
                            seletIds.remove(meInfoXinXiang.mail_id);
                        }else{
                            ico_del.setImageResource(R.mipmap.my_xin_delete2);
                            seletIds.add(meInfoXinXiang.mail_id);
                        }
                    }
                });
                xinxiangView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), XinXiangDetailsActivity.class);
                        intent.putExtra("STRING_EXTRA",meInfoXinXiang.mail_id);
                        startActivity(intent);
                    }
                });
                xinxiangView.findViewById(R.id.zhuantou).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meInfoXinXiang_id = meInfoXinXiang.mail_id;
                        if (loginMarketsDialog == null){
                            loginMarketsDialog = new LoginMarketsDialog(getActivity(),XinxiangFragment.this);
                        }
                        loginMarketsDialog.show();
                    }
                });
                xinxiang_ll.addView(xinxiangView);
            }
        }
    }

    /**
     * 获取信箱-Get the list of letter boxes
     */
    public void getMailList1(int page){
        Call<BaseSequenceType<MeInfoXinXiang>> call = NetworkRequest.getInstance().getMailList(AccountManagerUtils.getInstance().getUserkey(),page+"","1");
      call.enqueue(new Callback<BaseSequenceType<MeInfoXinXiang>>() {
          @Override
          public void onResponse(Call<BaseSequenceType<MeInfoXinXiang>> call, Response<BaseSequenceType<MeInfoXinXiang>> response) {
              if (response.body() != null) {
                  BaseSequenceType<MeInfoXinXiang> entity = response.body();
                  if (entity != null) {
                      if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                          // The page's mails join meInfoXinXiangs before their cards are drawn, so
                          // a later select-all delete also covers appended pages. A null list is
                          // skipped without changing page.
                          if (entity.getList() != null) {
                              meInfoXinXiangs.addAll(entity.getList());
                              setReceivedView1(entity.getList());
                          }
                      }
                  }
              }
          }

          @Override
          public void onFailure(Call<BaseSequenceType<MeInfoXinXiang>> call, Throwable t) {
              // Rolls page back by one, never below 0, so the next pull retries the same page. For
              // example, if the request for page 2 fails, page returns to 1 and the next pull asks
              // for 2 again.
              if (XinxiangFragment.this.page > 0) {
                  XinxiangFragment.this.page--;
              }
          }
      });
    }


    /**
     * 获取信箱-Get the list of letter boxes
     */
    public void getMailList21(int page){
        Call<BaseSequenceType<MeInfoXinXiang>> call = NetworkRequest.getInstance().getMailList(AccountManagerUtils.getInstance().getUserkey(),page+"","2");
       call.enqueue(new Callback<BaseSequenceType<MeInfoXinXiang>>() {
           @Override
           public void onResponse(Call<BaseSequenceType<MeInfoXinXiang>> call, Response<BaseSequenceType<MeInfoXinXiang>> response) {
               if (response.body() != null) {
                   BaseSequenceType<MeInfoXinXiang> entity = response.body();
                   if (entity != null) {
                       if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                           if (entity.getList() != null) {
                               // Same append path as getMailList1 but for type "2": the list field
                               // grows first, then setReceivedView21 adds the status-labelled
                               // cards.
                               meInfoXinXiangs.addAll(entity.getList());
                               setReceivedView21(entity.getList());
                           }
                       }
                   }
               }
           }

           @Override
           public void onFailure(Call<BaseSequenceType<MeInfoXinXiang>> call, Throwable t) {
               // Same page rollback as getMailList1, applied to the type "2" list.
               if (XinxiangFragment.this.page > 0) {
                   XinxiangFragment.this.page--;
               }
           }
       });
    }

    /**
     * 追加加载带状态的信件
     */
    public void setReceivedView21(List<MeInfoXinXiang> meInfoXinXiangs){
        if (getActivity() == null) return;
        if (meInfoXinXiangs != null && meInfoXinXiangs.size() > 0){
            for (final MeInfoXinXiang meInfoXinXiang : meInfoXinXiangs){
                View xinxiangView = LayoutInflater.from(getActivity()).inflate(R.layout.xinxiang_item2,null);
                TextView time_tv = xinxiangView.findViewById(R.id.time_tv);
                TextView yuedu_cv2 = xinxiangView.findViewById(R.id.yuedu_cv2);
                ColorTextView yuedu_cv = xinxiangView.findViewById(R.id.yuedu_cv);
                xinxiangView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), XinXiangDetails2Activity.class);
                        intent.putExtra("STRING_EXTRA",meInfoXinXiang.mail_id);
                        startActivity(intent);
                    }
                });
                final ImageView ico_del = xinxiangView.findViewById(R.id.ico_del);
                ico_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (seletIds.contains(meInfoXinXiang.mail_id)){
                            ico_del.setImageResource(R.mipmap.my_xin_delete1);
                            seletIds.remove(meInfoXinXiang.mail_id);
                        }else{
                            ico_del.setImageResource(R.mipmap.my_xin_delete2);
                            seletIds.add(meInfoXinXiang.mail_id);
                        }
                    }
                });
                // Same state-to-label mapping as setReceivedView2, so appended cards look the same
                // as first-page cards.
                if (meInfoXinXiang.state.equals("0")) {
                    yuedu_cv2.setText("在途中");
                    yuedu_cv.setCtvBackgroundColor(Color.parseColor("#F2BD86"));
                }
                if (meInfoXinXiang.state.equals("1")) {
                    yuedu_cv2.setText("已到达");
                    yuedu_cv.setCtvBackgroundColor(Color.parseColor("#F9A496"));
                }
                if (meInfoXinXiang.state.equals("2")) {
                    yuedu_cv2.setText("已阅读");
                    yuedu_cv.setCtvBackgroundColor(Color.parseColor("#E57158"));
                }
                if (meInfoXinXiang.state.equals("3")) {
                    yuedu_cv2.setText("已回复");
                    yuedu_cv.setCtvBackgroundColor(Color.parseColor("#E57158"));
                }
                time_tv.setText(StringUtils.timeStamp2Date(meInfoXinXiang.add_time,"yy/MM/dd"));
                xinxiang_ll.addView(xinxiangView);
            }
        }
    }
}
