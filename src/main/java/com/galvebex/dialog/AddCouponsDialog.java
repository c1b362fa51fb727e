/*
 * Shows a dialog of up to twelve account slots for the signed-in user, where a tap either switches
 * to one of those accounts or creates a new one. onCreate binds twelve groups of slot views and
 * then calls getMemberAccount. Its response callback sets the header text and passes the list to
 * setCrView, which fills the slots in list order and marks each slot container with a tag. onClick
 * reads that tag: "1" switches, through changeAccount, to the account at the same index of the
 * stored list, and "2" calls createAccount. On success both requests start another activity and
 * finish the host, which is why the dialog is built with an Activity.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.home.ColorTextView;
import com.galvebex.ui.home.ReadActivity;
import com.galvebex.ui.wanshan.PerfectInfo2Activity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The dialog is its own View.OnClickListener, so one onClick serves all twelve slot containers.
 * Slots are told apart by view id, and what a tap does comes from the tag that setCrView put on
 * the container.
 */
public class AddCouponsDialog extends Dialog implements View.OnClickListener {

    /**
     * Host activity, typed as Activity because the success paths of createAccount and
     * changeAccount call finish() on it; it also serves as the context for Glide loads, intents
     * and toasts.
     */
    private Activity context;
    /**
     * Header text, filled from the server's content field after it is rendered as HTML.
     */
    private TextView context_tv;
    private View.OnClickListener listener;
    /**
     * The list that onClick indexes into. It starts empty and setCrView replaces it only when the
     * server returns at least one account. Until then no slot has a tag, so onClick never reaches
     * get() on it.
     */
    private List<AccountVo.AccountInfo> account_list = new ArrayList<>();
    /**
     * Slot n of every group below (rv, iv, rl, cv, ccv) belongs to the same slot n, which shows
     * account_list entry n-1. rv holds the avatar, or the add icon when the slot directly follows
     * the last account.
     */
    private RoundImageView bianshen_rv1,bianshen_rv2,bianshen_rv3,bianshen_rv4;
    private RoundImageView bianshen_rv5,bianshen_rv6,bianshen_rv7,bianshen_rv8;
    private RoundImageView bianshen_rv9,bianshen_rv10,bianshen_rv11,bianshen_rv12;
    /**
     * iv shows the icon picked from the account's sex value; setCrView makes it visible only for
     * slots that hold an account.
     */
    private ImageView bianshen_iv1,bianshen_iv2,bianshen_iv3,bianshen_iv4,bianshen_iv5,bianshen_iv6;
    private ImageView bianshen_iv7,bianshen_iv8,bianshen_iv9,bianshen_iv10,bianshen_iv11,bianshen_iv12;
    /**
     * rl is the clickable container of each slot; its tag, "1", "2" or none, decides what a tap
     * does.
     */
    private RelativeLayout bianshen_rl1,bianshen_rl2,bianshen_rl3,bianshen_rl4,bianshen_rl5,bianshen_rl6;
    private RelativeLayout bianshen_rl7,bianshen_rl8,bianshen_rl9,bianshen_rl10,bianshen_rl11,bianshen_rl12;
    /**
     * cv gets the account's background color when bgcolor_value is non-empty.
     */
    private ColorTextView bianshen_cv1,bianshen_cv2,bianshen_cv3,bianshen_cv4,bianshen_cv5,bianshen_cv6,bianshen_cv7,bianshen_cv8,
            bianshen_cv9,bianshen_cv10,bianshen_cv11,bianshen_cv12;
    /**
     * ccv is shown when the account's have_message is true and hidden when it is false.
     */
    private ColorTextView bianshen_ccv1,bianshen_ccv2,bianshen_ccv3,bianshen_ccv4,bianshen_ccv5,bianshen_ccv6,
    bianshen_ccv7,bianshen_ccv8,bianshen_ccv9,bianshen_ccv10,bianshen_ccv11,bianshen_ccv12;

