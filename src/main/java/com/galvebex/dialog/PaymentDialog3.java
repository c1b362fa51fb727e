/*
 * Shows a full-screen bottom popup for picking a payment method for the order given by pay_sn,
 * then reports the chosen method code and the fetched order data to the caller. Building the popup
 * triggers payCommit at once, and its asynchronous success response stores the order data and
 * reveals the rows whose method the server lists with state 1. onClick maps the tapped row to a
 * method code, invokes the callback if one is set, and always closes the popup. getPaymentList
 * offers a second, account-level way to reveal rows, using a different response format.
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
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.cart.OrderPayEntity;
import com.galvebex.module.help_me.order.PaymentEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.utils.AccountManagerUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Each instance is tied to one order number and issues its request as soon as it is built.
 */
public class PaymentDialog3 extends PopupWindow implements View.OnClickListener {

    protected Activity context;
    protected View contentView;
    /**
     * Receives the chosen payment code; when null, a click only closes the popup.
     */
    private OnItemSpeAfterMarket onCall;
    private View.OnClickListener onClickListener;

    private String pay_sn;
    private String amount;

    /**
     * The view is inflated and wired before payCommit runs, so the asynchronous response can
     * always find the rows it reveals.
     */
    public PaymentDialog3(Activity context, String pay_sn, String amount, OnItemSpeAfterMarket onItemSpeAfterMarket) {
        super();
        this.context = context;
        this.pay_sn = pay_sn;
        this.amount = amount;
        this.onCall = onItemSpeAfterMarket;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the same layout resource as PaymentDialog2. It is inflated without a parent because
        // setContentView attaches it to the popup.
        contentView = inflater.inflate(R.layout.payment_dialog2_layout, null);
        // The cancel icon has no case in onClick, so tapping it only dismisses the popup.
        contentView.findViewById(R.id.cancel_iv).setOnClickListener(this);

        contentView.findViewById(R.id.payment_alipay_tv).setOnClickListener(this);
        contentView.findViewById(R.id.pament_weichat_tv).setOnClickListener(this);
        contentView.findViewById(R.id.payment_unionpay_tv).setOnClickListener(this);
        contentView.findViewById(R.id.payment_alipay2_tv).setOnClickListener(this);
        contentView.findViewById(R.id.payment_yue_tv).setOnClickListener(this);
        contentView.findViewById(R.id.shangcheng_jifen_tv).setOnClickListener(this);

        // When amount is null or empty, the amount rows keep their layout visibility. For example,
        // "99" becomes the text "￥99".
        if (!TextUtils.isEmpty(amount)) {
            contentView.findViewById(R.id.amount_ll).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.amount2_ll).setVisibility(View.VISIBLE);

            TextView amount_tv = (TextView) contentView.findViewById(R.id.amount_tv);
            amount_tv.setText("￥" + amount);
        }

        // 设置外部可点击
        this.setOutsideTouchable(true);

