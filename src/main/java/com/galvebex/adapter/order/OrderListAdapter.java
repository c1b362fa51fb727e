/*
 * Shows a paged list of the user's order groups, each row listing its products and the action
 * buttons allowed by the order's server-sent operation string. request(page) fetches one page of
 * ten orders for the current state_type filter and passes them to the base adapter through
 * notifiData. getView binds a reused ViewHolder, whose initView resets button visibility, click
 * listeners and product rows for the bound order. Row buttons open confirm dialogs that call
 * meOrderAffirm or meOrderCancel, or a payment dialog whose chosen code leads either to a password
 * flow or to pay(), which dispatches on the code to a web page, WXPay or APPayAssistEx. Successful
 * changes call refreshDown(null) to reload the list.
 */
package com.galvebex.adapter.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allinpay.appayassistex.APPayAssistEx;
import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;
import com.galvebex.dialog.OrderConfirmDialog;
import com.galvebex.dialog.PayOrderPasswordDialog;
import com.galvebex.dialog.PaymentDialog2;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.cart.OrderGroupList;
import com.galvebex.module.cart.OrderListEntity;
import com.galvebex.module.cart.OrderPayEntity;
import com.galvebex.module.cart.cartProduct;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.tl_pay.PayData;
import com.galvebex.tl_pay.PayEntity;
import com.galvebex.tl_pay.WebActivity;
import com.galvebex.ui.PayTools;
import com.galvebex.ui.TelCodeActivity;
import com.galvebex.ui.me.LogisticsActivity;
import com.galvebex.ui.order.EvaluateActivity;
import com.galvebex.ui.order.OrderDetailsActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.wxapi.WXPay;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Rows are OrderGroupList items; mContext is the Activity given to the constructor, so it can also
 * start activities for a result and be finished from pay().
 */
public class OrderListAdapter extends BaseListViewAdapter<OrderGroupList> {
    /**
     * Order-state filter sent with every list request; inside ViewHolder this name is hidden by
     * the holder's TextView field of the same name.
     */
    private String state_type = "";

    public OrderListAdapter(Activity context, String state_type) {
        // The second argument to the base constructor is false; its meaning lives in
        // BaseListViewAdapter.
        super(context, false);
        this.state_type = state_type;
        // Loading starts as soon as the adapter is built, so state_type must be assigned before
        // this call.
        refreshDown(null);
    }

    /**
     * Switching tabs or filters goes through here: the new filter is stored first, then
     * refreshDown(null) is called, so the next request uses it.
     */
    public void setState_type(String state_type) {
        this.state_type = state_type;
        refreshDown(null);
    }

