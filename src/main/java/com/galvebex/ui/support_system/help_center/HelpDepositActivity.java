/*
 * Collects a withdrawal amount and the bank details (bank, card number, holder name), then submits
 * them as a withdrawal request. The int extra "STRING_EXTRA" picks the balance: 1 uses commission
 * points and a fee text with a minimum fee, and 2 uses shop points. Every edit runs checkEnable,
 * which caps the amount at that balance and enables the button only when all four fields have
 * text. The title's right button opens HelpDepositListActivity, whose returned HelpTiXian fills
 * the bank fields. On submit, a user with a payment password enters it in a dialog and
 * commissionToMoney posts the request; a user without one is sent to TelCodeActivity.
 */
package com.galvebex.ui.support_system.help_center;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.HelpPayOrderPasswordDialog;
import com.galvebex.dialog.OrderConfirmDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.dialog.network_toast.HelpMessagesXyDialog;
import com.galvebex.module.HelpSetting;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.module.help_me.HelpTiXian;
import com.galvebex.module.help_me.PaySuccess;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.TelCodeActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.NumberInputFilter;
import com.galvebex.utils.StringUtils;
import com.galvebex.view.FilterEditText;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 收益提现
 * 确认提现信息
 */
public class HelpDepositActivity extends TextHeaderActivity implements TextWatcher {
    /**
     * Amount input, limited in initView to at most two decimal places. Its text is sent unparsed
     * as "points".
     */
    private FilterEditText deposit_num_et;
    /**
     * edit_1, edit_2 and edit_3 hold the bank, card number and holder name. They are sent as
     * "bank", "card_id" and "name".
     */
    private EditText edit_1, edit_2, edit_3;
    private Button deposit_bt;
    private TextView tixian_bili_tv, tixian_help_1;

