/*
 * Shows one order's details and lets the user act on it. onResume fetches the order whose id came
 * in the launching intent, and setData fills in the receiver, amounts, status icon, product rows
 * with their gifts, then picks which action buttons show from the server's order_operation string.
 * The confirm-receipt and cancel buttons send requests that reload the order on success, while
 * other buttons open the logistics, evaluation and after-sale screens or start payment. Payment
 * runs through a method-picker dialog, then either a password dialog for balance or points, or
 * pay(), which hands off to a web page, WeChat or the Allinpay SDK, whose result returns through
 * onActivityResult.
 */
package com.galvebex.ui.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allinpay.appayassistex.APPayAssistEx;
import com.galvebex.R;
import com.galvebex.dialog.OrderConfirmDialog;
import com.galvebex.dialog.PayOrderPasswordDialog;
import com.galvebex.dialog.PaymentDialog2;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.cart.EvaluateProduct;
import com.galvebex.module.cart.GiftProduct;
import com.galvebex.module.cart.OrderInfo;
import com.galvebex.module.cart.OrderInfoEntity;
import com.galvebex.module.cart.OrderPayEntity;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.tl_pay.PayData;
import com.galvebex.tl_pay.PayEntity;
import com.galvebex.tl_pay.WebActivity;
import com.galvebex.ui.PayTools;
import com.galvebex.ui.TelCodeActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.me.LogisticsActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.wxapi.WXPay;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fills in the TextHeaderActivity hooks for layout, title bar and view lookup, and keeps the
 * loaded order plus the views that setData rewrites on every load.
 */
public class OrderDetailsActivity extends TextHeaderActivity {

    /**
     * Order id taken from the intent's STRING_EXTRA; onResume and the reloads after confirm or
     * cancel use it, while the payment-success dialogs read the same extra again from the intent.
     */
    private String orderId;
    /**
     * Holds one inflated row per product; setData clears it before adding rows, so repeated loads
     * replace rows instead of stacking them.
     */
    private LinearLayout orderInfoView;
    /**
     * The action buttons among these (affirm, cancel, pay, logistics, refund, evaluation,
     * evaluation_again) are shown or hidden per order_operation; the others only display order
     * fields.
     */
    private TextView receiver_name_tv,logistics_tv,refund_tv,refund_cancel,receiver_mobile_tv,receiver_address_tv,evaluation_again_tv,merchant_name_tv,order_amount_tv,
            order_state_tv,coupon2_tv,
            product_amount_tv,coupon_tv,shipping_tv,order_sn_tv,order_time_tv,payment_name_tv,
            affirm_tv,cancel_tv,pay_tv,evaluation_tv;

