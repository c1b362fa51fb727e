/*
 * Drives a top-up screen made of two parts: a three-column grid of amounts loaded by
 * helpcenterRechargeSelect, and a form holding card type, name, mobile number and card number. The
 * form can be filled by hand or from a card picked in YouKaListActivity. The card type decides
 * which amount list loads: type 2 requests kind "2" and every other type requests kind "1".
 * isColor mirrors whether all three text fields hold text and is pushed to the grid adapter.
 * Tapping an amount checks the mobile number, then either asks for the payment password and
 * submits, or offers TelCodeActivity to create a password.
 */
package com.galvebex.ui.support_system.payhelp.youka;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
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
import com.galvebex.dialog.HelpJiaYouPayMarketDialog;
import com.galvebex.dialog.HelpPayOrderPasswordDialog;
import com.galvebex.dialog.OrderConfirmDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.dialog.network_toast.HelpMessagesXyDialog;
import com.galvebex.module.help_me.HelpYouKa;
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
import com.galvebex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class YouKaPayActivity extends TextHeaderActivity implements HuaFeiNavigationAdapter.OnItemPayAllEntity,
        HelpJiaYouPayMarketDialog.OnItemSpeAfterMarket,TextWatcher {
    private HuaFeiNavigationAdapter helpHomeNavigationAdapter;
    /**
     * Backing list shared with the grid adapter; it is cleared and refilled in place so the
     * adapter keeps the same reference.
     */
    private List<PayAllEntity> payAllEntities = new ArrayList<>();
    private RecyclerView help_pay_recyclerview;
    private HelpJiaYouPayMarketDialog helpJiaYouPayMarketDialog;
    private TextView select_jiayou_tv;
    private EditText youka_name_et,youka_phone_et,youka_idcard_et;
    /**
     * True only while name, mobile and card number all hold text, as last computed by checkEnable
     * or forced after loading a picked card.
     */
    private boolean isColor = false;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_youka_pay);
    }

    @Override
    public void initTitleBar() {
        // The right header button opens the card list so the form can be filled from a saved card.
        initHeaderStyle(HeaderStyle.BOTH, "油卡充值", "选择卡");
        right.setTextColor(ContextCompat.getColor(this,R.color.colorTheme2));
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        Intent intent=new Intent(this,YouKaListActivity.class);
        startActivityForResult(intent,100);
    }

    /**
     * Maps card types 1 to 4 to display labels; any other type yields an empty string, which
     * leaves the selector blank.
     */
    public String getTypeName(int type){
        String stateName = "";
        if(type==1){
            stateName="中石化加油卡";
        }else if(type==2){
            stateName="中石油加油卡";
        }else if(type==3){
            stateName="(平台代发)中石化加油卡";
        }else if(type==4){
            stateName="(平台代发)中石油加油卡";
        }
        return  stateName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 equals RESULT_OK. The card list and TelCodeActivity both use request code 100, so the
        // OBJECT_EXTRA null check is what separates a picked card from other results.
        if (-1 == resultCode &&requestCode==100){
            HelpYouKa helpYouKa= (HelpYouKa) data.getSerializableExtra("OBJECT_EXTRA");
            if (helpYouKa!=null){
                youka_name_et.setText(helpYouKa.name);
                youka_phone_et.setText(helpYouKa.mobile);
                youka_idcard_et.setText(helpYouKa.card_number);
                select_jiayou_tv.setText(getTypeName(helpYouKa.type));
                select_jiayou_tv.setTag(helpYouKa.type);
                // Same rule as onAfterMarket: type 2 loads kind "2" amounts and any other type
                // loads kind "1", e.g. a picked type 4 card loads kind "1".
                if (helpYouKa.type==2){
                    helpcenterRechargeSelect("2","2");
                }else {
                    helpcenterRechargeSelect("2","1");
                }
                // The setText calls above have already run checkEnable; forcing isColor here keeps
                // the grid active even if a loaded field came back empty.
                isColor=true;
                helpHomeNavigationAdapter.setIsColor(isColor);
            }
        }
    }

    @Override
    public void initView() {
        // Opens a HelpMessagesXyDialog with a fixed page address each time the view is
        // initialised, before the grid loads.
        new HelpMessagesXyDialog(this).show("http://203.0.113.1/wap/tmpl/member/document.html?code=recharge2");
        help_pay_recyclerview = (RecyclerView) findViewById(R.id.help_huafei_rc);
        helpHomeNavigationAdapter = new HuaFeiNavigationAdapter(this, payAllEntities, this);
        help_pay_recyclerview.setAdapter(helpHomeNavigationAdapter);
        help_pay_recyclerview.setLayoutManager(new GridLayoutManager(this,3));
        // The first load uses kind "1", which matches the default tag 1 set just below.
        helpcenterRechargeSelect("2","1");
        select_jiayou_tv = (TextView) findViewById(R.id.select_jiayou_tv);
        select_jiayou_tv.setOnClickListener(this);
        select_jiayou_tv.setTag(1);
        youka_name_et = (EditText) findViewById(R.id.youka_name_et);
        youka_phone_et = (EditText) findViewById(R.id.youka_phone_et);
        youka_idcard_et = (EditText) findViewById(R.id.youka_idcard_et);
        youka_name_et.addTextChangedListener(this);
        youka_phone_et.addTextChangedListener(this);
        youka_idcard_et.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.select_jiayou_tv:
                if (helpJiaYouPayMarketDialog == null){
                    helpJiaYouPayMarketDialog = new HelpJiaYouPayMarketDialog(this,this);
                }
                helpJiaYouPayMarketDialog.show();
                break;
            default:break;
        }
    }

    public  void helpcenterRechargeSelect(String type,String kind) {
        Call<BaseSequenceType<PayAllEntity>> call = NetworkRequest.getInstance().helpcenterRechargeSelect(AccountManagerUtils.getInstance().getUserkey(),type,kind);
        // The request runs asynchronously under a progress dialog, so the grid changes only when
        // the response arrives.
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<PayAllEntity>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<PayAllEntity>> call, Response<BaseSequenceType<PayAllEntity>> response) {
                if(response.body() != null) {
                    BaseSequenceType<PayAllEntity> entity = response.body();
                    if (entity != null) {
                        // On success the amount list is replaced whole; on a server error the
                        // previous amounts stay and msg is shown.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            payAllEntities.clear();
                            payAllEntities.addAll(entity.getList());
                            helpHomeNavigationAdapter.notifyDataSetChanged();
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(YouKaPayActivity.this);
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
    public void onPayAllEntity(PayAllEntity payAllEntity) {
        String phone=youka_phone_et.getText().toString();
        if(!StringUtils.isMobileNO(phone)) {
            showShortToast(getString(R.string.hint_valid_telephone_text));
            // Re-applies the form's flag so the grid returns to the state the fields dictate after
            // the rejected tap.
            helpHomeNavigationAdapter.setIsColor(isColor);
            return;
        }
        // have_paypwd on the cached user picks the branch; without a password set, nothing is
        // submitted.
        if (AccountManagerUtils.getInstance().getUser().have_paypwd){
            final HelpPayOrderPasswordDialog dialog=new HelpPayOrderPasswordDialog(YouKaPayActivity.this,payAllEntity.val,"油卡充值，积分支付",select_jiayou_tv);
            dialog.setOnValidateSuccessListener(new HelpPayOrderPasswordDialog.ValidateSuccessListeners() {
                @Override
                public void validateSuccess(boolean success, String password) {
                    // phone and payAllEntity are captured from this call, so the submitted number
                    // is the one checked above even if the field changes later.
                    helpcenterRechargeSubmit("2",phone,payAllEntity.id,password);

                }
            });
            dialog.show();
            // Once the dialog is dismissed, the grid is reset to the form's flag, as in the
            // invalid-phone path.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogs) {
                    if(!dialog.isShowing()) {
                        helpHomeNavigationAdapter.setIsColor(isColor);
                    }
                }
            });
        }else {
            final OrderConfirmDialog dialog=new OrderConfirmDialog(this);
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转至设置支付密码
                    Intent intent=new Intent(YouKaPayActivity.this, TelCodeActivity.class);
                    intent.putExtra("STRING_EXTRA","STRING_EXTRA");
                    // Shares request code 100 with the card list; onActivityResult acts only when
                    // a card object comes back.
                    startActivityForResult(intent,100);
                }
            });
            dialog.show("支付密码设置","为保障您的资金安全，请先设置支付密码");
        }
    }

    @Override
    public void onAfterMarket(int position, String name) {
        select_jiayou_tv.setText(name);
        select_jiayou_tv.setTag(position);
        // Position 2 loads the kind "2" amounts; any other position, e.g. 1, 3 or 4, loads kind
        // "1".
        if (position==2){
            helpcenterRechargeSelect("2","2");
        }else {
            helpcenterRechargeSelect("2","1");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        checkEnable();
    }

    private void checkEnable() {
        String Name = youka_name_et.getText().toString();
        String Phone = youka_phone_et.getText().toString();
        String IdCard = youka_idcard_et.getText().toString();
        if ( TextUtils.isEmpty(Name) || TextUtils.isEmpty(Phone) || TextUtils.isEmpty(IdCard)) {
            // setIsColor(false) is sent only on a change from true to false, while each edit with
            // all fields filled sends true again.
            if (isColor){
                helpHomeNavigationAdapter.setIsColor(false);
            }
            isColor=false;
        } else {
            isColor=true;
            helpHomeNavigationAdapter.setIsColor(isColor);
        }
    }

    /**
     * onPayAllEntity passes type "2"; param1 to param5 carry the mobile number, the amount entry
     * id, the card type tag, the card number and the name.
     */
    public  void helpcenterRechargeSubmit(String type,String phone,String id,String pwd) {
        Map<String, Object> submitInfo = new HashMap<>();
        submitInfo.put("key", AccountManagerUtils.getInstance().getUserkey());
        submitInfo.put("type",type);
        submitInfo.put("param1",phone);
        submitInfo.put("param2",id);
        submitInfo.put("member_paypwd",pwd);
        submitInfo.put("param3",select_jiayou_tv.getTag());
        submitInfo.put("param4",youka_idcard_et.getText().toString());
        submitInfo.put("param5",youka_name_et.getText().toString());
        Call<BaseObjectType<PaySuccess>> call = NetworkRequest.getInstance().helpcenterRechargeSubmit(submitInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaySuccess>>(this, getString(R.string.loading_1)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PaySuccess>> call, Response<BaseObjectType<PaySuccess>> response) {
                if(response.body() != null) {
                    BaseObjectType<PaySuccess> entity = response.body();
                    if (entity != null) {
                        // Success opens the order details for the returned order_id and closes
                        // this screen, so pressing back does not return to the filled form.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            Intent intent=new Intent(YouKaPayActivity.this, HelpOrderDetailsActivity.class);
                            intent.putExtra("STRING_EXTRA",entity.datas.order_id);
                            startActivity(intent);
                            finish();
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(YouKaPayActivity.this);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PaySuccess>> call, Throwable t) {
                // After a transport failure the outcome is unknown, so the dialog tells the user
                // to check their orders for the payment result rather than reporting a failure.
                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(YouKaPayActivity.this);
                messagesDialog.show("网络异常，请在订单中确认支付结果");
            }
        });
    }
}