    /**
     * Read once in initView from AccountManagerUtils. If this or helpUserInfo is null, initView
     * stops before the fee and balance texts are set.
     */
    private HelpSetting helpSetting;
    private HelpUserInfo helpUserInfo;
    /**
     * 1 selects commission points and 2 selects shop points, and the value is also sent as
     * "changetype". Any other value, including the default 0, sets no texts and applies no balance
     * cap.
     */
    private int type;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_deposit);
    }

    @Override
    public void initTitleBar() {
        // Taken from the launching intent, or 0 when the extra is absent.
        type = getIntent().getIntExtra("STRING_EXTRA", 0);
        initHeaderStyle(HeaderStyle.BOTH, "收益提现", "选择卡");
        right.setTextColor(ContextCompat.getColor(this, R.color.colorTheme2));
    }


    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        Intent intent = new Intent(HelpDepositActivity.this, HelpDepositListActivity.class);
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is also used for TelCodeActivity in onClick. The fields are filled only
        // when the result carries a HelpTiXian under "OBJECT_EXTRA".
        if (RESULT_OK == resultCode) {
            if (requestCode == 100) {
                HelpTiXian helpTiXian = (HelpTiXian) data.getSerializableExtra("OBJECT_EXTRA");
                if (helpTiXian != null) {
                    // Each setText fires afterTextChanged, so the button state is rechecked as the
                    // card fills in.
                    edit_1.setText(helpTiXian.bank);
                    edit_2.setText(helpTiXian.card_number);
                    edit_3.setText(helpTiXian.name);
                }
            }
        }
    }

    @Override
    public void initView() {
        tixian_bili_tv = findViewById(R.id.tixian_bili_tv);
        tixian_help_1 = findViewById(R.id.tixian_help_1);
        deposit_num_et = findViewById(R.id.deposit_num_et);
        NumberInputFilter inputFilter = new NumberInputFilter();
        inputFilter.setDecimalDigits(2);
        deposit_num_et.setInputFilter(inputFilter);

        edit_1 = findViewById(R.id.edit_1);
        edit_2 = findViewById(R.id.edit_2);
        edit_3 = findViewById(R.id.edit_3);

        // All four fields share this watcher, so an edit in any of them reruns checkEnable.
        deposit_num_et.addTextChangedListener(this);
        edit_1.addTextChangedListener(this);
        edit_2.addTextChangedListener(this);
        edit_3.addTextChangedListener(this);


        deposit_bt = findViewById(R.id.deposit_bt);
        deposit_bt.setOnClickListener(this);

        helpSetting = AccountManagerUtils.getInstance().getHelpSetting();
        helpUserInfo = AccountManagerUtils.getInstance().getHelpUser();

        // Without settings or user info the fee text and hints stay unset; checkEnable skips the
        // balance cap while helpUserInfo is missing.
        if (helpSetting == null || helpUserInfo == null) return;

        switch (type) {
            case 1:
                HelpMessagesXyDialog helpMessagesXyDialog = new HelpMessagesXyDialog(this);
                String xyUrl = "http://203.0.113.10/wap/tmpl/member/document.html?code=member_withdrawal";
                helpMessagesXyDialog.show(xyUrl);
                // The fee percentage is (1 - helpcenter_tomoney) * 100, so 0.95 is shown as about
                // 5 after formatePrice.
                tixian_bili_tv.setText("单笔手续费" + StringUtils.formatePrice((1 - helpSetting.helpcenter_tomoney) * 100) + "%," + "最低手续费" + helpSetting.helpcenter_minfee + "元");
                // A minimum of 0 leaves the layout's default hint in place.
                if(helpSetting.helpcenter_minmoney!=0){
                    deposit_num_et.setHint("请输入提现金额(最小提现金额" + helpSetting.helpcenter_minmoney + ")");
                }
                // This same balance is the upper bound that checkEnable enforces while typing.
                tixian_help_1.setText("可提现金额" + helpUserInfo.commission_points + ",");
                break;
            case 2:
                HelpMessagesXyDialog helpMessagesXyDialog1 = new HelpMessagesXyDialog(this);
                String xyUrl1 = "http://203.0.113.10/wap/tmpl/member/document.html?code=shop_withdrawal";
                helpMessagesXyDialog1.show(xyUrl1);
                // The shop fee uses helpcenter_shop_tomoney, and unlike type 1 no minimum fee is
                // shown.
                tixian_bili_tv.setText("单笔手续费" + StringUtils.formatePrice((1 - helpSetting.helpcenter_shop_tomoney) * 100) + "%");
                if(helpSetting.helpcenter_minmoney!=0){
                    deposit_num_et.setHint("请输入提现金额(最小提现金额" + helpSetting.helpcenter_minmoney + ")");
                }
                tixian_help_1.setText("可提现金额" + helpUserInfo.shop_points + ",");
                break;
        }
    }

    // 提现
    public void commissionToMoney(String oderPassword) {
        String num = deposit_num_et.getText().toString();//提现金额
        String str1 = edit_1.getText().toString();//银行卡
        String str2 = edit_2.getText().toString();//卡号
        String str3 = edit_3.getText().toString();//姓名

        Map<String, Object> stringStringMap = new HashMap<>();
        // The user key and the password from HelpPayOrderPasswordDialog go with the withdrawal
        // fields in a single request.
        stringStringMap.put("key", AccountManagerUtils.getInstance().getUserkey());
        stringStringMap.put("member_paypwd", oderPassword);

        stringStringMap.put("points", num);
        stringStringMap.put("card_id", str2);
        stringStringMap.put("bank", str1);
        stringStringMap.put("name", str3);
        stringStringMap.put("changetype", type);
        Call<BaseObjectType<PaySuccess>> call = NetworkRequest.getInstance().commissionToMoney(stringStringMap);
        // ProgressRequestCallback is tied to this activity, and the response is handled in
        // onResponseCallback.
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaySuccess>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PaySuccess>> call, Response<BaseObjectType<PaySuccess>> response) {
                if (response.body() != null) {
                    BaseObjectType<PaySuccess> entity = response.body();
                    if (entity != null) {
                        // An error_code of "0" means success. Any other code shows the server's
                        // msg and keeps the form open.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            //跳去支付详情
                            Intent intent = new Intent(HelpDepositActivity.this, HelpOrderDetailsActivity.class);
                            // The new order id is passed under "STRING_EXTRA". Calling finish
                            // afterwards keeps this form out of the back stack.
                            intent.putExtra("STRING_EXTRA", entity.datas.order_id);
                            startActivity(intent);
                            HelpDepositActivity.this.finish();
                        } else {
                            HelpMessagesDialog dia = new HelpMessagesDialog(HelpDepositActivity.this);
                            dia.show(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PaySuccess>> call, Throwable t) {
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
        checkEnable();
    }

    /**
     * Parses the amount, clamps it to the selected balance, and then sets the button state.
     */
    private void checkEnable() {
        //最多提现金额
        String num_1 = deposit_num_et.getText().toString();
        // An empty field leaves amount at 0, and the empty check below then disables the button.
        double amount = 0;
        if (!TextUtils.isEmpty(num_1)) {
            // Input the filter lets through but that is not a number, such as ".", leaves the
            // button disabled.
            try {
                amount = Double.parseDouble(num_1);
            } catch (NumberFormatException e) {
                deposit_bt.setEnabled(false);
                return;
            }
        }
        // For example, with commission_points at 100 and 150 typed, the text is replaced by the
        // balance. That setText re-enters checkEnable, where the amount now equals the balance, so
        // no further replacement happens.
        if (!TextUtils.isEmpty(num_1) && helpUserInfo != null) {
            if (type == 1) {
                if (amount > helpUserInfo.commission_points) {
                    deposit_num_et.setText("" + helpUserInfo.commission_points);
                }
            } else if (type == 2) {
                if (amount > helpUserInfo.shop_points) {
                    deposit_num_et.setText("" + helpUserInfo.shop_points);
                }
            }

        }
        String str1 = edit_1.getText().toString();
        String str2 = edit_2.getText().toString();
        String str3 = edit_3.getText().toString();
        // The button is enabled only when the amount and all three bank fields are non-empty.
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(num_1) || TextUtils.isEmpty(str2) || TextUtils.isEmpty(str3)) {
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

                // The user's have_paypwd flag chooses between asking for the password and sending
                // the user off to set one.
                boolean isPassword = AccountManagerUtils.getInstance().getUser().have_paypwd;
                if (isPassword) {
                    // The enabled button guarantees text that parsed in checkEnable. An amount
                    // such as "0" or "0.00" still passes that check, so it is rejected here.
                    if (Double.parseDouble(deposit_num_et.getText().toString()) == 0) {
                        HelpMessagesDialog dia = new HelpMessagesDialog(HelpDepositActivity.this);
                        dia.show("请输入正确的金额");
                        return;
                    }
                    // The dialog shows the amount with its label. It calls back only after
                    // validation, and then passes the entered password to commissionToMoney.
                    HelpPayOrderPasswordDialog dialog = new HelpPayOrderPasswordDialog(HelpDepositActivity.this, deposit_num_et.getText().toString(), "提现金额", v);
                    dialog.setOnValidateSuccessListener(new HelpPayOrderPasswordDialog.ValidateSuccessListeners() {
                        @Override
                        public void validateSuccess(boolean isPassword, String password) {
                            commissionToMoney(password);
                        }
                    });
                    dialog.show();
                } else {
                    OrderConfirmDialog dialog = new OrderConfirmDialog(HelpDepositActivity.this);
                    // The confirm dialog's button opens TelCodeActivity to set a payment password,
                    // using request code 100.
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HelpDepositActivity.this, TelCodeActivity.class);
                            intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                            startActivityForResult(intent, 100);
                        }
                    });
                    dialog.show("支付密码设置", "为保障您的资金安全，请先设置支付密码");
                }
                break;
        }
    }
}
