/*
 * Lets the user recharge a card by tapping an option in a three-column grid. The options come from
 * a request of type "3". The card number and back number can be typed in, picked in
 * HuiMingPaymentDialog or returned from HuiMingCardListActivity. Both fields share one
 * TextWatcher, whose checkEnable keeps the isColor flag and the adapter's highlight in step with
 * whether both fields are filled. Tapping an option goes through onPayAllEntity, which either asks
 * for the payment password and then calls helpcenterRechargeSubmit, or offers the password-setup
 * screen. A successful submit opens the order details and closes this screen.
 */
package com.galvebex.ui.support_system.payhelp.huiming;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.galvebex.R;
import com.galvebex.adapter.help.pay_info.HuaFeiNavigationAdapter;
import com.galvebex.dialog.HelpPayOrderPasswordDialog;
import com.galvebex.dialog.HuiMingPaymentDialog;
import com.galvebex.dialog.OrderConfirmDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.dialog.network_toast.HelpMessagesXyDialog;
import com.galvebex.module.help_me.HuiMinCard;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class HuiMingPayActivity extends TextHeaderActivity implements HuaFeiNavigationAdapter.OnItemPayAllEntity, TextWatcher, HuiMingPaymentDialog.OnItemPayAllEntity {

    private EditText huimin_idcard_et;
    private HuiMingPaymentDialog huiMingPaymentDialog;
    private EditText huimin_idcard2_et;
    private RecyclerView help_pay_recyclerview;
    private HuaFeiNavigationAdapter helpHomeNavigationAdapter;
    //服务列表
    private List<PayAllEntity> payAllEntities = new ArrayList<>();
    /**
     * True only while both card fields hold text. checkEnable maintains it, and the password
     * dialog's dismiss listener hands it back to the adapter.
     */
    private boolean isColor = false;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_huimin_pay);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "\u60e0\u6c11\u5361\u5145\u503c","\u6211\u7684\u60e0\u6c11\u5361");
    }

    @Override
    public void initView() {
        // Shown as soon as the view is set up, before the option list request starts.
        new HelpMessagesXyDialog(this).show("http://203.0.113.21/wap/tmpl/member/document.html?code=recharge3");
        findViewById(R.id.select_idcard_tv).setOnClickListener(this);
        help_pay_recyclerview= (RecyclerView) findViewById(R.id.help_huafei_rc);
        helpHomeNavigationAdapter=new HuaFeiNavigationAdapter(this,payAllEntities,this);
        help_pay_recyclerview.setAdapter(helpHomeNavigationAdapter);
        // Options are laid out three per row.
        help_pay_recyclerview.setLayoutManager(new GridLayoutManager(this,3));
        // Loads the options for type "3" with an empty param1; the result arrives asynchronously
        // and replaces the contents of payAllEntities.
        helpcenterRechargeSelect("3","");
        huimin_idcard_et = findViewById(R.id.huimin_idcard_et);
        huimin_idcard2_et = findViewById(R.id.huimin_idcard2_et);
        // Both fields share this activity as watcher, so an edit to either one re-runs
        // checkEnable.
        huimin_idcard_et.addTextChangedListener(this);
        huimin_idcard2_et.addTextChangedListener(this);

    }


    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        Intent intent=new Intent(this, HuiMingCardListActivity.class);
        // Request code 100 is also used when launching the password-setup screen, so both results
        // arrive at the same branch in onActivityResult.
        startActivityForResult(intent,100);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_idcard_tv:
                // Created on first tap and reused afterwards, so later taps show the same dialog
                // instance.
                if (huiMingPaymentDialog==null){
                    huiMingPaymentDialog=new HuiMingPaymentDialog( this,this);
                }
                huiMingPaymentDialog.showDialog(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with code 100 is read as a card, whichever screen sent it. The fields
        // change only when the OBJECT_EXTRA extra is non-null, and each setText triggers the
        // watcher, so checkEnable runs again.
        if (resultCode==RESULT_OK&&requestCode==100){
            HuiMinCard huiMinCard= (HuiMinCard) data.getSerializableExtra("OBJECT_EXTRA");
            if (huiMinCard!=null){
                huimin_idcard_et.setText(huiMinCard.card_number);
                huimin_idcard2_et.setText(huiMinCard.card_back_number);
            }

        }
    }

    /**
     * Fetches the selectable options for the given type and param1 under the current user key,
     * with ProgressRequestCallback showing the loading text. On error_code "0" the shared list is
     * cleared before it is refilled, so repeated calls never pile up entries. Any other code shows
     * the server's msg in a HelpMessagesDialog.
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
                            HelpMessagesDialog messagesDialog=new HelpMessagesDialog(HuiMingPayActivity.this);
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
    public void onPayAllEntity(final PayAllEntity payAllEntity) {
        // The branch follows the cached user's have_paypwd flag. With a password set, the tapped
        // option's val goes into the password dialog. Without one, a confirm dialog offers the
        // setup screen and nothing is submitted.
        if (AccountManagerUtils.getInstance().getUser().have_paypwd){
            final HelpPayOrderPasswordDialog dialog=new HelpPayOrderPasswordDialog(HuiMingPayActivity.this,payAllEntity.val, "\u60e0\u6c11\u5361\u5145\u503c\uff0c\u79ef\u5206\u652f\u4ed8",help_pay_recyclerview);
            // The submit runs only after the dialog reports validation, with the entered pwd and
            // the tapped option's id.
            dialog.setOnValidateSuccessListener(new HelpPayOrderPasswordDialog.ValidateSuccessListeners() {
                @Override
                public void validateSuccess(boolean isPassword,String pwd) {
                   //充值
                    helpcenterRechargeSubmit("3",payAllEntity.id,pwd);
                }
            });

            dialog.show();
            // Once the password dialog is gone, the adapter gets the current isColor back, so
            // highlighting again follows the two fields whether the user paid or cancelled.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogs) {
                    if (!dialog.isShowing()){
                        helpHomeNavigationAdapter.setIsColor(isColor);
                    }
                }
            });
        }else {
            OrderConfirmDialog dialog=new OrderConfirmDialog(HuiMingPayActivity.this);
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(HuiMingPayActivity.this, TelCodeActivity.class);
                    // The setup screen is started for a result with code 100, the same code the
                    // card list uses.
                    intent.putExtra("STRING_EXTRA","STRING_EXTRA");
                    startActivityForResult(intent,100);

                }
            });
            dialog.show("\u652f\u4ed8\u5bc6\u7801\u8bbe\u7f6e","\u4e3a\u4fdd\u969c\u60a8\u7684\u8d44\u91d1\u5b89\u5168\uff0c\u8bf7\u5148\u8bbe\u7f6e\u652f\u4ed8\u5bc6\u7801");
        }
    }

    /*TextWatch*/
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit of either card field.
        checkEnable();
    }

    /**
     * Example: with the card number filled and the back number cleared, isColor was true, so
     * setIsColor(false) is sent once. Further edits while a field is still empty skip the adapter
     * call, because isColor is already false. With both fields filled, setIsColor(true) is sent on
     * every edit.
     */
    private void checkEnable() {
        String idcard2=huimin_idcard2_et.getText().toString();
        String idcard=huimin_idcard_et.getText().toString();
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


    /**
     * Builds the submit body: key is the user key, param1 the card number, param2 the option id,
     * param3 the back number and member_paypwd the password from the dialog. The field text is
     * read at submit time, not when the option was tapped.
     */
    public void helpcenterRechargeSubmit(String type,String id,String pwd) {
        Map<String,Object> submitInfo=new HashMap<>();
        submitInfo.put("key",AccountManagerUtils.getInstance().getUserkey());
        submitInfo.put("type",type);
        submitInfo.put("param1",huimin_idcard_et.getText().toString());
        submitInfo.put("param2",id);
        submitInfo.put("member_paypwd",pwd);
        submitInfo.put("param3",huimin_idcard2_et.getText().toString());

        Call<BaseObjectType<PaySuccess>>  call= NetworkRequest.getInstance().helpcenterRechargeSubmit(submitInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaySuccess>>(this,getString(R.string.loading_1)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<PaySuccess>> call, Response<BaseObjectType<PaySuccess>> response) {
                if (response.body() != null) {
                    BaseObjectType<PaySuccess> entity= response.body();
                    if (entity!=null){
                        // On success the order details open with the returned order_id, and finish
                        // removes this screen so Back does not return to it.
                        if (TextUtils.equals(entity.error_code,"0")){

                            Intent intent=new Intent(HuiMingPayActivity.this, HelpOrderDetailsActivity.class);
                            intent.putExtra("STRING_EXTRA",entity.datas.order_id);
                            startActivity(intent);
                            finish();


                        }else {
                            HelpMessagesDialog messagesDialog=new HelpMessagesDialog(HuiMingPayActivity.this);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PaySuccess>> call, Throwable t) {
                // A failed call does not prove the payment failed, so the message tells the user
                // to check the order for the payment result.
                HelpMessagesDialog messagesDialog=new HelpMessagesDialog(HuiMingPayActivity.this);
                messagesDialog.show("网络异常，请在订单中确认支付结果");
            }
        });
    }

    /**
     * Callback from HuiMingPaymentDialog. A null card leaves both fields unchanged; otherwise
     * setText fires the watcher and re-runs checkEnable.
     */
    @Override
    public void onPayAllEntity(HuiMinCard huiMinCard) {

        if (huiMinCard!=null){
            huimin_idcard_et.setText(huiMinCard.card_number);
            huimin_idcard2_et.setText(huiMinCard.card_back_number);
        }
    }
}