    private ImageView order_ico;
    /**
     * Last order returned with the success code; it is replaced only on success, so a failed
     * reload keeps the previous one.
     */
    private OrderInfo orderInfo;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_details);
    }

    @Override
    public void initTitleBar() {
        // Read here so that the load triggered from onResume has an id to send.
        orderId = getIntent().getStringExtra("STRING_EXTRA");
        this.initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_order_detail));
    }

    @Override
    public void initView() {
        orderInfoView = (LinearLayout) findViewById(R.id.order_info_ll);

        receiver_name_tv = (TextView) findViewById(R.id.receiver_name_tv);
        receiver_mobile_tv = (TextView) findViewById(R.id.receiver_mobile_tv);
        receiver_address_tv = (TextView) findViewById(R.id.receiver_address_tv);
        merchant_name_tv = (TextView) findViewById(R.id.merchant_name_tv);
        order_amount_tv = (TextView) findViewById(R.id.order_amount_tv);
        product_amount_tv = (TextView) findViewById(R.id.product_amount_tv);
        coupon_tv = (TextView) findViewById(R.id.coupon_tv);
        coupon2_tv = (TextView) findViewById(R.id.coupon2_tv);
        shipping_tv = (TextView) findViewById(R.id.shipping_tv);
        logistics_tv = (TextView) findViewById(R.id.logistics_tv);
        refund_tv = (TextView) findViewById(R.id.refund_tv);
        refund_cancel = (TextView) findViewById(R.id.refund_cancel);
        order_sn_tv = (TextView) findViewById(R.id.order_sn_tv);
        order_time_tv = (TextView) findViewById(R.id.order_time_tv);
        payment_name_tv = (TextView) findViewById(R.id.payment_name_tv);
        affirm_tv = (TextView) findViewById(R.id.affirm_tv);
        // Marks the button selected so any selected-state styling from the layout applies; pay_tv
        // below gets the same treatment.
        affirm_tv.setSelected(true);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        pay_tv = (TextView) findViewById(R.id.pay_tv);
        pay_tv.setSelected(true);
        evaluation_tv = (TextView) findViewById(R.id.evaluation_tv);
        evaluation_again_tv = (TextView) findViewById(R.id.evaluation_again_tv);
        order_state_tv=(TextView)findViewById(R.id.order_state_tv);
        order_ico=(ImageView)findViewById(R.id.order_ico);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the front, so state changed on the
        // logistics, evaluation, after-sale or payment screens shows up without a manual refresh.
        orderInfo(orderId);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Opens the logistics screen with the id from the intent, the same target as the
            // logistics button set up in setData.
            case R.id.address_empty_lt: //物流
                Intent intent = new Intent(this,LogisticsActivity.class);
                intent.putExtra("STRING_EXTRA", orderId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the stored user key, the order id and the literal "android". Only the success code
     * renders data; the failure code shows the server's error text in a dialog, and any other
     * code, a null body or a network failure leaves the screen unchanged.
     */
    public void orderInfo(String order_id) {
        Call<BaseObjectType<OrderInfoEntity>> call = NetworkRequest.getInstance().orderInfo(AccountManagerUtils.getInstance().getUserkey(), order_id, "android");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<OrderInfoEntity>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<OrderInfoEntity>> call, Response<BaseObjectType<OrderInfoEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<OrderInfoEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // Stored before rendering so the field and the screen always describe
                            // the same order.
                            orderInfo=entity.datas.order_info;
                            setData(orderInfo);
                        } else {
                            if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderDetailsActivity.this);
                                messagesDialog.show(entity.getObject().error);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<OrderInfoEntity>> call, Throwable t) {
            }
        });
    }

    /**
     * Rewrites every view from the given order and rebinds every click listener on each call, so
     * listeners always act on the order last rendered; the listeners capture this order, not a
     * later one.
     */
    private void setData(OrderInfo orderInfo) {
        receiver_name_tv.setText(orderInfo.reciver_name);
        receiver_mobile_tv.setText(orderInfo.reciver_phone);

        // Replaces the four-character placeholder "icon" with the address image via a span over
        // 0..4, so the text view shows the icon in place of those characters.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.order_address_ico);
        ImageSpan imgSpan = new ImageSpan(this, b);
        SpannableString spanString = new SpannableString("icon");
        spanString.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        receiver_address_tv.setText(spanString);
        // Appending keeps the image span and puts the address two spaces after it.
        receiver_address_tv.append("  " + orderInfo.reciver_addr);

        merchant_name_tv.setText(orderInfo.store_name);
        order_amount_tv.setText("￥" + orderInfo.order_amount);
        // The view named for product amount shows the real paid amount, not a sum of the product
        // rows.
        product_amount_tv.setText("￥" + orderInfo.real_pay_amount);

        // The refund-cancel entry shows only when the server sets if_refund_cancel; its listener
        // is bound either way but only fires while visible.
        if(orderInfo.if_refund_cancel==true){
            refund_cancel.setVisibility(View.VISIBLE);
        }else{
            refund_cancel.setVisibility(View.GONE);
        }

        refund_cancel.setOnClickListener(new View.OnClickListener() {//退款
            @Override
            public void onClick(View view) {
               Intent intent = new Intent(OrderDetailsActivity.this,Aftermarket2Activity.class);
                intent.putExtra("STRING_EXTRA", orderInfo.order_id);
                startActivity(intent);
            }
        });

        order_state_tv.setText(orderInfo.state_desc);

        // An empty or null status skips icon selection; a status text matching none of the five
        // known values also leaves whatever image the view already held.
        if(!TextUtils.isEmpty(orderInfo.state_desc)){

            if(orderInfo.state_desc.equals("已取消")) {
                GlideUtils.loadImage(OrderDetailsActivity.this, R.mipmap.order_close_ico,order_ico);
            }else if(orderInfo.state_desc.equals("待付款")){
                GlideUtils.loadImage(OrderDetailsActivity.this, R.mipmap.order_daifukuan_ico,order_ico);
            }else  if(orderInfo.state_desc.equals("待发货")){
                GlideUtils.loadImage(OrderDetailsActivity.this, R.mipmap.order_daifahuo_ico,order_ico);
            }else  if(orderInfo.state_desc.equals("待收货")){
                GlideUtils.loadImage(OrderDetailsActivity.this, R.mipmap.order_daishouhuo_ico,order_ico);
            }else  if(orderInfo.state_desc.equals("交易完成")){
                GlideUtils.loadImage(OrderDetailsActivity.this, R.mipmap.order_jiaoyi_ico,order_ico);
            }
        }

        // Both coupon lines get the currency sign whatever the value, so promotion_desc is shown
        // as text after it, not formatted as a number.
        coupon_tv.setText("￥" + orderInfo.promotion_desc);
        coupon2_tv.setText("￥" + orderInfo.platform_coupons_amount);

        // A fee of exactly 0 shows the free-shipping label; any other value, say 12, is shown as
        // "￥12".
        if (orderInfo.shipping_fee==0){
            shipping_tv.setText("免运费");
        }else{
            shipping_tv.setText("￥" + orderInfo.shipping_fee);
        }

        order_sn_tv.setText(orderInfo.order_sn);
        order_time_tv.setText(orderInfo.add_time);
        payment_name_tv.setText(orderInfo.payment_name);

        // Clears rows from an earlier load; without this each onResume would add another full set
        // of products.
        orderInfoView.removeAllViews();
        for (final EvaluateProduct product : orderInfo.goods_list) {
            // Inflated with no parent and attached later through addView on the container.
            View productView = LayoutInflater.from(this).inflate(R.layout.order_product_item, null, false);
            ImageView product_avater_iv = (ImageView) productView.findViewById(R.id.product_avater_iv);
            TextView name_tv = (TextView) productView.findViewById(R.id.name_tv);
            TextView name_hint_tv = (TextView) productView.findViewById(R.id.name_hint_tv);
            TextView count_tv = (TextView) productView.findViewById(R.id.count_tv);
            TextView price_tv = (TextView) productView.findViewById(R.id.price_tv);

            GlideUtils.loadImage(this, product.image_url, product_avater_iv);
            name_hint_tv.setVisibility(View.GONE);
            name_tv.setText(product.goods_name);
            count_tv.setText("x" + product.goods_num);
            price_tv.setText("￥" + product.goods_price);


            // The after-sale button per product is hidden when refund is 0 and shown for any other
            // value.
            if(product.refund==0){//售后按钮
                productView.findViewById(R.id.order_sh_tv).setVisibility(View.GONE);//不可见
            } else{
                productView.findViewById(R.id.order_sh_tv).setVisibility(View.VISIBLE);//可见
            }

            // Bound even when hidden; it sends both the order id and this product's rec_id so the
            // after-sale screen knows which line item is meant.
            productView.findViewById(R.id.order_sh_tv).setOnClickListener(new View.OnClickListener() {//售后申请
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OrderDetailsActivity.this,AftermarketActivity.class);
                    intent.putExtra("STRING_EXTRA",orderInfo.order_id);
                    intent.putExtra("OBJECT_EXTRA",product.rec_id);
                    startActivity(intent);
                }
            });

            LinearLayout giftProduct = (LinearLayout) productView.findViewById(R.id.cart_shop_gift_ll);
            // The row is freshly inflated, so this clear only matters if the row layout ships with
            // placeholder children.
            giftProduct.removeAllViews();

            // A product without gifts may carry a null list, which is skipped; each gift becomes
            // one line prefixed with the gift tag.
            if (product.gf_list != null) {
                for (GiftProduct giftProduct1 : product.gf_list) {
                    View giftView = LayoutInflater.from(this).inflate(R.layout.cart_gift_item, null);
                    TextView giftName = (TextView) giftView.findViewById(R.id.cart_shop_gift_tv);
                    giftName.setText("[赠品]" + giftProduct1.gift_goodsname);
                    giftProduct.addView(giftView);
                }
            }
            orderInfoView.addView(productView);
        }

        // An empty operation hides all seven action buttons. A non-empty value matching none of
        // the branches below changes no button, so each keeps the visibility set by the previous
        // load or the layout.
        if (TextUtils.isEmpty(orderInfo.order_operation)) {
            affirm_tv.setVisibility(View.GONE);
            logistics_tv.setVisibility(View.GONE);
            refund_tv.setVisibility(View.GONE);
            cancel_tv.setVisibility(View.GONE);
            pay_tv.setVisibility(View.GONE);
            evaluation_again_tv.setVisibility(View.GONE);
            evaluation_tv.setVisibility(View.GONE);

        } else if (orderInfo.order_operation.equals("cancel|pay")) { //需取消和付款
            logistics_tv.setVisibility(View.GONE);
            refund_tv.setVisibility(View.GONE);
            affirm_tv.setVisibility(View.GONE);
            cancel_tv.setVisibility(View.VISIBLE);
            pay_tv.setVisibility(View.VISIBLE);
            evaluation_again_tv.setVisibility(View.GONE);
            evaluation_tv.setVisibility(View.GONE);

        } else if (orderInfo.order_operation.equals("receive")) { //确认收货
            logistics_tv.setVisibility(View.VISIBLE);
            refund_tv.setVisibility(View.GONE);
            affirm_tv.setVisibility(View.VISIBLE);
            cancel_tv.setVisibility(View.GONE);
            pay_tv.setVisibility(View.GONE);
            evaluation_again_tv.setVisibility(View.GONE);
            evaluation_tv.setVisibility(View.GONE);

        } else if (orderInfo.order_operation.equals("evaluation")) { //评价
            logistics_tv.setVisibility(View.VISIBLE);
            refund_tv.setVisibility(View.GONE);
            affirm_tv.setVisibility(View.GONE);
            cancel_tv.setVisibility(View.GONE);
            pay_tv.setVisibility(View.GONE);
            evaluation_again_tv.setVisibility(View.GONE);
            evaluation_tv.setVisibility(View.VISIBLE);

        }   else if (orderInfo.order_operation.equals("evaluation_again")) { //追评
            logistics_tv.setVisibility(View.GONE);
            refund_tv.setVisibility(View.GONE);
            affirm_tv.setVisibility(View.GONE);
            cancel_tv.setVisibility(View.GONE);
            pay_tv.setVisibility(View.GONE);
            evaluation_again_tv.setVisibility(View.VISIBLE);
            evaluation_tv.setVisibility(View.GONE);


        }  else if (orderInfo.order_operation.equals("refund")) { //退款中
            logistics_tv.setVisibility(View.GONE);
            refund_tv.setVisibility(View.VISIBLE);
            affirm_tv.setVisibility(View.GONE);
            cancel_tv.setVisibility(View.GONE);
            pay_tv.setVisibility(View.GONE);
            evaluation_again_tv.setVisibility(View.VISIBLE);//追评显示
            evaluation_tv.setVisibility(View.GONE);
        }

        // Runs after every branch, so evaluation_again_tv always ends hidden whatever the branches
        // above chose.
        evaluation_again_tv.setVisibility(View.GONE);


        // Confirmation goes through a dialog first; only its confirm button calls meOrderAffirm,
        // which reloads the order on success.
        affirm_tv.setOnClickListener(new View.OnClickListener() {//确定收货按钮
            @Override
            public void onClick(View view) {
                OrderConfirmDialog dialog = new OrderConfirmDialog(OrderDetailsActivity.this);
                dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        meOrderAffirm(orderInfo.order_id);
                    }
                });
                dialog.show("确定收货", "为保障您的资金安全，请确定你是否已经收到货了");
            }
        });

        // Same dialog pattern as confirm receipt; on confirm meOrderCancel runs and reloads the
        // order on success.
        cancel_tv.setOnClickListener(new View.OnClickListener() {//取消订单
            @Override
            public void onClick(View view) {
                OrderConfirmDialog dialog = new OrderConfirmDialog(OrderDetailsActivity.this);
                dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        meOrderCancel(orderInfo.order_id);
                    }
                });
                dialog.show("取消订单", "订单取消交易将关闭，确定取消?");
            }
        });

        // Passes the rendered order's id, which matches orderId after a successful load.
        logistics_tv.setOnClickListener(new View.OnClickListener() {//物流查看
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderDetailsActivity.this,LogisticsActivity.class);
                intent.putExtra("STRING_EXTRA", orderInfo.order_id);
                startActivity(intent);
            }
        });

        // Opens the method picker for this order's pay_sn; the picker reports the chosen pay_code
        // and the payment info it loaded, and the branches below route on that code.
        pay_tv.setOnClickListener(new View.OnClickListener() {//付款
            @Override
            public void onClick(View view) {
                PaymentDialog2 paymentDialog = new PaymentDialog2(OrderDetailsActivity.this, orderInfo.pay_sn, "", new PaymentDialog2.OnItemSpeAfterMarket() {
                    @Override
                    public void onAfterMarket(final String pay_code, OrderPayEntity orderPayEntity) {
                        // Balance payment needs two things: a payment password already set and a
                        // nonzero available amount. Without a password the user is first sent to
                        // set one.
                        if (pay_code.equals("helpcenter_pay")) { //余额支付

                            if (orderPayEntity.pay_info.member_paypwd) {
                                // A zero available amount stops here with a message asking for
                                // another method, before any password is asked for.
                                if(orderPayEntity.pay_info.member_available_pd==0){
                                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderDetailsActivity.this);
                                    messagesDialog.show("当前余额为0，请选择其他方式支付");
                                } else{
                                    // The password dialog gets pay_tv and the "helpcenter" tag and
                                    // completes the payment itself; this callback only reports a
                                    // failed check.
                                    PayOrderPasswordDialog dialog = new PayOrderPasswordDialog(OrderDetailsActivity.this, orderPayEntity.pay_info, pay_tv);
                                    dialog.setOnValidateSuccessListener(new PayOrderPasswordDialog.ValidateSuccessListener() {
                                        @Override
                                        public void validateSuccess(boolean success, String result) {
                                            if (!success) {
                                                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderDetailsActivity.this);
                                                messagesDialog.show("支付密码错误");
                                            }
                                        }
                                    }, "helpcenter");
                                    dialog.show();
                                }
                            } else {

                                // No password set: on confirm the code-verification screen opens
                                // for result 100 so the user can set one.
                                OrderConfirmDialog dialog = new OrderConfirmDialog(OrderDetailsActivity.this);
                                dialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(OrderDetailsActivity.this, TelCodeActivity.class);
                                        intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                                        startActivityForResult(intent, 100);
                                    }
                                });
                                dialog.show("支付密码设置", "为保障您的资金安全，请先设置支付密码");
                            }
                        } else if (pay_code.equals("shop_pay")) {//积分支付

                            if (orderPayEntity.pay_info.member_paypwd) {
                                if(orderPayEntity.pay_info.member_available_pd==0){
                                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderDetailsActivity.this);
                                    messagesDialog.show("当前积分为0，请选择其他方式支付");
                                }else {
                                    PayOrderPasswordDialog dialog = new PayOrderPasswordDialog(OrderDetailsActivity.this, orderPayEntity.pay_info, pay_tv);
                                    dialog.setOnValidateSuccessListener(new PayOrderPasswordDialog.ValidateSuccessListener() {
                                        @Override
                                        public void validateSuccess(boolean success, String result) {
                                            if (!success) {
                                                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderDetailsActivity.this);
                                                messagesDialog.show("支付密码错误");
                                            }
                                        }
                                    }, "shop");
                                    dialog.show();
                                }
                            } else {

                                OrderConfirmDialog dialog = new OrderConfirmDialog(OrderDetailsActivity.this);
                                dialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(OrderDetailsActivity.this, TelCodeActivity.class);
                                        intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                                        startActivityForResult(intent, 100);
                                    }
                                });
                                dialog.show("支付密码设置", "为保障您的资金安全，请先设置支付密码");
                            }
                        } else {
                            // Every other code is sent to the server through pay() with the
                            // order's pay_sn.
                            pay(orderInfo.pay_sn, pay_code);
                        }

                    }
                });
                // The picker is anchored to the tapped pay button.
                paymentDialog.showDialog(view);
            }

        });

        evaluation_tv.setOnClickListener(new View.OnClickListener() {//评价
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(OrderDetailsActivity.this,EvaluateActivity.class);
                intent.putExtra("STRING_EXTRA", orderInfo.order_id);
                startActivity(intent);
            }
        });


    }


    /**
     * Confirms receipt for the order; success reloads through orderId, the failure code shows the
     * server error, and other outcomes stay silent.
     */
    public void meOrderAffirm(String order_id) {
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().meOrderAffirm(AccountManagerUtils.getInstance().getUserkey(), order_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            orderInfo(orderId);
                        } else {
                            if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderDetailsActivity.this);
                                messagesDialog.show(entity.getObject().error);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<EfficacyCode>> call, Throwable t) {
            }
        });
    }

    /**
     * Cancels the order with the same response handling as meOrderAffirm; success reloads the
     * order so the buttons reflect the cancelled state.
     */
    public void meOrderCancel(String order_id) {
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().meOrderCancel(AccountManagerUtils.getInstance().getUserkey(), order_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            orderInfo(orderId);
                        } else {
                            if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderDetailsActivity.this);
                                messagesDialog.show(entity.getObject().error);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<EfficacyCode>> call, Throwable t) {
            }
        });
    }

    /**
     * Asks the server to prepare payment for pay_sn with the chosen code, then branches on the
     * code: prefix "alipay", suffix "weixin_sdk" or exactly "kuaijie_sdk". A successful response
     * for any other code does nothing.
     */
    public void pay(String pay_sn, final String pay_code) {
        Call<BaseObjectType<PayEntity>> call = NetworkRequest.getInstance().payNewApp(AccountManagerUtils.getInstance().getUserkey(), pay_sn, pay_code);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PayEntity>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PayEntity>> call, Response<BaseObjectType<PayEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<PayEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // The returned payinfo is loaded as a URL in WebActivity, and this
                            // screen finishes, so back navigation does not land on the unpaid
                            // order.
                            if (pay_code.startsWith("alipay")) {
                                Intent intent = new Intent(OrderDetailsActivity.this, WebActivity.class);
                                intent.putExtra("url", entity.datas.payinfo);
                                startActivity(intent);
                                OrderDetailsActivity.this.finish();
                            } else if (pay_code.endsWith("weixin_sdk")) {//微信支付
                                PayTools payTools = new PayTools(OrderDetailsActivity.this);
                                // The prepay_id from the response starts the WeChat payment; the
                                // result returns through the three callbacks below.
                                payTools.doWXPay(entity.getObject().prepay_id, new WXPay.WXPayResultCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderDetailsActivity.this);
                                        messagesDialog.show("支付成功");
                                        messagesDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The reload waits for the user to tap the success
                                                // dialog, so the new order state appears after the
                                                // message is dismissed.
                                                orderInfo(getIntent().getStringExtra("STRING_EXTRA"));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(int error_code) {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderDetailsActivity.this);
                                        // Error codes 1 to 3 each map to their own message; any
                                        // other code creates the dialog without showing it, so the
                                        // user sees nothing.
                                        switch (error_code) {
                                            case 1:
                                                messagesDialog.show("未安装微信或微信版本过低");
                                                break;
                                            case 2:
                                                messagesDialog.show("参数错误");
                                                break;
                                            case 3:
                                                messagesDialog.show("支付失败");
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderDetailsActivity.this);
                                        messagesDialog.show("支付取消");
                                    }
                                });
                            } else if (pay_code.equals("kuaijie_sdk")) {//通联支付
                                PayData payData = entity.getObject().payData;
                                // Requires payData with a non-empty inputCharset; otherwise a
                                // server-parameter error is shown and the SDK is never started.
                                if (payData != null && !TextUtils.isEmpty(payData.inputCharset)) {
                                    // Copies the server-signed fields one to one into a JSON
                                    // object, the form the SDK call below takes as a string.
                                    JSONObject paaParams = new JSONObject();
                                    try {
                                        paaParams.put("inputCharset", payData.inputCharset);
                                        paaParams.put("receiveUrl", payData.receiveUrl);
                                        paaParams.put("version", payData.version);
                                        paaParams.put("merchantId", payData.merchantId);
                                        paaParams.put("signType", payData.signType);
                                        paaParams.put("orderNo", payData.orderNo);
                                        paaParams.put("orderAmount", payData.orderAmount);
                                        paaParams.put("orderCurrency", payData.orderCurrency);
                                        paaParams.put("orderDatetime", payData.orderDatetime);
                                        paaParams.put("productName", payData.productName);
                                        paaParams.put("ext1", payData.ext1);
                                        paaParams.put("payType", payData.payType);
                                        paaParams.put("signMsg", payData.signMsg);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startPayTest(paaParams.toString());
                                } else {
                                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderDetailsActivity.this);
                                    messagesDialog.show("服务器返回参数错误");
                                }
                            }
                        } else {
                            // Any non-success code shows the response msg, unlike the other
                            // requests, which show the error object only for the failure code.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderDetailsActivity.this);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PayEntity>> call, Throwable t) {
            }
        });
    }

    /**
     * 通联支付
     */
    public void startPayTest(String payData) {
        // Starts the Allinpay SDK with this activity as the caller and the "00" argument; its
        // outcome comes back in onActivityResult under request code 1356.
        APPayAssistEx.startPay(this, payData, "00");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1356 with non-null data is handled here; every other result, including
        // code 100 from the password setup screen, goes only to the superclass.
        if (1356 == requestCode && data != null) {
            String payRes = null;
            try {
                // The SDK result arrives as a JSON string in the "result" extra.
                JSONObject resultJson = new JSONObject(data.getExtras().getString("result"));
                payRes = resultJson.getString("allinpay_pay_res");
                // These values are read and discarded; if one is missing the exception is caught
                // after payRes was assigned, so the payment result still counts.
                resultJson.getString("payAmount");
                resultJson.getString("payTime");
                resultJson.getString("payOrderId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the exact success value shows the success dialog, and tapping it reloads the
            // order.
            if (payRes != null && payRes.equals("allinpay_pay_success")) {
                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderDetailsActivity.this);
                messagesDialog.show("支付成功");
                messagesDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        orderInfo(getIntent().getStringExtra("STRING_EXTRA"));
                    }
                });
            } else {
                // Any other value, including null after a parse failure, is reported as a
                // cancelled payment.
                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderDetailsActivity.this);
                messagesDialog.show("支付取消");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