        /* 设置弹出窗口特征 */
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Filling the whole screen means taps above the panel land on contentView, where the touch
        // listener below closes the popup.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        setAnimationStyle(R.style.MyAnimation);
        // The background drawable is needed for outside taps and the back key to dismiss the
        // popup.
        setBackgroundDrawable(dw);
        setContentView(contentView);
        setTouchable(true);
        setFocusable(true);
        update();
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A release whose y is above the panel's top edge counts as an outside tap. For
                // example, with the top at 600 px, a release at y 200 closes the popup and a
                // release at y 700 leaves it open.
                int height = contentView.findViewById(R.id.payment_dialog).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture
                // coming to this listener.
                return true;
            }
        });

        // Starts the request before showDialog is called. The result may arrive while the popup is
        // hidden or already showing.
        payCommit(pay_sn);
    }


    /**
     * Shows the popup if hidden, otherwise dismisses it, so calling it twice closes the popup.
     */
    public void showDialog(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }


    /**
     * Sends "wxpay" for the WeChat row, the same code the response handlers check. orderPayEntity
     * is null until a successful payCommit response, and the popup closes after every click.
     */
    @Override
    public void onClick(View v) {
        if (onCall != null) {
            switch (v.getId()) {
                case R.id.payment_alipay_tv://支付宝
                    onCall.onAfterMarket("alipay", orderPayEntity);
                    break;
                case R.id.pament_weichat_tv://微信
                    onCall.onAfterMarket("wxpay", orderPayEntity);
                    break;
                case R.id.payment_unionpay_tv://银联
                    onCall.onAfterMarket("kuaijie_sdk", orderPayEntity);
                    break;
                case R.id.payment_alipay2_tv://支付宝sdk
                    onCall.onAfterMarket("alipay_app", orderPayEntity);
                    break;

                case R.id.payment_yue_tv://余额
                    onCall.onAfterMarket("helpcenter_pay", orderPayEntity);
                    break;
                case R.id.shangcheng_jifen_tv://商城积分
                    onCall.onAfterMarket("shop_pay", orderPayEntity);
                    break;
            }
        }
        this.dismiss();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * isClick holds the selected payment code string.
     */
    public interface OnItemSpeAfterMarket {
        void onAfterMarket(String isClick, OrderPayEntity orderPayEntity);
    }

    /**
     * Set only in payCommit's success branch and passed along by onClick.
     */
    private OrderPayEntity orderPayEntity;

    /**
     * Sends the user key, pay_sn and the platform value "android".
     */
    public void payCommit(String pay_sn) {
        Call<BaseObjectType<OrderPayEntity>> call = NetworkRequest.getInstance().payCommit(AccountManagerUtils.getInstance().getUserkey(), pay_sn, "android");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<OrderPayEntity>>(context) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<OrderPayEntity>> call, Response<BaseObjectType<OrderPayEntity>> response) {

                if (response.body() != null) {
                    BaseObjectType<OrderPayEntity> entity = response.body();

                    if (entity != null) {
                        /**success**/
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // Stores the order data in the field and keeps a local reference for
                            // reading the payment list.
                            OrderPayEntity payEntity = orderPayEntity = entity.getObject();
                            List<com.galvebex.module.cart.Payment> payments = payEntity.pay_info.payment_list;

                            // Checks five codes only, so nothing in this loop makes the mall
                            // points row visible, even though onClick handles that row. A state
                            // other than 1 leaves a row as it is, and duplicate entries change
                            // nothing further.
                            for (com.galvebex.module.cart.Payment payment : payments) {
                                //支付宝
                                if (payment.payment_code.equals("alipay") && payment.state == 1) {
                                    contentView.findViewById(R.id.payment_alipay_tv).setVisibility(View.VISIBLE);
                                }

                                //微信
                                if (payment.payment_code.equals("wxpay") && payment.state == 1) {
                                    contentView.findViewById(R.id.pament_weichat_tv).setVisibility(View.VISIBLE);
                                }

                                //银联
                                if (payment.payment_code.equals("kuaijie_sdk") && payment.state == 1) {
                                    contentView.findViewById(R.id.payment_unionpay_tv).setVisibility(View.VISIBLE);
                                }

                                //支付宝
                                if (payment.payment_code.equals("alipay_app") && payment.state == 1) {
                                    contentView.findViewById(R.id.payment_alipay2_tv).setVisibility(View.VISIBLE);
                                }

                                //余额
                                if (payment.payment_code.equals("helpcenter_pay") && payment.state == 1) {
                                    contentView.findViewById(R.id.payment_yue_tv).setVisibility(View.VISIBLE);
                                }
                            }

                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {

                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            // Transport failures are ignored, so the rows stay as inflated.
            @Override
            public void onFailureCallback(Call<BaseObjectType<OrderPayEntity>> call, Throwable t) {
            }
        });
    }


    /**
     * Fetches the account's payment methods instead of an order's. It treats error_code "0" as
     * success, reveals up to four rows, and leaves orderPayEntity untouched.
     */
    public void getPaymentList() {
        Call<BaseObjectType<PaymentEntity>> paymentCall = NetworkRequest.getInstance().getPaymentList(AccountManagerUtils.getInstance().getUserkey());
        paymentCall.enqueue(new ProgressRequestCallback<BaseObjectType<PaymentEntity>>(this.context) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PaymentEntity>> call, Response<BaseObjectType<PaymentEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<PaymentEntity> entity = response.body();

                    if (entity != null) {
                        /**success**/
                        if (TextUtils.equals(entity.error_code, "0")) {
                            List<com.galvebex.module.help_me.order.Payment> payments = entity.getObject().payment_list;

                            for (com.galvebex.module.help_me.order.Payment payment : payments) {
                                //支付宝
                                if (payment.payment_code.equals("alipay") && payment.state == 1) {
                                    contentView.findViewById(R.id.payment_alipay_tv).setVisibility(View.VISIBLE);
                                }

                                //微信
                                if (payment.payment_code.equals("wxpay") && payment.state == 1) {
                                    contentView.findViewById(R.id.pament_weichat_tv).setVisibility(View.VISIBLE);
                                }

                                //银联
                                if (payment.payment_code.equals("kuaijie_sdk") && payment.state == 1) {
                                    contentView.findViewById(R.id.payment_unionpay_tv).setVisibility(View.VISIBLE);
                                }

                                //支付宝
                                if (payment.payment_code.equals("alipay_app") && payment.state == 1) {
                                    contentView.findViewById(R.id.payment_alipay2_tv).setVisibility(View.VISIBLE);
                                }
                            }

                        } else {

                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            // A failed request leaves the row visibility unchanged.
            @Override
            public void onFailureCallback(Call<BaseObjectType<PaymentEntity>> call, Throwable t) {

            }
        });

    }

}