    public AddCouponsDialog(Activity context){
        // The R.style.dialog theme styles the window; the Activity is kept for the network
        // callbacks and navigation.
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below has to follow setContentView, because before it the dialog has
        // no view tree to search.
        setContentView(R.layout.addcoupon_dialog_layout);
        context_tv = findViewById(R.id.context_tv);
        // Each id must exist in addcoupon_dialog_layout: a lookup that finds nothing returns null,
        // and the setOnClickListener calls below would then throw.
        bianshen_rl1 = (RelativeLayout) findViewById(R.id.bianshen_rl1);
        bianshen_rl2 = (RelativeLayout) findViewById(R.id.bianshen_rl2);
        bianshen_rl3 = (RelativeLayout) findViewById(R.id.bianshen_rl3);
        bianshen_rl4 = (RelativeLayout) findViewById(R.id.bianshen_rl4);
        bianshen_rl5 = (RelativeLayout) findViewById(R.id.bianshen_rl5);
        bianshen_rl6 = (RelativeLayout) findViewById(R.id.bianshen_rl6);
        bianshen_rl7 = (RelativeLayout) findViewById(R.id.bianshen_rl7);
        bianshen_rl8 = (RelativeLayout) findViewById(R.id.bianshen_rl8);
        bianshen_rl9 = (RelativeLayout) findViewById(R.id.bianshen_rl9);
        bianshen_rl10 = (RelativeLayout) findViewById(R.id.bianshen_rl10);
        bianshen_rl11 = (RelativeLayout) findViewById(R.id.bianshen_rl11);
        bianshen_rl12 = (RelativeLayout) findViewById(R.id.bianshen_rl12);

        // All twelve containers share this dialog as listener; onClick switches on the view id to
        // find the slot.
        bianshen_rl1.setOnClickListener(this);
        bianshen_rl2.setOnClickListener(this);
        bianshen_rl3.setOnClickListener(this);
        bianshen_rl4.setOnClickListener(this);
        bianshen_rl5.setOnClickListener(this);
        bianshen_rl6.setOnClickListener(this);
        bianshen_rl7.setOnClickListener(this);
        bianshen_rl8.setOnClickListener(this);
        bianshen_rl9.setOnClickListener(this);
        bianshen_rl10.setOnClickListener(this);
        bianshen_rl11.setOnClickListener(this);
        bianshen_rl12.setOnClickListener(this);

        bianshen_cv1 = (ColorTextView)findViewById(R.id.bianshen_cv1);
        bianshen_cv2 = (ColorTextView)findViewById(R.id.bianshen_cv2);
        bianshen_cv3 = (ColorTextView)findViewById(R.id.bianshen_cv3);
        bianshen_cv4 = (ColorTextView)findViewById(R.id.bianshen_cv4);
        bianshen_cv5 = (ColorTextView)findViewById(R.id.bianshen_cv5);
        bianshen_cv6 = (ColorTextView)findViewById(R.id.bianshen_cv6);
        bianshen_cv7 = (ColorTextView)findViewById(R.id.bianshen_cv7);
        bianshen_cv8 = (ColorTextView)findViewById(R.id.bianshen_cv8);
        bianshen_cv9 = (ColorTextView)findViewById(R.id.bianshen_cv9);
        bianshen_cv10 = (ColorTextView)findViewById(R.id.bianshen_cv10);
        bianshen_cv11 = (ColorTextView)findViewById(R.id.bianshen_cv11);
        bianshen_cv12 = (ColorTextView)findViewById(R.id.bianshen_cv12);

        bianshen_rv1 = (RoundImageView) findViewById(R.id.bianshen_rv1);
        bianshen_rv2 = (RoundImageView) findViewById(R.id.bianshen_rv2);
        // No cast is written here because findViewById is generic and infers RoundImageView from
        // the field it is assigned to.
        bianshen_rv3 =findViewById(R.id.bianshen_rv3);
        bianshen_rv4 = (RoundImageView)  findViewById(R.id.bianshen_rv4);
        bianshen_rv5 = (RoundImageView)  findViewById(R.id.bianshen_rv5);
        bianshen_rv6 = (RoundImageView)  findViewById(R.id.bianshen_rv6);
        bianshen_rv7 = (RoundImageView)  findViewById(R.id.bianshen_rv7);
        bianshen_rv8 = (RoundImageView)  findViewById(R.id.bianshen_rv8);
        bianshen_rv9 = (RoundImageView)  findViewById(R.id.bianshen_rv9);
        bianshen_rv10 = (RoundImageView)  findViewById(R.id.bianshen_rv10);
        bianshen_rv11 = (RoundImageView)  findViewById(R.id.bianshen_rv11);
        bianshen_rv12 = (RoundImageView)  findViewById(R.id.bianshen_rv12);

        bianshen_iv1 = (ImageView)  findViewById(R.id.bianshen_iv1);
        bianshen_iv2 = (ImageView) findViewById(R.id.bianshen_iv2);
        bianshen_iv3 = (ImageView)  findViewById(R.id.bianshen_iv3);
        bianshen_iv4 = (ImageView)  findViewById(R.id.bianshen_iv4);
        bianshen_iv5 = (ImageView)  findViewById(R.id.bianshen_iv5);
        bianshen_iv6 =(ImageView)  findViewById(R.id.bianshen_iv6);
        bianshen_iv7 = (ImageView)  findViewById(R.id.bianshen_iv7);
        bianshen_iv8 = (ImageView)  findViewById(R.id.bianshen_iv8);
        bianshen_iv9 = (ImageView)  findViewById(R.id.bianshen_iv9);
        bianshen_iv10 = (ImageView)  findViewById(R.id.bianshen_iv10);
        bianshen_iv11 =(ImageView)  findViewById(R.id.bianshen_iv11);
        bianshen_iv12 = (ImageView)  findViewById(R.id.bianshen_iv12);

        bianshen_ccv1 = (ColorTextView)  findViewById(R.id.bianshen_ccv1);
        bianshen_ccv2 = (ColorTextView)  findViewById(R.id.bianshen_ccv2);
        bianshen_ccv3 = (ColorTextView)  findViewById(R.id.bianshen_ccv3);
        bianshen_ccv4 = (ColorTextView)  findViewById(R.id.bianshen_ccv4);
        bianshen_ccv5 = (ColorTextView)  findViewById(R.id.bianshen_ccv5);
        bianshen_ccv6 = (ColorTextView)  findViewById(R.id.bianshen_ccv6);
        bianshen_ccv7 = (ColorTextView)  findViewById(R.id.bianshen_ccv7);
        bianshen_ccv8 = (ColorTextView)  findViewById(R.id.bianshen_ccv8);
        bianshen_ccv9 = (ColorTextView)  findViewById(R.id.bianshen_ccv9);
        bianshen_ccv10 = (ColorTextView)  findViewById(R.id.bianshen_ccv10);
        bianshen_ccv11 = (ColorTextView)  findViewById(R.id.bianshen_ccv11);
        bianshen_ccv12 = (ColorTextView)  findViewById(R.id.bianshen_ccv12);

        // Runs only after every slot view is bound, because the response callback writes into
        // those views through setCrView.
        getMemberAccount();

        // A tap outside the dialog closes it.
        setCanceledOnTouchOutside(true);
    }


