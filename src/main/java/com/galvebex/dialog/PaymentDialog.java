/*
 * Shows a full-screen popup from which the user picks a payment method and reports the choice as a
 * pay code. The constructor inflates the panel, wires the cancel icon and four method entries,
 * shows the amount when one is given, and at once asks the server which methods are enabled; only
 * entries the server marks with state 1 are made visible. Tapping a method passes its code to the
 * OnItemSpeAfterMarket callback and closes the popup, while tapping above the panel or the cancel
 * icon just closes it.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.help_me.order.Payment;
import com.galvebex.module.help_me.order.PaymentEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.utils.AccountManagerUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

//选择支付
public class PaymentDialog extends PopupWindow implements View.OnClickListener {

    /**
     * Receives the chosen pay code; when null, taps only dismiss the popup.
     */
    private OnItemSpeAfterMarket onCall;
    protected View contentView;
    protected Activity context;
    /**
     * Shown with a currency sign when non-empty; a null or empty value leaves both amount rows as
     * the layout defines them.
     */
    private String amount;
    private String pay_sn;

    public PaymentDialog(Activity context, String pay_sn, String amount, OnItemSpeAfterMarket onItemSpeAfterMarket) {
        this.context = context;
        this.pay_sn  = pay_sn;
        this.amount = amount;
        this.onCall = onItemSpeAfterMarket;
        contentView = ((LayoutInflater) (context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE))).inflate(R.layout.payment_dialog_layout, null);

        contentView.findViewById(R.id.cancel_iv).setOnClickListener(this);
        contentView.findViewById(R.id.payment_alipay_tv).setOnClickListener(this);
        contentView.findViewById(R.id.pament_weichat_tv).setOnClickListener(this);
        contentView.findViewById(R.id.payment_unionpay_tv).setOnClickListener(this);
        contentView.findViewById(R.id.payment_alipay2_tv).setOnClickListener(this);

        if(!TextUtils.isEmpty(amount)){
            contentView.findViewById(R.id.amount_ll).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.amount2_ll).setVisibility(View.VISIBLE);
            TextView amount_tv = (TextView) contentView.findViewById(R.id.amount_tv);
            amount_tv.setText("￥" + this.amount);
        }

        setOutsideTouchable(true);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Black with alpha 0xB0, i.e. 176 of 255 or about 69% opaque, dimming the screen behind
        // the full-screen window.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setAnimationStyle(R.style.MyAnimation);
        this.setBackgroundDrawable(dw);
        this.setContentView(contentView);
        this.setTouchable(true);
        this.setFocusable(true);
        this.update();
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses on a finger lift above the panel's top edge: with the panel top at
                // 1200 px, a lift at y = 300 closes the popup and one at y = 1500 does not.
                // Returning true consumes every touch the content view itself receives.
                int height = contentView.findViewById(R.id.payment_dialog).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // The list request starts while the popup is still being built, so entries can appear
        // after it is already shown.
        getPaymentList();

    }

    /**
     * Acts as a toggle: when not showing it opens at the bottom of the anchor's window with no
     * offset, and when already showing it dismisses instead.
     */
    public void showDialog(View view) {

        if (!isShowing()) {
            showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        if (onCall != null) {
            switch (v.getId()) {
                case R.id.payment_alipay2_tv:
                    onCall.onAfterMarket("alipay_app");
                    break;
                case R.id.payment_alipay_tv:
                    onCall.onAfterMarket("alipay");
                    break;
                case R.id.pament_weichat_tv:
                    onCall.onAfterMarket("weixin_sdk");
                    break;
                case R.id.payment_unionpay_tv:
                    onCall.onAfterMarket("kuaijie_sdk");
                    break;
            }
        }
        dismiss();

    }


    public interface OnItemSpeAfterMarket {
        void onAfterMarket(String payCode);
    }

    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    /**
     * Success is judged by error_code "0" here. Each returned entry whose code matches one of the
     * four methods and whose state is 1 makes the matching view visible; nothing is ever hidden,
     * so methods not enabled keep the visibility the layout gives them.
     */
    public void getPaymentList() {
        Call<BaseObjectType<PaymentEntity>> call = NetworkRequest.getInstance().getPaymentList(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PaymentEntity>>(context) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PaymentEntity>> call, Response<BaseObjectType<PaymentEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<PaymentEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.error_code, "0")) {
                            List<Payment> list =  entity.getObject().payment_list;
                            for (Payment payment:list){
                               if (payment.payment_code.equals("alipay")&&payment.state ==1){
                                   contentView.findViewById(R.id.payment_alipay_tv).setVisibility(View.VISIBLE);
                               }
                                if (payment.payment_code.equals("weixin_sdk")&&payment.state ==1){
                                    contentView.findViewById(R.id.pament_weichat_tv).setVisibility(View.VISIBLE);
                                }
                                if (payment.payment_code.equals("kuaijie_sdk")&&payment.state ==1){
                                    contentView.findViewById(R.id.payment_unionpay_tv).setVisibility(View.VISIBLE);
                                }
                                if (payment.payment_code.equals("alipay_app")&&payment.state ==1){
                                    contentView.findViewById(R.id.payment_alipay2_tv).setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // Any other error_code shows the server's message in a dialog.
                            HelpMessagesDialog messagesDialog =  new HelpMessagesDialog(context);
                            messagesDialog.show(entity.msg);
                        }

                    }

                }}
                @Override
                public void onFailureCallback(Call<BaseObjectType<PaymentEntity>> call, Throwable t) {

                }
        });
    }

}
