/*
 * Collects a card type, holder name, mobile number and card number, and sends them to the
 * addRefuelingCard endpoint. The type comes from a HelpJiaYouPayMarketDialog and is kept only in
 * the tag of select_jiayou_tv, which starts at 1. Every edit of the three text fields runs
 * checkEnable, which enables the commit button once all three hold text. Commit then checks the
 * mobile number format before sending. A server error_code of "0" returns RESULT_OK and closes the
 * screen, which YouKaListActivity uses to reload its list.
 */
package com.galvebex.ui.support_system.payhelp.youka;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.HelpJiaYouPayMarketDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class YouKaAddActivity extends TextHeaderActivity implements HelpJiaYouPayMarketDialog.OnItemSpeAfterMarket, TextWatcher {
    private HelpJiaYouPayMarketDialog helpJiaYouPayMarketDialog;
    private TextView select_jiayou_tv;
    private EditText youka_name_et,youka_phone_et,youka_idcard_et;
    private Button commit_btn;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_youka_add);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "绑定加油卡");
    }

    @Override
    public void initView() {
        select_jiayou_tv = (TextView) findViewById(R.id.select_jiayou_tv);
        select_jiayou_tv.setOnClickListener(this);
        // Default type 1 is sent unchanged if the user never opens the picker.
        select_jiayou_tv.setTag(1);
        youka_name_et = (EditText) findViewById(R.id.youka_name_et);
        youka_phone_et = (EditText) findViewById(R.id.youka_phone_et);
        youka_idcard_et = (EditText) findViewById(R.id.youka_idcard_et);
        commit_btn = (Button) findViewById(R.id.commit_btn);
        youka_name_et.addTextChangedListener(this);
        youka_phone_et.addTextChangedListener(this);
        youka_idcard_et.addTextChangedListener(this);
        commit_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.select_jiayou_tv:
                // The dialog is built once on first use and reused, so later opens keep the same
                // instance and callback.
                if (helpJiaYouPayMarketDialog == null){
                    helpJiaYouPayMarketDialog = new HelpJiaYouPayMarketDialog(this,this);
                }
                helpJiaYouPayMarketDialog.show();
                break;
            case R.id.commit_btn:
                // The button is enabled only when the fields are non-empty, so this adds the
                // format rule; an invalid number shows a toast and sends nothing.
                if(!StringUtils.isMobileNO(youka_phone_et.getText().toString())) {
                    showShortToast(getString(R.string.hint_valid_telephone_text));
                    return;
                }
                helpcenterRechargeSubmit();
                break;
            default:break;
        }
    }


    @Override
    public void onAfterMarket(int position, String name) {
        // Picker callback: the position becomes the tag, so the request's type field is the picked
        // position, e.g. picking position 2 sends type 2.
        select_jiayou_tv.setText(name);
        select_jiayou_tv.setTag(position);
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
        // Runs after each edit to any of the three fields; whitespace-only input counts as filled
        // because TextUtils.isEmpty checks only for null or zero length.
        if ( TextUtils.isEmpty(Name) || TextUtils.isEmpty(Phone) || TextUtils.isEmpty(IdCard)) {
            commit_btn.setEnabled(false);
        } else {
            commit_btn.setEnabled(true);
        }
    }

    public  void helpcenterRechargeSubmit() {
        Map<String, Object> submitInfo = new HashMap<>();
        submitInfo.put("key", AccountManagerUtils.getInstance().getUserkey());
        // getTag returns the Integer set in initView or onAfterMarket, so type goes out as a
        // number rather than a string.
        submitInfo.put("type",select_jiayou_tv.getTag());
        submitInfo.put("name",youka_name_et.getText().toString());
        submitInfo.put("mobile",youka_phone_et.getText().toString());
        submitInfo.put("card_number",youka_idcard_et.getText().toString());
        Call<BaseObjectType> call = NetworkRequest.getInstance().addRefuelingCard(submitInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this, getString(R.string.loading_1)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if(response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        // Only error_code "0" counts as success; any other code shows the server's
                        // msg in a dialog and leaves the form open for correction.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(YouKaAddActivity.this);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }


}