    /**
     * Only stores the listener. Slot taps go to this class's own onClick, which never calls it.
     */
    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    //替身列表
    public void getMemberAccount() {
        // The request carries only the user key from AccountManagerUtils. enqueue runs it
        // asynchronously, so the slots stay untagged until the response comes back.
        Call<BaseObjectType<AccountVo>> call = NetworkRequest.getInstance().getMemberAccount(AccountManagerUtils.getInstance().getUserkey());
        // The host activity and a loading text are handed to ProgressRequestCallback along with
        // the request.
        call.enqueue(new ProgressRequestCallback<BaseObjectType<AccountVo>>(context, "加载身份...") {

            @Override
            public void onResponseCallback(Call<BaseObjectType<AccountVo>> call, Response<BaseObjectType<AccountVo>> response) {
                // A null body or a code other than Constant.SUCCESS_CODE leaves the dialog
                // unchanged. TextUtils.equals also handles a null code without throwing.
                if (null != response.body()) {
                    BaseObjectType<AccountVo> entity = response.body();
                    if (entity == null) {
                    } else {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // The server's content is parsed as HTML markup by Html.fromHtml, so
                            // tags in it style the header instead of showing as text.
                            context_tv.setText(Html.fromHtml(entity.datas.content));
                            // datas.account_list may be null or empty; setCrView checks for both.
                            setCrView(entity.datas.account_list);
                        }
                    }
                }
            }

            // Nothing is done on failure, so the slots keep null tags and every tap is ignored.
            @Override
            public void onFailureCallback(Call<BaseObjectType<AccountVo>> call, Throwable t) {

            }
        });
    }

    /**
     * Fills the slots in list order: entry i goes to slot i+1, and the slot right after the last
     * entry becomes the add slot. The blocks are not exclusive; every block whose threshold is at
     * most the size runs. With 3 entries, blocks 1 to 3 run and tag slots 1-3 "1". Block 3 also
     * tags slot 4 "2" and gives it the add icon, and slots 5-12 keep no tag. With 12 or more
     * entries only the first 12 are shown and there is no add slot.
     */
    public void setCrView(List<AccountVo.AccountInfo> account_list){
        // A null or empty list returns at once without touching the views or the field, so no slot
        // gets a tag.
        if (account_list != null && account_list.size() >0){
            // Logs the entry count under the tag "TAG" at error level.
            Log.e("TAG","size->"+account_list.size());
            // The parameter shadows the field. This assignment is what lets onClick look up
            // account ids by slot index.
            this.account_list = account_list;
            if (account_list.size() >= 1) {
                // Block for slot 1. Each later block repeats the same steps with the next index
                // and that slot's views.
                AccountVo.AccountInfo accountInfo = account_list.get(0);
                // Color.parseColor throws IllegalArgumentException on a null, empty or unparseable
                // value, so every slot skips a null or empty one.
                if (!TextUtils.isEmpty(accountInfo.bgcolor_value))
                    bianshen_cv1.setCtvBackgroundColor(Color.parseColor(accountInfo.bgcolor_value)); // 设置背景颜色
                // GlideUtils.loadImage puts avatar_url into the slot's avatar view, with the host
                // activity as context.
                GlideUtils.loadImage(context, accountInfo.avatar_url, bianshen_rv1);
                bianshen_iv1.setVisibility(View.VISIBLE);
                // The three checks are independent: "1", "2" and "3" each pick one icon, and any
                // other value leaves whatever image the layout gives the view. equals is called on
                // sex itself, so the field is expected to be non-null.
                if (accountInfo.sex.equals("1"))
                    bianshen_iv1.setImageResource(R.mipmap.my_boy);
                if (accountInfo.sex.equals("2"))
                    bianshen_iv1.setImageResource(R.mipmap.my_girl);
                if (accountInfo.sex.equals("3"))
                    bianshen_iv1.setImageResource(R.mipmap.icon_login_mimi);
                // The badge is set both ways, so each slot shows the server's current have_message
                // state.
                if (accountInfo.have_message){
                    bianshen_ccv1.setVisibility(View.VISIBLE);
                }else {
                    bianshen_ccv1.setVisibility(View.GONE);
                }
                // Tag "1" makes a tap on slot 1 switch to account_list.get(0).
                bianshen_rl1.setTag("1");

                // The size equals this block's index only when this entry is the last one, so
                // exactly one block writes the add slot. Here, a single account makes slot 2 the
                // add slot.
                if (account_list.size() == 1){
                    bianshen_rl2.setTag("2");
                    // The add icon goes into the avatar view. The slot's icon, background and
                    // badge are left as the layout gives them.
                    bianshen_rv2.setImageResource(R.mipmap.btn_add_identity);
                }

            }
            // Block for slot 2, same steps, reading index 1.
            if (account_list.size() >= 2) {
                AccountVo.AccountInfo accountInfo = account_list.get(1);
                if (!TextUtils.isEmpty(accountInfo.bgcolor_value))
                    bianshen_cv2.setCtvBackgroundColor(Color.parseColor(accountInfo.bgcolor_value)); // 设置背景颜色
                GlideUtils.loadImage(context, accountInfo.avatar_url, bianshen_rv2);
                bianshen_iv2.setVisibility(View.VISIBLE);
                if (accountInfo.sex.equals("1"))
                    bianshen_iv2.setImageResource(R.mipmap.my_boy);
                if (accountInfo.sex.equals("2"))
                    bianshen_iv2.setImageResource(R.mipmap.my_girl);
                if (accountInfo.sex.equals("3"))
                    bianshen_iv2.setImageResource(R.mipmap.icon_login_mimi);
                if (accountInfo.have_message){
                    bianshen_ccv2.setVisibility(View.VISIBLE);
                }else {
                    bianshen_ccv2.setVisibility(View.GONE);
                }
                // Tag "1" maps a tap on slot 2 to account_list.get(1).
                bianshen_rl2.setTag("1");
                // With exactly 2 accounts, slot 3 becomes the add slot.
                if (account_list.size() == 2){
                    bianshen_rl3.setTag("2");
                    bianshen_rv3.setImageResource(R.mipmap.btn_add_identity);
                }

            }
            // Block for slot 3, reading index 2.
            if (account_list.size() >= 3) {
                AccountVo.AccountInfo accountInfo = account_list.get(2);
                if (!TextUtils.isEmpty(accountInfo.bgcolor_value))
                    bianshen_cv3.setCtvBackgroundColor(Color.parseColor(accountInfo.bgcolor_value)); // 设置背景颜色
                GlideUtils.loadImage(context, accountInfo.avatar_url, bianshen_rv3);
                bianshen_iv3.setVisibility(View.VISIBLE);
                if (accountInfo.sex.equals("1"))
                    bianshen_iv3.setImageResource(R.mipmap.my_boy);
                if (accountInfo.sex.equals("2"))
                    bianshen_iv3.setImageResource(R.mipmap.my_girl);
                if (accountInfo.sex.equals("3"))
                    bianshen_iv3.setImageResource(R.mipmap.icon_login_mimi);
                if (accountInfo.have_message){
                    bianshen_ccv3.setVisibility(View.VISIBLE);
                }else {
                    bianshen_ccv3.setVisibility(View.GONE);
                }
                bianshen_rl3.setTag("1");
                // With exactly 3 accounts, slot 4 becomes the add slot.
                if (account_list.size() == 3){
                    bianshen_rl4.setTag("2");
                    bianshen_rv4.setImageResource(R.mipmap.btn_add_identity);
                }

            }
            // Block for slot 4, reading index 3.
            if (account_list.size() >= 4) {
                AccountVo.AccountInfo accountInfo = account_list.get(3);
                if (!TextUtils.isEmpty(accountInfo.bgcolor_value))
                    bianshen_cv4.setCtvBackgroundColor(Color.parseColor(accountInfo.bgcolor_value)); // 设置背景颜色
                GlideUtils.loadImage(context, accountInfo.avatar_url, bianshen_rv4);
                bianshen_iv4.setVisibility(View.VISIBLE);
                if (accountInfo.sex.equals("1"))
                    bianshen_iv4.setImageResource(R.mipmap.my_boy);
                if (accountInfo.sex.equals("2"))
                    bianshen_iv4.setImageResource(R.mipmap.my_girl);
                if (accountInfo.sex.equals("3"))
                    bianshen_iv4.setImageResource(R.mipmap.icon_login_mimi);
                if (accountInfo.have_message){
                    bianshen_ccv4.setVisibility(View.VISIBLE);
                }else {
                    bianshen_ccv4.setVisibility(View.GONE);
                }
                bianshen_rl4.setTag("1");
                // With exactly 4 accounts, slot 5 becomes the add slot.
                if (account_list.size() == 4){
                    bianshen_rl5.setTag("2");
                    bianshen_rv5.setImageResource(R.mipmap.btn_add_identity);
                }

            }
            // Block for slot 5, reading index 4.
            if (account_list.size() >= 5) {
                AccountVo.AccountInfo accountInfo = account_list.get(4);
                if (!TextUtils.isEmpty(accountInfo.bgcolor_value))
                    bianshen_cv5.setCtvBackgroundColor(Color.parseColor(accountInfo.bgcolor_value)); // 设置背景颜色
                GlideUtils.loadImage(context, accountInfo.avatar_url, bianshen_rv5);
                bianshen_iv5.setVisibility(View.VISIBLE);
                if (accountInfo.sex.equals("1"))
                    bianshen_iv5.setImageResource(R.mipmap.my_boy);
                if (accountInfo.sex.equals("2"))
                    bianshen_iv5.setImageResource(R.mipmap.my_girl);
                if (accountInfo.sex.equals("3"))
                    bianshen_iv5.setImageResource(R.mipmap.icon_login_mimi);
                if (accountInfo.have_message){
                    bianshen_ccv5.setVisibility(View.VISIBLE);
                }else {
                    bianshen_ccv5.setVisibility(View.GONE);
                }
                bianshen_rl5.setTag("1");
                // With exactly 5 accounts, slot 6 becomes the add slot.
                if (account_list.size() == 5){
                    bianshen_rl6.setTag("2");
                    bianshen_rv6.setImageResource(R.mipmap.btn_add_identity);
                }

            }
            // Block for slot 6, reading index 5.
            if (account_list.size() >= 6) {
                AccountVo.AccountInfo accountInfo = account_list.get(5);
                if (!TextUtils.isEmpty(accountInfo.bgcolor_value))
                    bianshen_cv6.setCtvBackgroundColor(Color.parseColor(accountInfo.bgcolor_value)); // 设置背景颜色
                GlideUtils.loadImage(context, accountInfo.avatar_url, bianshen_rv6);
                bianshen_iv6.setVisibility(View.VISIBLE);
                if (accountInfo.sex.equals("1"))
                    bianshen_iv6.setImageResource(R.mipmap.my_boy);
                if (accountInfo.sex.equals("2"))
                    bianshen_iv6.setImageResource(R.mipmap.my_girl);
                if (accountInfo.sex.equals("3"))
                    bianshen_iv6.setImageResource(R.mipmap.icon_login_mimi);
                if (accountInfo.have_message){
                    bianshen_ccv6.setVisibility(View.VISIBLE);
                }else {
                    bianshen_ccv6.setVisibility(View.GONE);
                }
                bianshen_rl6.setTag("1");
                // With exactly 6 accounts, slot 7 becomes the add slot.
                if (account_list.size() == 6){
                    bianshen_rl7.setTag("2");
                    bianshen_rv7.setImageResource(R.mipmap.btn_add_identity);
                }

            }
            // Block for slot 7, reading index 6.
            if (account_list.size() >= 7) {
                AccountVo.AccountInfo accountInfo = account_list.get(6);
                if (!TextUtils.isEmpty(accountInfo.bgcolor_value))
                    bianshen_cv7.setCtvBackgroundColor(Color.parseColor(accountInfo.bgcolor_value)); // 设置背景颜色
                GlideUtils.loadImage(context, accountInfo.avatar_url, bianshen_rv7);
                bianshen_iv7.setVisibility(View.VISIBLE);
                if (accountInfo.sex.equals("1"))
                    bianshen_iv7.setImageResource(R.mipmap.my_boy);
                if (accountInfo.sex.equals("2"))
                    bianshen_iv7.setImageResource(R.mipmap.my_girl);
                if (accountInfo.sex.equals("3"))
                    bianshen_iv7.setImageResource(R.mipmap.icon_login_mimi);
                if (accountInfo.have_message){
                    bianshen_ccv7.setVisibility(View.VISIBLE);
                }else {
                    bianshen_ccv7.setVisibility(View.GONE);
                }
                bianshen_rl7.setTag("1");
                // With exactly 7 accounts, slot 8 becomes the add slot.
                if (account_list.size() == 7){
                    bianshen_rl8.setTag("2");
                    bianshen_rv8.setImageResource(R.mipmap.btn_add_identity);
                }

            }
            // Block for slot 8, reading index 7.
            if (account_list.size() >= 8) {
                AccountVo.AccountInfo accountInfo = account_list.get(7);
                if (!TextUtils.isEmpty(accountInfo.bgcolor_value))
                    bianshen_cv8.setCtvBackgroundColor(Color.parseColor(accountInfo.bgcolor_value)); // 设置背景颜色
                GlideUtils.loadImage(context, accountInfo.avatar_url, bianshen_rv8);
                bianshen_iv8.setVisibility(View.VISIBLE);
                if (accountInfo.sex.equals("1"))
                    bianshen_iv8.setImageResource(R.mipmap.my_boy);
                if (accountInfo.sex.equals("2"))
                    bianshen_iv8.setImageResource(R.mipmap.my_girl);
                if (accountInfo.sex.equals("3"))
                    bianshen_iv8.setImageResource(R.mipmap.icon_login_mimi);
                if (accountInfo.have_message){
                    bianshen_ccv8.setVisibility(View.VISIBLE);
                }else {
                    bianshen_ccv8.setVisibility(View.GONE);
                }
                bianshen_rl8.setTag("1");
                // With exactly 8 accounts, slot 9 becomes the add slot.
                if (account_list.size() == 8){
                    bianshen_rl9.setTag("2");
                    bianshen_rv9.setImageResource(R.mipmap.btn_add_identity);
                }

            }
            // Block for slot 9, reading index 8.
            if (account_list.size() >= 9) {
                AccountVo.AccountInfo accountInfo = account_list.get(8);
                if (!TextUtils.isEmpty(accountInfo.bgcolor_value))
                    bianshen_cv9.setCtvBackgroundColor(Color.parseColor(accountInfo.bgcolor_value)); // 设置背景颜色
                GlideUtils.loadImage(context, accountInfo.avatar_url, bianshen_rv9);
                bianshen_iv9.setVisibility(View.VISIBLE);
                if (accountInfo.sex.equals("1"))
                    bianshen_iv9.setImageResource(R.mipmap.my_boy);
                if (accountInfo.sex.equals("2"))
                    bianshen_iv9.setImageResource(R.mipmap.my_girl);
                if (accountInfo.sex.equals("3"))
                    bianshen_iv9.setImageResource(R.mipmap.icon_login_mimi);
                if (accountInfo.have_message){
                    bianshen_ccv9.setVisibility(View.VISIBLE);
                }else {
                    bianshen_ccv9.setVisibility(View.GONE);
                }
                bianshen_rl9.setTag("1");
                // With exactly 9 accounts, slot 10 becomes the add slot.
                if (account_list.size() == 9){
                    bianshen_rl10.setTag("2");
                    bianshen_rv10.setImageResource(R.mipmap.btn_add_identity);
                }

            }
            // Block for slot 10, reading index 9.
            if (account_list.size() >= 10) {
                AccountVo.AccountInfo accountInfo = account_list.get(9);
                if (!TextUtils.isEmpty(accountInfo.bgcolor_value))
                    bianshen_cv10.setCtvBackgroundColor(Color.parseColor(accountInfo.bgcolor_value)); // 设置背景颜色
                GlideUtils.loadImage(context, accountInfo.avatar_url, bianshen_rv10);
                bianshen_iv10.setVisibility(View.VISIBLE);
                if (accountInfo.sex.equals("1"))
                    bianshen_iv10.setImageResource(R.mipmap.my_boy);
                if (accountInfo.sex.equals("2"))
                    bianshen_iv10.setImageResource(R.mipmap.my_girl);
                if (accountInfo.sex.equals("3"))
                    bianshen_iv10.setImageResource(R.mipmap.icon_login_mimi);
                if (accountInfo.have_message){
                    bianshen_ccv10.setVisibility(View.VISIBLE);
                }else {
                    bianshen_ccv10.setVisibility(View.GONE);
                }
                bianshen_rl10.setTag("1");
                // With exactly 10 accounts, slot 11 becomes the add slot.
                if (account_list.size() == 10){
                    bianshen_rl11.setTag("2");
                    bianshen_rv11.setImageResource(R.mipmap.btn_add_identity);
                }

            }
            // Block for slot 11, reading index 10.
            if (account_list.size() >= 11) {
                AccountVo.AccountInfo accountInfo = account_list.get(10);
                if (!TextUtils.isEmpty(accountInfo.bgcolor_value))
                    bianshen_cv11.setCtvBackgroundColor(Color.parseColor(accountInfo.bgcolor_value)); // 设置背景颜色
                GlideUtils.loadImage(context, accountInfo.avatar_url, bianshen_rv11);
                bianshen_iv11.setVisibility(View.VISIBLE);
                if (accountInfo.sex.equals("1"))
                    bianshen_iv11.setImageResource(R.mipmap.my_boy);
                if (accountInfo.sex.equals("2"))
                    bianshen_iv11.setImageResource(R.mipmap.my_girl);
                if (accountInfo.sex.equals("3"))
                    bianshen_iv11.setImageResource(R.mipmap.icon_login_mimi);
                if (accountInfo.have_message){
                    bianshen_ccv11.setVisibility(View.VISIBLE);
                }else {
                    bianshen_ccv11.setVisibility(View.GONE);
                }
                bianshen_rl11.setTag("1");
                // With exactly 11 accounts, slot 12 becomes the add slot, the last one the layout
                // has.
                if (account_list.size() == 11){
                    bianshen_rl12.setTag("2");
                    bianshen_rv12.setImageResource(R.mipmap.btn_add_identity);
                }

            }
            // The last block has no add-slot step. With 12 or more accounts every slot holds an
            // account, so createAccount cannot be reached from this dialog; entries past index 11
            // are stored but never shown.
            if (account_list.size() >= 12) {
                AccountVo.AccountInfo accountInfo = account_list.get(11);
                if (!TextUtils.isEmpty(accountInfo.bgcolor_value))
                    bianshen_cv12.setCtvBackgroundColor(Color.parseColor(accountInfo.bgcolor_value)); // 设置背景颜色
                GlideUtils.loadImage(context, accountInfo.avatar_url, bianshen_rv12);
                bianshen_iv12.setVisibility(View.VISIBLE);
                if (accountInfo.sex.equals("1"))
                    bianshen_iv12.setImageResource(R.mipmap.my_boy);
                if (accountInfo.sex.equals("2"))
                    bianshen_iv12.setImageResource(R.mipmap.my_girl);
                if (accountInfo.sex.equals("3"))
                    bianshen_iv12.setImageResource(R.mipmap.icon_login_mimi);
                if (accountInfo.have_message){
                    bianshen_ccv12.setVisibility(View.VISIBLE);
                }else {
                    bianshen_ccv12.setVisibility(View.GONE);
                }
                // Tag "1" maps a tap on slot 12 to account_list.get(11), the highest index onClick
                // reads.
                bianshen_rl12.setTag("1");
            }
        }

    }

    /**
     * Each slot branch does the same thing. A null tag, for a slot past the add slot or any slot
     * before the list arrives, does nothing. "1" switches to the account at that slot's index, and
     * "2" creates a new account. Tag "1" is set only when the list has that index, so get() stays
     * in range.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bianshen_rl1:
                // Guards the equals calls below against a tag that was never set.
                if (bianshen_rl1.getTag() != null) {
                    // getTag returns an Object; equals compares it with the String "1" set in
                    // setCrView.
                    if (bianshen_rl1.getTag().equals("1")) {
                        // Slot 1 reads index 0; each later case reads the index one below its slot
                        // number.
                        AccountVo.AccountInfo accountInfo = account_list.get(0);
                        changeAccount(accountInfo.account_id);
                    } else if(bianshen_rl1.getTag().equals("2")){
                        // Only the slot right after the last account carries tag "2".
                        createAccount();
                    }
                }
                break;
            case R.id.bianshen_rl2:
                if (bianshen_rl2.getTag() != null) {
                    if (bianshen_rl2.getTag().equals("1")) {
                        // Slot 2 reads index 1.
                        AccountVo.AccountInfo accountInfo = account_list.get(1);
                        changeAccount(accountInfo.account_id);
                    } else if(bianshen_rl2.getTag().equals("2")){
                        createAccount();
                    }
                }
                break;
            case R.id.bianshen_rl3:
                if (bianshen_rl3.getTag() != null) {
                    if (bianshen_rl3.getTag().equals("1")) {
                        // Slot 3 reads index 2.
                        AccountVo.AccountInfo accountInfo = account_list.get(2);
                        changeAccount(accountInfo.account_id);
                    } else if(bianshen_rl3.getTag().equals("2")){
                        createAccount();
                    }
                }
                break;
            case R.id.bianshen_rl4:
                if (bianshen_rl4.getTag() != null) {
                    if (bianshen_rl4.getTag().equals("1")) {
                        // Slot 4 reads index 3.
                        AccountVo.AccountInfo accountInfo = account_list.get(3);
                        changeAccount(accountInfo.account_id);
                    } else if(bianshen_rl4.getTag().equals("2")){
                        createAccount();
                    }
                }
                break;
            case R.id.bianshen_rl5:
                if (bianshen_rl5.getTag() != null) {
                    if (bianshen_rl5.getTag().equals("1")) {
                        // Slot 5 reads index 4.
                        AccountVo.AccountInfo accountInfo = account_list.get(4);
                        changeAccount(accountInfo.account_id);
                    } else if(bianshen_rl5.getTag().equals("2")){
                        createAccount();
                    }
                }
                break;
            case R.id.bianshen_rl6:
                if (bianshen_rl6.getTag() != null) {
                    if (bianshen_rl6.getTag().equals("1")) {
                        // Slot 6 reads index 5.
                        AccountVo.AccountInfo accountInfo = account_list.get(5);
                        changeAccount(accountInfo.account_id);
                    } else if(bianshen_rl6.getTag().equals("2")){
                        createAccount();
                    }
                }
                break;
            case R.id.bianshen_rl7:
                if (bianshen_rl7.getTag() != null) {
                    if (bianshen_rl7.getTag().equals("1")) {
                        // Slot 7 reads index 6.
                        AccountVo.AccountInfo accountInfo = account_list.get(6);
                        changeAccount(accountInfo.account_id);
                    } else if(bianshen_rl7.getTag().equals("2")){
                        createAccount();
                    }
                }
                break;
            case R.id.bianshen_rl8:
                if (bianshen_rl8.getTag() != null) {
                    if (bianshen_rl8.getTag().equals("1")) {
                        // Slot 8 reads index 7.
                        AccountVo.AccountInfo accountInfo = account_list.get(7);
                        changeAccount(accountInfo.account_id);
                    } else if(bianshen_rl8.getTag().equals("2")){
                        createAccount();
                    }
                }
                break;
            case R.id.bianshen_rl9:
                if (bianshen_rl9.getTag() != null) {
                    if (bianshen_rl9.getTag().equals("1")) {
                        // Slot 9 reads index 8.
                        AccountVo.AccountInfo accountInfo = account_list.get(8);
                        changeAccount(accountInfo.account_id);
                    } else if(bianshen_rl9.getTag().equals("2")){
                        createAccount();
                    }
                }
                break;
            case R.id.bianshen_rl10:
                if (bianshen_rl10.getTag() != null) {
                    if (bianshen_rl10.getTag().equals("1")) {
                        // Slot 10 reads index 9.
                        AccountVo.AccountInfo accountInfo = account_list.get(9);
                        changeAccount(accountInfo.account_id);
                    } else if(bianshen_rl10.getTag().equals("2")){
                        createAccount();
                    }
                }
                break;
            case R.id.bianshen_rl11:
                if (bianshen_rl11.getTag() != null) {
                    if (bianshen_rl11.getTag().equals("1")) {
                        // Slot 11 reads index 10.
                        AccountVo.AccountInfo accountInfo = account_list.get(10);
                        changeAccount(accountInfo.account_id);
                    } else if(bianshen_rl11.getTag().equals("2")){
                        createAccount();
                    }
                }
                break;
            case R.id.bianshen_rl12:
                if (bianshen_rl12.getTag() != null) {
                    if (bianshen_rl12.getTag().equals("1")) {
                        // Slot 12 reads index 11.
                        AccountVo.AccountInfo accountInfo = account_list.get(11);
                        changeAccount(accountInfo.account_id);
                    } else if(bianshen_rl12.getTag().equals("2")){
                        createAccount();
                    }
                }
                break;
            // Ids other than the twelve containers are ignored.
            default:
                break;
        }
    }


    //创建替身
    public void createAccount() {
        // Sends only the user key. The raw BaseObjectType type is used, and the callback assigns
        // the body to BaseObjectType<AccountVo> without a check; only code is read from it.
        Call<BaseObjectType> call = NetworkRequest.getInstance().createAccount(AccountManagerUtils.getInstance().getUserkey());
        // The creating text goes to ProgressRequestCallback together with the host activity.
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(context, "创建身份...") {

            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (null != response.body()) {
                    BaseObjectType<AccountVo> entity = response.body();
                    if (entity == null) {
                    } else {
                        // On success, PerfectInfo2Activity is opened and the host activity is
                        // finished. Any other code shows nothing.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            Intent intent = new Intent(context, PerfectInfo2Activity.class);
                            context.startActivity(intent);
                            // finish() comes after startActivity, so the new screen replaces the
                            // host instead of stacking on top of it.
                            context.finish();
                        }
                    }
                }
            }

            // Failure is not handled here; the dialog stays as it was.
            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });

    }

    //切换
    public void changeAccount(String account_id) {
        // Sends the user key together with the chosen account_id, taken from account_list at the
        // tapped slot's index.
        Call<BaseObjectType> call = NetworkRequest.getInstance().changeAccount(AccountManagerUtils.getInstance().getUserkey(),account_id);
        // The switching text goes to ProgressRequestCallback together with the host activity.
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(context, "切换身份...") {

            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (null != response.body()) {
                    BaseObjectType<AccountVo> entity = response.body();
                    if (entity == null) {
                    } else {
                        // On success, ReadActivity is opened and the host activity is finished,
                        // the same pattern as createAccount.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            Intent intent = new Intent(context, ReadActivity.class);
                            context.startActivity(intent);
                            context.finish();
                        } else {
                            // Any other code shows the server's msg as a short toast.
                            // createAccount has no such branch.
                            Toast.makeText(context,entity.msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            // Failure is not handled here; the dialog stays open as it was.
            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }

}
