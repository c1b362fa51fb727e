/*
 * Binds a new bank card from three fields: the bank, the card number and the holder name. The
 * submit button stays disabled until all three have text. Submitting posts them to addBankCard
 * with the user key. On error_code "0" the activity returns RESULT_OK, which makes
 * HelpDepositListActivity reload its list; otherwise it shows the server's message and keeps the
 * form.
 */
package com.galvebex.ui.support_system.help_center;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class HelpDepositAddActivity extends TextHeaderActivity implements TextWatcher {
    /**
     * edit_1 holds the bank, edit_2 the card number and edit_3 the holder name, matching the keys
     * in helpcenterRechargeSubmit.
     */
    private EditText edit_1, edit_2, edit_3;
    private Button deposit_bt;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_deposit_add);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "绑定银行卡", "");
    }

    @Override
    public void initView() {

        edit_1 = (EditText) findViewById(R.id.edit_1);
        edit_2 = (EditText) findViewById(R.id.edit_2);
        edit_3 = (EditText) findViewById(R.id.edit_3);
        // Each field reruns checkEnable on every change.
        edit_1.addTextChangedListener(this);
        edit_2.addTextChangedListener(this);
        edit_3.addTextChangedListener(this);
        deposit_bt = (Button) findViewById(R.id.deposit_bt);
        // The click is handled in onClick, which submits directly without further checks.
        deposit_bt.setOnClickListener(this);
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

    /**
     * Enables the button only when all three fields are non-empty. Text made only of spaces counts
     * as filled.
     */
    private void checkEnable() {

        String str1 = edit_1.getText().toString();
        String str2 = edit_2.getText().toString();
        String str3 = edit_3.getText().toString();
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2) || TextUtils.isEmpty(str3)) {
            deposit_bt.setEnabled(false);
        } else {
            deposit_bt.setEnabled(true);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.deposit_bt:
                helpcenterRechargeSubmit();
                break;
        }
    }

    public void helpcenterRechargeSubmit() {
        // The card number comes from edit_2 and the name from edit_3, so the keys do not follow
        // field order.
        Map<String, Object> submitInfo = new HashMap<String, Object>();
        submitInfo.put("key", AccountManagerUtils.getInstance().getUserkey());
        submitInfo.put("bank", edit_1.getText().toString());
        submitInfo.put("name", edit_3.getText().toString());
        submitInfo.put("card_number", edit_2.getText().toString());
        Call<BaseObjectType> call = NetworkRequest.getInstance().addBankCard(submitInfo);
        // The progress callback shows the loading_1 string while the request runs.
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this, getString(R.string.loading_1)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.error_code, "0")) {
                            // RESULT_OK reaches HelpDepositListActivity under request code 100,
                            // which reloads the cards.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // A nonzero error_code keeps the form filled so the user can correct
                            // it and resubmit.
                            HelpMessagesDialog dia = new HelpMessagesDialog(HelpDepositAddActivity.this);
                            dia.show(entity.msg);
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
