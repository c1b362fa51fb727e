/*
 * Shows one mail and, when it has a linked mail, that one too, each as a card appended to more_ll.
 * initView reads the intent extras and calls getMail; its response builds the first card, sets the
 * title and may chain getMail2 for a second card. The toudi_tv button sends the first card's reply
 * text through replyMail. The zhuantou_tv button opens LoginMarketsDialog, whose choice 1 comes
 * back through onAfterMarket to resetMail, and jingao_tv opens JuBao2CouponsDialog. All these
 * requests share mail_id from the intent, and a successful reply or reset sets
 * Constant.isMeSuccess and closes the screen.
 */
package com.galvebex.ui.home;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.CartEditDialog;
import com.galvebex.dialog.JuBao2CouponsDialog;
import com.galvebex.dialog.LoginMarketsDialog;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class XinXiangDetailsActivity extends TextHeaderActivity implements LoginMarketsDialog.OnItemSpeAfterMarket{

    /**
     * Id of the mail opened from the intent; replyMail, resetMail and JuBao2CouponsDialog always
     * use it, whichever card's button was pressed.
     */
    private String mail_id="";
    private String message_id="";
    /**
     * Holds one card per fetched mail: the getMail card first, then the getMail2 card if there is
     * one.
     */
    private LinearLayout more_ll;
    /**
     * Created on the first zhuantou_tv tap and reused for later taps; its choice comes back
     * through onAfterMarket.
     */
    private LoginMarketsDialog loginMarketsDialog;
    private PullToRefreshScrollView xinxiang_psc;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_xinxiang_details);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "", "");
    }

    @Override
    public void initView() {
        mail_id=getIntent().getStringExtra("STRING_EXTRA");
        message_id=getIntent().getStringExtra("stc_id");
        more_ll = (LinearLayout) findViewById(R.id.more_ll);
        // Retrofit delivers the response later on the main thread, so xinxiang_psc below is
        // already assigned when getDataView wires its touch listener.
        getMail(mail_id,"1",message_id);
        xinxiang_psc = (PullToRefreshScrollView) findViewById(R.id.xinxiang_psc);

        findViewById(R.id.toudi_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply box is taken from the first card added to more_ll, so nothing is sent
                // until the first getMail response has arrived; before that getChildAt(0) is null.
                if (more_ll.getChildCount() == 0) {
                    return;
                }
                // Child 0 is always the getMail card, because getMail2 is only started from inside
                // getMail's response.
                EditText et_next = (EditText) more_ll.getChildAt(0).findViewById(R.id.et_next);
                String et_nexts=et_next.getText().toString();
                if (TextUtils.isEmpty(et_nexts)) {
                    showShortToast("回复内容不能为空");
                } else {
                    replyMail(mail_id, et_nexts);

                    // The box is hidden as soon as the request is queued; on success replyMail
                    // finishes the activity, otherwise the box stays hidden until huifu_tv is
                    // tapped again.
                    et_next.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Inflates one card for a mail and appends it to more_ll; isShow true (the main mail) keeps
     * the is_show_rl section, false removes it with GONE.
     */
    private void getDataView(MeInfoXinXiang meInfoXinXiang,boolean isShow){
        View itemView = LayoutInflater.from(this).inflate(R.layout.activity_xinxiang_detail_item1, null);

        TextView mixin_et=(TextView) itemView.findViewById(R.id.mixin_et);
        final EditText et_next=(EditText) itemView.findViewById(R.id.et_next);

        // Lets long content scroll inside the TextView itself rather than growing the card.
        mixin_et.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Keep the outer scroll view from stealing touches while the text is being scrolled
        mixin_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    xinxiang_psc.requestDisallowInterceptTouchEvent(false);
                } else {
                    xinxiang_psc.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event to the TextView, so its own scrolling still
                // works.
                return false;
            }
        });

        // INVISIBLE keeps the button's space in the row so the other buttons don't shift; any
        // reply_state other than "1" hides it.
        if (meInfoXinXiang.reply_state.equals("1")) {
            itemView.findViewById(R.id.huifu_tv).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.huifu_tv).setVisibility(View.INVISIBLE);
        }

        if (meInfoXinXiang.transfer_state.equals("1")) {
            itemView.findViewById(R.id.zhuantou_tv).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.zhuantou_tv).setVisibility(View.INVISIBLE);
        }

        // Both buttons go to this activity's onClick override, which tells them apart by view id.
        itemView.findViewById(R.id.zhuantou_tv).setOnClickListener(this);
        itemView.findViewById(R.id.jingao_tv).setOnClickListener(this);
        itemView.findViewById(R.id.huifu_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reveals the reply box; the text is sent from toudi_tv in initView.
                et_next.setVisibility(View.VISIBLE);
            }
        });

        if(isShow){
            itemView.findViewById(R.id.is_show_rl).setVisibility(View.VISIBLE);
        }else{
            itemView.findViewById(R.id.is_show_rl).setVisibility(View.GONE);
        }

        mixin_et.setText(meInfoXinXiang.content);

        more_ll.addView(itemView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.zhuantou_tv:
                if (loginMarketsDialog == null) {
                    loginMarketsDialog = new LoginMarketsDialog(this,this);
                }
                loginMarketsDialog.show();
                break;
            case R.id.jingao_tv:
                //弹框
                JuBao2CouponsDialog addCouponsDialog=new JuBao2CouponsDialog(this,mail_id);
                addCouponsDialog.show();
                addCouponsDialog.setOnChangeListener(new CartEditDialog.OnChangeListener() {
                    @Override
                    public void change(int count) {
                        if (count == 1) {
                            showShortToast("举报成功");
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * On a success code, appends the main card, sets the title from writer_name and may fetch the
     * linked mail; a null body, other codes and failures are dropped without a message.
     */
    public void getMail(String mail_id, String type, String message_id){
        Call<BaseObjectType<MeInfoXinXiang>> call = NetworkRequest.getInstance().getMail(AccountManagerUtils.getInstance().getUserkey(),mail_id,type,message_id);
        call.enqueue(new Callback<BaseObjectType<MeInfoXinXiang>>() {
            @Override
            public void onResponse(Call<BaseObjectType<MeInfoXinXiang>> call, Response<BaseObjectType<MeInfoXinXiang>> response) {
                if(response.body()==null){
                    return;
                }
                BaseObjectType<MeInfoXinXiang> entity = response.body();

                if (entity != null && TextUtils.equals(entity.code,Constant.SUCCESS_CODE)) {

                    final MeInfoXinXiang meInfoXinXiang=entity.datas;

                    getDataView(meInfoXinXiang,true);

                    title.setText("来自" + meInfoXinXiang.writer_name + "的信");

                    // A reply_id of "0" stops the chain. Otherwise the type flips, so type "1"
                    // fetches reply_id with "2" and any other type fetches it with "1", with an
                    // empty message id.
                    if(!meInfoXinXiang.reply_id.equals("0")){
                        if(meInfoXinXiang.type.equals("1")){
                            getMail2(meInfoXinXiang.reply_id, "2", "");
                        }else{
                            getMail2(meInfoXinXiang.reply_id, "1", "");
                        }

                    }


                }
            }

            @Override
            public void onFailure(Call<BaseObjectType<MeInfoXinXiang>> call, Throwable t) {

            }
        });
    }

    /**
     * Same request as getMail, but it only appends a card with isShow false and neither sets the
     * title nor fetches again, so at most two cards are chained.
     */
    public void getMail2(String mail_id, String type, String message_id){
        Call<BaseObjectType<MeInfoXinXiang>> call = NetworkRequest.getInstance().getMail(AccountManagerUtils.getInstance().getUserkey(),mail_id,type,message_id);
        call.enqueue(new Callback<BaseObjectType<MeInfoXinXiang>>() {
            @Override
            public void onResponse(Call<BaseObjectType<MeInfoXinXiang>> call, Response<BaseObjectType<MeInfoXinXiang>> response) {
                if(response.body()==null){
                    return;
                }
                BaseObjectType<MeInfoXinXiang> entity = response.body();

                if (entity != null && TextUtils.equals(entity.code,Constant.SUCCESS_CODE)) {

                    final MeInfoXinXiang meInfoXinXiang=entity.datas;


                        getDataView(meInfoXinXiang,false);

                }
            }

            @Override
            public void onFailure(Call<BaseObjectType<MeInfoXinXiang>> call, Throwable t) {

            }
        });
    }

    /**
     * On a success code, sets Constant.isMeSuccess and closes the screen; a null body, other codes
     * or a failure leave the screen open silently.
     */
    public void replyMail(String mail_id, String content) {

        Call<BaseObjectType> call = NetworkRequest.getInstance().replyMail(AccountManagerUtils.getInstance().getUserkey(), mail_id, content);
        call.enqueue(new Callback<BaseObjectType>() {
            @Override
            public void onResponse(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if(response.body()==null){
                    return;
                }
                BaseObjectType entity = response.body();
                if (entity != null && TextUtils.equals(entity.code,Constant.SUCCESS_CODE)) {

                    Constant.isMeSuccess=true;
                    finish();

                }
            }

            @Override
            public void onFailure(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }

    /**
     * Reached from LoginMarketsDialog choice 1 through onAfterMarket; it handles the response the
     * same way replyMail does.
     */
    public void resetMail(String mail_id) {

        Call<BaseObjectType> call = NetworkRequest.getInstance().resetMail(AccountManagerUtils.getInstance().getUserkey(), mail_id);
        call.enqueue(new Callback<BaseObjectType>() {
            @Override
            public void onResponse(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if(response.body()==null){
                    return;
                }
                BaseObjectType entity = response.body();
                if (entity != null && TextUtils.equals(entity.code,Constant.SUCCESS_CODE)) {

                    Constant.isMeSuccess=true;
                    finish();

                }
            }

            @Override
            public void onFailure(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }

    @Override
    public void onAfterMarket(int position,String msg) {
        // Only position 1 acts; any other position does nothing.
        switch (position) {
            case 1:
                resetMail(mail_id);
                break;
        }
    }
}
