/*
 * Form that binds a card to the current user from two typed numbers. Both fields share one
 * TextWatcher, which keeps the submit button enabled only while both are non-empty. A tap sends
 * both values with the user key through bindBenefitcard. On success, the screen closes only after
 * the user taps the server's message dialog.
 */
package com.galvebex.ui.support_system.payhelp.huiming;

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

import retrofit2.Call;
import retrofit2.Response;

public class HuiMingAddCardActivity extends TextHeaderActivity implements TextWatcher {
    private EditText help_huiming_no1, help_huiming_no;
    private Button add_huimingka_bt;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_huimin_add);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "绑定惠民卡", "");
    }

    @Override
    public void initView() {
        add_huimingka_bt = findViewById(R.id.add_huimingka_bt);
        help_huiming_no1 = findViewById(R.id.help_huiming_no1);
        help_huiming_no = findViewById(R.id.help_huiming_no);
        // Until either field is first edited, the button's enabled state is whatever the layout
        // sets, because checkEnable runs only from afterTextChanged.
        add_huimingka_bt.setOnClickListener(this);
        help_huiming_no.addTextChangedListener(this);
        help_huiming_no1.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_huimingka_bt:
                // The help_huiming_no value is sent as the card number and help_huiming_no1 as
                // the number on the card's back, in that order.
                bindBenefitcard(help_huiming_no.getText().toString(), help_huiming_no1.getText().toString());
                break;
        }
    }

    /**
     * Sends the user key followed by the two values in parameter order. Swapping the arguments at
     * the call site would swap what the server receives.
     */
    public void bindBenefitcard(String idCardNo, String no) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().bindBenefitcard(AccountManagerUtils.getInstance().getUserkey(), idCardNo, no);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.error_code, "0")) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HuiMingAddCardActivity.this);
                            messagesDialog.show(entity.msg);
                            // The listener is set after show(), and only a tap on the dialog
                            // finishes the screen, so the user sees the success message before
                            // returning.
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        } else {
                            // On failure the screen stays open with the entries intact, so the
                            // user can correct them and retry.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HuiMingAddCardActivity.this);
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Either field's change lands here, and checkEnable rereads both fields, so one watcher
        // instance serves both.
        checkEnable();
    }
    private void checkEnable() {
        String No = help_huiming_no.getText().toString();
        String No1 = help_huiming_no1.getText().toString();
        // TextUtils.isEmpty only checks for null or zero length. A field holding just a space
        // counts as filled, for example " " and "123" enable the button.
        if (TextUtils.isEmpty(No) || TextUtils.isEmpty(No1)) {
            add_huimingka_bt.setEnabled(false);
        } else {
            add_huimingka_bt.setEnabled(true);
        }
    }
}