    /**
     * Fetches one page for the filter in state_type; the page size is fixed at 10 and "android" is
     * always sent as the last argument.
     */
    @Override
    public void request(int page) {
        Call<BaseObjectType<OrderListEntity>> call = NetworkRequest.getInstance().meOrderList
                (AccountManagerUtils.getInstance().getUserkey(), page, 10, state_type, "android");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<OrderListEntity>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<OrderListEntity>> call, Response<BaseObjectType<OrderListEntity>> response) {
                // Only a non-null body is handled. Codes other than SUCCESS_CODE and FAILURE_CODE
                // produce no list update and no message.
                if (null != response.body()) {
                    BaseObjectType<OrderListEntity> entity = response.body();
                    if (null != entity) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // The base adapter receives the page's order_group_list together with
                            // the server's hasmore flag and page_total.
                            notifiData(entity.datas.order_group_list, entity.hasmore, entity.page_total);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                            // On FAILURE_CODE the server's error text from the response object is
                            // shown in a dialog.
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<OrderListEntity>> call, Throwable t) {

            }
        });
    }

    /**
     * Standard holder reuse: a new row view is inflated and tagged with a holder only when
     * convertView is null; otherwise the tagged holder is taken back. Because holders are reused
     * across positions, initView must reset everything that depends on the order.
     */
    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.order_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding every time, even for a recycled view, keeps listeners and product rows tied to
        // the order now at this position.
        holder.initView(getItem(position));
        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row; initView is called on every bind and
     * rewrites all order-specific state.
     */
    private class ViewHolder {
        private View convertView;
        private TextView merchant_name_tv;
        /**
         * TextView for the order's state text; shadows the adapter's state_type String inside this
         * class.
         */
        private TextView state_type;
        private TextView cart_amount_tv;
        private TextView cart_amount_tv1;
        private TextView cart_quantity_tv;
        private TextView logistics_tv;
        private TextView refund_tv;
        private TextView affirm_tv;
        private TextView cancel_tv;
        private TextView pay_tv;
        private TextView evaluation_tv;
        private TextView evaluation_again_tv;
        /**
         * Container that receives one inflated product row per item of the order.
         */
        private LinearLayout orderProductView;

        public ViewHolder(Activity context, View convertView) {
            this.convertView = convertView;
            merchant_name_tv = (TextView) convertView.findViewById(R.id.merchant_name_tv);
            state_type = (TextView) convertView.findViewById(R.id.state_type);
            cart_amount_tv = (TextView) convertView.findViewById(R.id.cart_amount_tv);
            cart_amount_tv1 = (TextView) convertView.findViewById(R.id.cart_amount_tv1);
            cart_quantity_tv = (TextView) convertView.findViewById(R.id.cart_quantity_tv);
            logistics_tv = (TextView) convertView.findViewById(R.id.logistics_tv);
            refund_tv = (TextView) convertView.findViewById(R.id.refund_tv);
            affirm_tv = (TextView) convertView.findViewById(R.id.affirm_tv);
            // The selected state is set once here and never changed in initView, so it persists
            // through recycling.
            affirm_tv.setSelected(true);
            cancel_tv = (TextView) convertView.findViewById(R.id.cancel_tv);
            pay_tv = (TextView) convertView.findViewById(R.id.pay_tv);
            pay_tv.setSelected(true);
            // This listener is replaced on every bind by the one set in initView.
            pay_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            evaluation_tv = (TextView) convertView.findViewById(R.id.evaluation_tv);
            evaluation_again_tv = (TextView) convertView.findViewById(R.id.evaluation_again_tv);
            orderProductView = (LinearLayout) convertView.findViewById(R.id.order_product_ll);
        }

        /**
         * groupList is final so the anonymous listeners created below capture it; each bind
         * creates new listeners, replacing those captured for the order previously shown in this
         * row.
         */
        public void initView(final OrderGroupList groupList) {
            logistics_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LogisticsActivity.class);
                    // Both the logistics screen and the details screen receive the order id under
                    // the extra key "STRING_EXTRA".
                    intent.putExtra("STRING_EXTRA", groupList.order_id);
                    mContext.startActivity(intent);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                    intent.putExtra("STRING_EXTRA", groupList.order_id);
                    mContext.startActivity(intent);
                }
            });

            //"order_operation": "cancel|pay" 取消付款   "order_operation": "receive",确认收货    "order_operation": "evaluation_again",再次评价    "order_operation": "evaluation",评价    "order_operation": "refund",退款
            if (TextUtils.isEmpty(groupList.order_operation)) {
                affirm_tv.setVisibility(View.GONE);
                refund_tv.setVisibility(View.GONE);
                logistics_tv.setVisibility(View.GONE);
                cancel_tv.setVisibility(View.GONE);
                pay_tv.setVisibility(View.GONE);
                evaluation_again_tv.setVisibility(View.GONE);
                evaluation_tv.setVisibility(View.GONE);
            } else if (groupList.order_operation.equals("cancel|pay")) {//取消付款
                affirm_tv.setVisibility(View.GONE);
                refund_tv.setVisibility(View.GONE);
                logistics_tv.setVisibility(View.GONE);
                cancel_tv.setVisibility(View.VISIBLE);
                pay_tv.setVisibility(View.VISIBLE);
                evaluation_again_tv.setVisibility(View.GONE);
                evaluation_tv.setVisibility(View.GONE);
            } else if (groupList.order_operation.equals("receive")) {//确认收货
                affirm_tv.setVisibility(View.VISIBLE);
                refund_tv.setVisibility(View.GONE);
                logistics_tv.setVisibility(View.VISIBLE);
                cancel_tv.setVisibility(View.GONE);
                pay_tv.setVisibility(View.GONE);
                evaluation_again_tv.setVisibility(View.GONE);
                evaluation_tv.setVisibility(View.GONE);
            } else if (groupList.order_operation.equals("evaluation")) {//评价
                affirm_tv.setVisibility(View.GONE);
                refund_tv.setVisibility(View.GONE);
                logistics_tv.setVisibility(View.VISIBLE);
                cancel_tv.setVisibility(View.GONE);
                pay_tv.setVisibility(View.GONE);
                evaluation_again_tv.setVisibility(View.GONE);
                evaluation_tv.setVisibility(View.VISIBLE);
            } else if (groupList.order_operation.equals("evaluation_again")) {//再次评价
                affirm_tv.setVisibility(View.GONE);
                refund_tv.setVisibility(View.GONE);
                logistics_tv.setVisibility(View.GONE);
                cancel_tv.setVisibility(View.GONE);
                pay_tv.setVisibility(View.GONE);
                evaluation_again_tv.setVisibility(View.VISIBLE);
                evaluation_tv.setVisibility(View.GONE);
            } else if (groupList.order_operation.equals("refund")) {//退款
                affirm_tv.setVisibility(View.GONE);
                refund_tv.setVisibility(View.VISIBLE);
                logistics_tv.setVisibility(View.GONE);
                cancel_tv.setVisibility(View.GONE);
                pay_tv.setVisibility(View.GONE);
                evaluation_again_tv.setVisibility(View.VISIBLE);
                evaluation_tv.setVisibility(View.GONE);
            }
            // Runs after the branch chain, so evaluation_again_tv ends up hidden whatever branch
            // ran, including "evaluation_again" and "refund".
            evaluation_again_tv.setVisibility(View.GONE);

            // Receiving is sent only after the user confirms in OrderConfirmDialog; the confirm
            // click calls meOrderAffirm with this row's order id.
            affirm_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderConfirmDialog dialog = new OrderConfirmDialog(mContext);
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            meOrderAffirm(groupList.order_id);
                        }
                    });
                    dialog.show("确定收货", "为保障您的资金安全，请确定你是否已经收到货了");
                }
            });
            // Cancelling also waits for the confirm click, then calls meOrderCancel with this
            // row's order id.
            cancel_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderConfirmDialog dialog = new OrderConfirmDialog(mContext);
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            meOrderCancel(groupList.order_id);
                        }
                    });
                    dialog.show("取消订单", "订单取消交易将关闭，确定取消?");
                }
            });
            // The payment dialog is built with the order's pay_sn and an empty second argument;
            // its callback passes back the chosen pay code and the pay info it loaded.
            pay_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PaymentDialog2 paymentDialog = new PaymentDialog2(mContext, groupList.pay_sn, "", new PaymentDialog2.OnItemSpeAfterMarket() {
                        @Override
                        public void onAfterMarket(String str, OrderPayEntity orderPayEntity) {
                            // "helpcenter_pay" needs the member's payment password. With one set,
                            // the pay_amount must not exceed member_available_pd: available 50
                            // against amount 80 shows the shortage message, while 80 against 80
                            // opens the password dialog.
                            if (str.equals("helpcenter_pay")) {
                                if (orderPayEntity.pay_info.member_paypwd) {
                                    if (orderPayEntity.pay_info.member_available_pd < orderPayEntity.pay_info.pay_amount) {
                                        new HelpMessagesDialog(mContext).show("当前积分不足，请选择其他方式支付");
                                    } else {
                                        PayOrderPasswordDialog dialog = new PayOrderPasswordDialog(mContext, orderPayEntity.pay_info, pay_tv);
                                        dialog.setOnValidateSuccessListener(new PayOrderPasswordDialog.ValidateSuccessListener() {
                                            @Override
                                            public void validateSuccess(boolean success, String pwd) {
                                                // Only a failed password check is handled here; on
                                                // success this listener shows nothing and does no
                                                // further work.
                                                if (!success)
                                                    new HelpMessagesDialog(mContext).show("支付密码错误");
                                            }
                                        }, "helpcenter");
                                        dialog.show();
                                    }
                                } else {
                                    // With no payment password set, confirming opens
                                    // TelCodeActivity for a result with request code 100; the
                                    // result is handled by the hosting activity, not by this
                                    // adapter.
                                    OrderConfirmDialog dialog = new OrderConfirmDialog(mContext);
                                    dialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(mContext, TelCodeActivity.class);
                                            intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                                            mContext.startActivityForResult(intent, 100);
                                        }
                                    });
                                    dialog.show("支付密码设置", "为保障您的资金安全，请先设置支付密码");
                                }
                            } else if (str.equals("shop_pay")) {
                                if (orderPayEntity.pay_info.member_paypwd) {
                                    if (orderPayEntity.pay_info.member_available_pd == 0) {
                                        new HelpMessagesDialog(mContext).show("当前积分为0，请选择其他方式支付");
                                    } else {
                                        PayOrderPasswordDialog dialog = new PayOrderPasswordDialog(mContext, orderPayEntity.pay_info, pay_tv);
                                        dialog.setOnValidateSuccessListener(new PayOrderPasswordDialog.ValidateSuccessListener() {
                                            @Override
                                            public void validateSuccess(boolean success, String pwd) {
                                                if (!success)
                                                    new HelpMessagesDialog(mContext).show("支付密码错误");
                                            }
                                        }, "shop");
                                        dialog.show();
                                    }
                                } else {
                                    OrderConfirmDialog dialog = new OrderConfirmDialog(mContext);
                                    dialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(mContext, TelCodeActivity.class);
                                            intent.putExtra("STRING_EXTRA", "STRING_EXTRA");
                                            mContext.startActivityForResult(intent, 100);
                                        }
                                    });
                                    dialog.show("支付密码设置", "为保障您的资金安全，请先设置支付密码");
                                }
                            } else {
                                // Every other pay code goes to the server through pay(), which
                                // dispatches on the code.
                                pay(groupList.pay_sn, str);
                            }
                        }
                    });
                    // The dialog is shown with pay_tv passed as its view argument; the same button
                    // is also handed to both password dialogs.
                    paymentDialog.showDialog(pay_tv);
                }
            });
            evaluation_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, EvaluateActivity.class);
                    intent.putExtra("STRING_EXTRA", groupList.order_id);
                    mContext.startActivity(intent);
                }
            });

            // Clears the product rows left from the previous order bound to this reused holder;
            // without it, rows would pile up on each bind.
            orderProductView.removeAllViews();
            merchant_name_tv.setText(groupList.store_name);
            state_type.setText(groupList.state_desc);
            cart_amount_tv.setText("￥" + groupList.order_amount);
            // A shipping_fee of exactly 0 shows the free-shipping label; any other value is shown
            // with the currency sign.
            if (groupList.shipping_fee == 0) {
                cart_amount_tv1.setText("免运费");
            } else {
                cart_amount_tv1.setText("含运费:￥" + groupList.shipping_fee);
            }
            // Counts units, not product lines: items with goods_num 2 and 3 give 5, which fills
            // the order_count_text_num string.
            int order_num = 0;
            for (int j = 0; j < groupList.extend_order_goods.size(); j++) {
                cartProduct product = groupList.extend_order_goods.get(j);
                // Each product gets its own inflated row with no parent at inflate time; it is
                // attached by addView below.
                View productView = LayoutInflater.from(mContext).inflate(R.layout.order_product_item, null, false);
                ImageView product_avater_iv = (ImageView) productView.findViewById(R.id.product_avater_iv);
                TextView name_tv = (TextView) productView.findViewById(R.id.name_tv);
                TextView name_hint_tv = (TextView) productView.findViewById(R.id.name_hint_tv);
                TextView count_tv = (TextView) productView.findViewById(R.id.count_tv);
                TextView price_tv = (TextView) productView.findViewById(R.id.price_tv);
                GlideUtils.loadImage(mContext, product.goods_image_url, product_avater_iv);
                name_hint_tv.setVisibility(View.GONE);
                name_tv.setText(product.goods_name);
                count_tv.setText("x" + product.goods_num);
                price_tv.setText("￥" + product.goods_price);
                order_num += product.goods_num;
                // The first product's top_line divider is hidden, so the list has no divider above
                // its first row.
                if (j == 0) {
                    productView.findViewById(R.id.top_line).setVisibility(View.GONE);
                }
                orderProductView.addView(productView);

            }
            // The count is set after the loop, so it covers every product in extend_order_goods.
            cart_quantity_tv.setText(mContext.getString(R.string.order_count_text_num, order_num));
        }
    }

    /**
     * Confirms receipt of one order for the logged-in user key. On SUCCESS_CODE it calls
     * refreshDown(null) so the row can show its new state and operations; on FAILURE_CODE it shows
     * the server's error text.
     */
    public void meOrderAffirm(String order_id) {
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().meOrderAffirm
                (AccountManagerUtils.getInstance().getUserkey(), order_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (null != response.body()) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (null != entity) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            refreshDown(null);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                            messagesDialog.show(entity.getObject().error);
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
     * Cancels one order for the logged-in user key, with the same handling as meOrderAffirm:
     * reload on SUCCESS_CODE, error dialog on FAILURE_CODE.
     */
    public void meOrderCancel(String order_id) {
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().meOrderCancel
                (AccountManagerUtils.getInstance().getUserkey(), order_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (null != response.body()) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (null != entity) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            refreshDown(null);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                            messagesDialog.show(entity.getObject().error);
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
     * Asks the server for payment data for pay_sn and the chosen pay_code, then dispatches on the
     * code. pay_code is final because the response callback reads it.
     */
    public void pay(String pay_sn, final String pay_code) {
        Call<BaseObjectType<PayEntity>> call = NetworkRequest.getInstance().payNewApp
                (AccountManagerUtils.getInstance().getUserkey(), pay_sn, pay_code);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PayEntity>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PayEntity>> call, Response<BaseObjectType<PayEntity>> response) {
                if (null != response.body()) {
                    BaseObjectType<PayEntity> entity = response.body();
                    if (null != entity) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // Tested by prefix before the other cases, so any code starting with
                            // "alipay" takes this branch even if it would also match a later one.
                            if (pay_code.startsWith("alipay")) {
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("url", entity.datas.payinfo);
                                mContext.startActivity(intent);
                                // After starting the web payment page, the hosting activity
                                // holding this list is finished.
                                mContext.finish();
                            } else if (pay_code.endsWith("weixin_sdk")) {
                                PayTools payTools = new PayTools(mContext);
                                payTools.doWXPay(entity.getObject().prepay_id, new WXPay.WXPayResultCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                                        messagesDialog.show("支付成功");
                                        // On success the list is reloaded only when the user
                                        // clicks the success dialog.
                                        messagesDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                refreshDown(null);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onError(int error_code) {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                                        // Error codes 1, 2 and 3 each show their own message.
                                        switch (error_code) {
                                            case 1:
                                                messagesDialog.show("未安装微信或微信版本过低");
                                                break;
                                            case 2:
                                                messagesDialog.show("参数错误");
                                                break;
                                            case 3:
                                                messagesDialog.show("支付失败");
                                                break;
                                        }
                                    }


                                    @Override
                                    public void onCancel() {
                                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                                        messagesDialog.show("支付取消");
                                    }
                                });

                            } else if (pay_code.equals("kuaijie_sdk")) {
                                PayData payData = entity.getObject().payData;
                                // payData must be present with a non-empty inputCharset, or a
                                // parameter-error message is shown and nothing is started.
                                if (payData != null && !TextUtils.isEmpty(payData.inputCharset)) {
                                    JSONObject paaParams = new JSONObject();
                                    try {
                                        paaParams.put("inputCharset",payData.inputCharset);
                                        paaParams.put("receiveUrl",payData.receiveUrl);
                                        paaParams.put("version",payData.version);
                                        paaParams.put("merchantId",payData.merchantId);
                                        paaParams.put("signType",payData.signType);
                                        paaParams.put("orderNo",payData.orderNo);
                                        paaParams.put("orderAmount",payData.orderAmount);
                                        paaParams.put("orderCurrency",payData.orderCurrency);
                                        paaParams.put("orderDatetime",payData.orderDatetime);
                                        paaParams.put("productName",payData.productName);
                                        paaParams.put("ext1",payData.ext1);
                                        paaParams.put("payType",payData.payType);
                                        paaParams.put("signMsg",payData.signMsg);
                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The assembled fields are passed on as one JSON string.
                                    startPayTest(paaParams.toString());
                                } else {
                                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                                    messagesDialog.show("服务器返回参数错误");
                                }

                            }
                        } else  {
                            // Unlike the other requests, any non-success code here shows the
                            // server's msg field, not the error from the response object.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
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
     * Hands the JSON payment parameters to APPayAssistEx.startPay with the hosting activity and
     * the fixed argument "00".
     */
    public void startPayTest(String payData) {
        APPayAssistEx.startPay(mContext, payData, "00");
    }
}
