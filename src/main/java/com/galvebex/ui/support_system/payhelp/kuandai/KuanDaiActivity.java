/*
 * Handles a broadband recharge. A segment tab sets pos to 1 or 2, and the LoginMarketDialog choice
 * shown in select_danwei_tv reloads the option grid for request type "6". Two text fields hold the
 * account number in two parts. The fields feed checkEnable, which keeps the isColor flag and the
 * adapter's highlight in step, and tapping an option goes through onPayAllEntity to a password
 * check. helpcenterRechargeSubmit then sends the chosen text, the joined account number and pos,
 * and on success opens the order details.
 */
package com.galvebex.ui.support_system.payhelp.kuandai;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.help.pay_info.HuaFeiNavigationAdapter;
import com.galvebex.dialog.HelpPayOrderPasswordDialog;
import com.galvebex.dialog.LoginMarketDialog;
import com.galvebex.dialog.OrderConfirmDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.dialog.network_toast.HelpMessagesXyDialog;
import com.galvebex.module.help_me.PayAllEntity;
import com.galvebex.module.help_me.PaySuccess;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.BaseSequenceType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.TelCodeActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.support_system.help_center.HelpOrderDetailsActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.view.Indicator;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <pre>
 *     宽带充值
 * </pre>
 */

public class KuanDaiActivity extends TextHeaderActivity implements OnTabSelectListener, TextWatcher, HuaFeiNavigationAdapter.OnItemPayAllEntity, LoginMarketDialog.OnItemSpeAfterMarket {
    /**
     * Created on the first tap of select_danwei_tv and reused afterwards.
     */
    private LoginMarketDialog helpGuHuaPayMarketDialog;
    private TextView select_danwei_tv;
    private EditText kuandai_et;
    private RecyclerView help_pay_recyclerview;
    private HuaFeiNavigationAdapter helpHomeNavigationAdapter;
    private List<PayAllEntity> payAllEntities=new ArrayList<>();
    private EditText kuandai2_et;
    private boolean isColor=false;
    /**
     * Set by beforeTextChanged to whether the pending change inserts exactly one character (after
     * == 1).
     */
    private boolean isAdd;
    /**
     * Sent as param4 on submit: 1 for the first tab and 2 for any other. It starts at 1 to match
     * setCurrentTab(0).
     */
    private int pos=1;
    private Indicator indicator;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_kuandai_pay);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "\u56fa\u8bdd\u5bbd\u5e26", "");
    }

    @Override
    public void initView() {
        new HelpMessagesXyDialog(this).show("http://203.0.113.21/wap/tmpl/member/document.html?code=recharge5");
        // The tab labels come from a string array resource, and tab 0 is selected first.
        final String[] mTitles = getResources().getStringArray(R.array.help_tab_array);
        SegmentTabLayout tabLayout = findViewById(R.id.segment_tab_layout);
        tabLayout.setOnTabSelectListener(this);
        tabLayout.setTabData(mTitles);
        tabLayout.setCurrentTab(0);

        indicator = findViewById(R.id.tab_indicator);
        // Puts the indicator under tab 0 so it matches the initial selection and pos.
        indicator.scroll(0);


        help_pay_recyclerview = findViewById(R.id.help_huafei_rc);
        helpHomeNavigationAdapter = new HuaFeiNavigationAdapter(this, payAllEntities, this);
        help_pay_recyclerview.setAdapter(helpHomeNavigationAdapter);
        help_pay_recyclerview.setLayoutManager(new GridLayoutManager(this, 3));

        kuandai2_et = findViewById(R.id.kuandai2_et);
        kuandai2_et.addTextChangedListener(this);
        kuandai_et = findViewById(R.id.kuandai_et);
        kuandai_et.addTextChangedListener(this);
        // The first load uses param1 "1", the same value stored as the initial tag of
        // select_danwei_tv.
        helpcenterRechargeSelect("6","1");
        select_danwei_tv = findViewById(R.id.select_danwei_tv);
        // The tag tracks the chosen position; onAfterMarket overwrites it.
        select_danwei_tv.setTag(1);
        select_danwei_tv.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_danwei_tv:
                if (helpGuHuaPayMarketDialog==null){
                    helpGuHuaPayMarketDialog=new LoginMarketDialog(this,this);
                }
                helpGuHuaPayMarketDialog.show();

                break;
        }
    }

    /**
     * Fetches the options for the given type and param1, with ProgressRequestCallback showing the
     * loading text. On error_code "0" the list is cleared and refilled, so each reload fully
     * replaces the grid. Any other code shows the server's msg.
     */
    public void helpcenterRechargeSelect(String type,String param1) {
        Call<BaseSequenceType<PayAllEntity>>  call= NetworkRequest.getInstance().helpcenterRechargeSelect(AccountManagerUtils.getInstance().getUserkey(),type,param1);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<PayAllEntity>>(this,getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseSequenceType<PayAllEntity>> call, Response<BaseSequenceType<PayAllEntity>> response) {
                if (response.body() != null) {
                    BaseSequenceType<PayAllEntity> entity= response.body();
                    if (entity!=null){
                        if (TextUtils.equals(entity.error_code,"0")){
                            payAllEntities.clear();
                            payAllEntities.addAll(entity.getList());
                            helpHomeNavigationAdapter.notifyDataSetChanged();

                        }else {
                            HelpMessagesDialog messagesDialog=new HelpMessagesDialog(KuanDaiActivity.this);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<PayAllEntity>> call, Throwable t) {

            }
        });
    }


    @Override
    public void onTabSelect(int position) {
        // Moves the indicator first, then maps the tab to pos: position 0 gives 1, and position 1
        // (or any higher) gives 2.
        indicator.scroll(position);
        if (position == 0){
            pos = 1;
        }else {
            pos = 2;
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    /*textW*/
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Example: typing one character gives after == 1 and sets isAdd; pasting three characters
        // or deleting gives after == 3 or 0 and clears it.
        if (after==1){
            isAdd=true;
        }else {
            isAdd=false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit of either account field.
        checkEnable();
    }
    /**
     * Example: with one field emptied after both were filled, setIsColor(false) goes to the
     * adapter once and isColor becomes false. Later edits that still leave a field empty skip the
     * adapter call. Both fields non-empty sends setIsColor(true) on each edit.
     */
    private void checkEnable() {
        String idcard2=kuandai2_et.getText().toString();
        String idcard=kuandai_et.getText().toString();
        if (!TextUtils.isEmpty(idcard2)&&!TextUtils.isEmpty(idcard)){
            isColor=true;
            helpHomeNavigationAdapter.setIsColor(isColor);
        }else {
            if (isColor){
                helpHomeNavigationAdapter.setIsColor(false);
            }
            isColor=false;
        }

    }


    @Override
    public void onPayAllEntity(final PayAllEntity payAllEntity) {
        // The branch follows the cached user's have_paypwd flag. With a password set, the tapped
        // option's val goes into the password dialog. Otherwise a confirm dialog offers the setup
        // screen and nothing is submitted.
        if (AccountManagerUtils.getInstance().getUser().have_paypwd){
            final HelpPayOrderPasswordDialog dialog=new HelpPayOrderPasswordDialog(KuanDaiActivity.this,payAllEntity.val, "\u56fa\u8bdd\u5bbd\u5e26\u5145\u503c\uff0c\u79ef\u5206\u652f\u4ed8",help_pay_recyclerview);
            // The submit uses type "6", the tapped option's id and the validated pwd; the other
            // values are read from the screen inside helpcenterRechargeSubmit.
            dialog.setOnValidateSuccessListener(new HelpPayOrderPasswordDialog.ValidateSuccessListeners() {
                @Override
                public void validateSuccess(boolean isPassword,String pwd) {
                    //充值
                    helpcenterRechargeSubmit("6",payAllEntity.id,pwd);
                }
            });

            dialog.show();

            // When the password dialog closes, by payment or cancel, the adapter gets the current
            // isColor back so the highlight again reflects the two fields.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogs) {
                    if (!dialog.isShowing()){
                        helpHomeNavigationAdapter.setIsColor(isColor);
                    }
                }
            });

        }else {
            OrderConfirmDialog dialog=new OrderConfirmDialog(KuanDaiActivity.this);
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The setup screen is started for a result with code 100; this activity does
                    // not handle that result itself.
                    Intent intent=new Intent(KuanDaiActivity.this, TelCodeActivity.class);
                    intent.putExtra("STRING_EXTRA","STRING_EXTRA");
                    startActivityForResult(intent,100);

                }
            });
            dialog.show("\u652f\u4ed8\u5bc6\u7801\u8bbe\u7f6e","\u4e3a\u4fdd\u969c\u60a8\u7684\u8d44\u91d1\u5b89\u5168\uff0c\u8bf7\u5148\u8bbe\u7f6e\u652f\u4ed8\u5bc6\u7801");

        }
    }

    /**
     * Called by LoginMarketDialog with the chosen row. It shows the name, keeps the position in
     * the tag and reloads the options with the position as param1. For example, position 2 calls
     * helpcenterRechargeSelect("6","2"), which replaces the grid contents.
     */
    @Override
    public void onAfterMarket(int position, String name) {
        select_danwei_tv.setText(name);
        select_danwei_tv.setTag(position);
        helpcenterRechargeSelect("6",""+position);
    }


    /**
     * Builds the submit body. param1 is the visible text of select_danwei_tv, not its tag. param2
     * is the option id and param4 is pos. param3 joins the two account fields with no separator,
     * so "ab" and "cd" are sent as "abcd".
     */
    public void helpcenterRechargeSubmit(String type,String id,String pwd) {
        Map<String,Object> submitInfo=new HashMap<>();
        submitInfo.put("key",AccountManagerUtils.getInstance().getUserkey());
        submitInfo.put("type",type);
        submitInfo.put("param1",select_danwei_tv.getText().toString());
        submitInfo.put("param2",id);
        submitInfo.put("member_paypwd",pwd);
        submitInfo.put("param3",kuandai_et.getText().toString()+kuandai2_et.getText().toString());
        submitInfo.put("param4",pos);
        Call<BaseObjectType<PaySuccess>>  call= NetworkRequest.getInstance().helpcenterRechargeSubmit(submitInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaySuccess>>(this,getString(R.string.loading_1)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<PaySuccess>> call, Response<BaseObjectType<PaySuccess>> response) {
                if (response.body() != null) {
                    BaseObjectType<PaySuccess> entity= response.body();
                    if (entity!=null){
                        // On error_code "0" the order details open with the returned order_id, and
                        // finish removes this screen from the back stack.
                        if (TextUtils.equals(entity.error_code,"0")){

                            Intent intent=new Intent(KuanDaiActivity.this, HelpOrderDetailsActivity.class);
                            intent.putExtra("STRING_EXTRA",entity.datas.order_id);
                            startActivity(intent);
                            finish();


                        }else {
                            HelpMessagesDialog messagesDialog=new HelpMessagesDialog(KuanDaiActivity.this);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PaySuccess>> call, Throwable t) {
                // A failed call does not prove the payment failed, so the message tells the user
                // to check the order for the payment result.
                HelpMessagesDialog messagesDialog=new HelpMessagesDialog(KuanDaiActivity.this);
                messagesDialog.show("网络异常，请在订单中确认支付结果");
            }
        });
    }

}
