/*
 * Shows the order confirmation screen. Each resume fetches an order preview from the server for
 * the cart_id and ifcart taken from the intent, stores it, and renders the address, one block per
 * store with its products and gifts, and the totals. The address picker is opened with request
 * code 200, and its result is kept in selectedAddress. setData and the commit both prefer that
 * address over the server's default. Store messages typed in the rendered blocks collect in
 * storeMessage. Commit turns them and each store's voucher into strings for buyCommit, which on
 * success opens OrderPayActivity and finishes this screen.
 */
package com.galvebex.ui.order;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.address.addre;
import com.galvebex.module.cart.BuyCommit;
import com.galvebex.module.cart.GiftProduct;
import com.galvebex.module.cart.OrderEditEntity;
import com.galvebex.module.cart.OrderEditList;
import com.galvebex.module.cart.cartProduct;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.address.AddressActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 确认订单界面
 */

public class OrderEditActivity extends TextHeaderActivity {
    /**
     * 收获人姓名
     */
    private TextView receiver_name_tv;
    /**
     * 收货人电话
     */
    private TextView receiver_mobile_tv;
    /**
     * 收货人地址
     */
    private TextView receiver_address_tv;
    /**
     * 添加订单主界面
     */
    private LinearLayout orderInfoView;
    /**
     * 商品总价
     */
    private TextView cartall_price_tv;
    /**
     * 店铺运费
     */
    private TextView storefreight_tv;
    /**
     * 账单
     */
    private TextView bill_tv;

    /**
     * 购物车id
     */
    private String cart_id;
    /**
     * Read from the "TYPE" extra and passed unchanged to both buy and buyCommit.
     */
    private String ifcart;
    /**
     * 选中的地址
     */
    private addre selectedAddress;
    /**
     * Server preview from the last successful buy call; null until then, and commit ignores taps
     * while it is null.
     */
    private OrderEditEntity orderEditEntity;
    /**
     * Order message per store, keyed by store_id and filled by the text watchers set up in
     * setData; a later edit for the same store replaces the earlier text.
     */
    private Map<String, String> storeMessage = new HashMap<>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_edit);
        // Both extras are read once here and reused on every reload and on commit.
        cart_id = getIntent().getStringExtra("STRING_EXTRA");
        ifcart = getIntent().getStringExtra("TYPE");
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_order_edit));
    }

    @Override
    public void initView() {
        orderInfoView = (LinearLayout) findViewById(R.id.order_info_ll);
        receiver_name_tv = (TextView) findViewById(R.id.receiver_name_tv);
        receiver_mobile_tv = (TextView) findViewById(R.id.receiver_mobile_tv);
        receiver_address_tv = (TextView) findViewById(R.id.receiver_address_tv);
        cartall_price_tv = (TextView) findViewById(R.id.cartall_price_tv);
        storefreight_tv = (TextView) findViewById(R.id.storefreight_tv);
        bill_tv = (TextView) findViewById(R.id.bill_tv);

        // Both address layouts open the same picker; setData and onActivityResult keep exactly one
        // of them visible.
        findViewById(R.id.address_empty_lt).setOnClickListener(this);
        findViewById(R.id.address_lt).setOnClickListener(this);
        findViewById(R.id.commit_tv).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the preview on every resume, including after returning from the address picker.
        // Android runs onActivityResult before onResume, so setData already sees the new
        // selectedAddress and keeps showing it.
        buy(cart_id, ifcart);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used when starting AddressActivity in onClick; results for any
        // other code are ignored here.
        if (resultCode == RESULT_OK && requestCode == 200) {
            selectedAddress = (addre) data.getSerializableExtra("OBJECT_EXTRA");
            // A result without an address id counts as no address, so the empty-address layout is
            // shown instead.
            if (selectedAddress != null && !TextUtils.isEmpty(selectedAddress.address_id)) {
                findViewById(R.id.address_empty_lt).setVisibility(View.GONE);
                findViewById(R.id.address_lt).setVisibility(View.VISIBLE);

                receiver_name_tv.setText(selectedAddress.true_name);
                receiver_mobile_tv.setText(selectedAddress.mob_phone);
                receiver_address_tv.setText(selectedAddress.area_info + selectedAddress.address);
            } else {
                findViewById(R.id.address_empty_lt).setVisibility(View.VISIBLE);
                findViewById(R.id.address_lt).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.address_empty_lt://选择收货地址
            case R.id.address_lt://选择收货地址
                Intent intent = new Intent(this, AddressActivity.class);
                intent.putExtra("STRING_EXTRA", "001");
                startActivityForResult(intent, 200);
                break;
            case R.id.commit_tv: {//提交订单
                // Before the first preview arrives there are no stores and no default address to
                // submit, so the tap does nothing.
                if (orderEditEntity == null) break;
                String address_id = "", messages = "", voucher = "";
                // Address priority: the one picked on this screen, then the server's default,
                // otherwise the user is told and nothing is sent.
                if (selectedAddress != null && !TextUtils.isEmpty(selectedAddress.address_id)) {
                    address_id = selectedAddress.address_id;
                } else if (orderEditEntity.address_info != null && !TextUtils.isEmpty(orderEditEntity.address_info.address_id)) {
                    address_id = orderEditEntity.address_info.address_id;
                } else {
                    showShortToast("收货地址不能为空");
                    break;
                }

                // Builds one "voucher_t_id|store_id|voucher_price" triple per store, each followed
                // by a comma. For example, stores 3 and 4 with vouchers 7 (price 5) and 8 (price
                // 10) give "7|3|5,8|4|10,".
                for (OrderEditList orderEditList : orderEditEntity.store_cart_list) {
                    voucher = voucher
                            + orderEditList.store_voucher_info.voucher_t_id
                            + "|"
                            + orderEditList.store_id
                            + "|"
                            + orderEditList.store_voucher_info.voucher_price
                            + ",";
                }
                // Drops the trailing comma left by the loop; an empty store list leaves the string
                // empty.
                if (!TextUtils.isEmpty(voucher)) voucher = voucher.substring(0, voucher.length() - 1);

                // Messages become "store_id|text" pairs joined by commas, in HashMap iteration
                // order. Only stores whose message box was edited appear, and a box cleared after
                // editing still sends "store_id|".
                for (Map.Entry<String, String> entry : storeMessage.entrySet()) {
                    messages = messages + entry.getKey() + "|" + entry.getValue() + ",";
                }
                if (!TextUtils.isEmpty(messages))
                    messages = messages.substring(0, messages.length() - 1);
                buyCommit(address_id, messages, voucher);
                break;
            }
            default:
                break;
        }

    }

    /**
     * 获取确认订单数据
     */
    public void buy(String cart_id, String ifcart) {

        // The user key, ifcart, cart_id and the fixed client tag "android" make up the preview
        // request.
        Call<BaseObjectType<OrderEditEntity>> call = NetworkRequest.getInstance().buy(AccountManagerUtils.getInstance().getUserkey(), ifcart, cart_id, "android");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<OrderEditEntity>>(this, getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<OrderEditEntity>> call, Response<BaseObjectType<OrderEditEntity>> response) {
                // Only a body with SUCCESS_CODE updates the screen. FAILURE_CODE shows the
                // server's error text in a dialog, and any other code is ignored.
                if (response.body() != null) {
                    BaseObjectType<OrderEditEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // Stored before rendering so the commit button submits against this
                            // same preview.
                            orderEditEntity = entity.getObject();
                            setData(orderEditEntity);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderEditActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<OrderEditEntity>> call, Throwable t) {

            }
        });
    }

    /**
     * 初始化数据
     *
     * @param orderEditEntity
     */
    public void setData(OrderEditEntity orderEditEntity) {
        // Sum of the non-zero store freights; it is shown as the total freight and subtracted from
        // order_amount.
        double storefreight = 0.0;
        // A picked address is shown over the server's default one, as it is the one submitted. A
        // missing address and one with an empty address_id are handled the same way, by showing
        // the empty-address layout.
        addre address = selectedAddress != null && !TextUtils.isEmpty(selectedAddress.address_id)
                ? selectedAddress : orderEditEntity.address_info;
        if (address == null) {
            findViewById(R.id.address_empty_lt).setVisibility(View.VISIBLE);
            findViewById(R.id.address_lt).setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(address.address_id)) {
            findViewById(R.id.address_empty_lt).setVisibility(View.VISIBLE);
            findViewById(R.id.address_lt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.address_empty_lt).setVisibility(View.GONE);
            findViewById(R.id.address_lt).setVisibility(View.VISIBLE);

            receiver_name_tv.setText(address.true_name);
            receiver_mobile_tv.setText(address.mob_phone);
            receiver_address_tv.setText(address.area_info + address.address);
        }
        // Store blocks are rebuilt from scratch on each reload, so repeated resumes do not stack
        // duplicate blocks.
        orderInfoView.removeAllViews();
        for (OrderEditList orderEditList : orderEditEntity.store_cart_list) {
            final View itemView = LayoutInflater.from(this).inflate(R.layout.order_shops_item, null, false);
            LinearLayout orderProductView = (LinearLayout) itemView.findViewById(R.id.order_product_ll);
            TextView merchant_name_tv = (TextView) itemView.findViewById(R.id.merchant_name_tv);
            TextView cart_quantity_tv = (TextView) itemView.findViewById(R.id.cart_quantity_tv);//共多少件商品
            TextView cart_coupon_tv = (TextView) itemView.findViewById(R.id.cart_coupon_tv);//优惠券信息
            TextView m_delivery_tv = (TextView) itemView.findViewById(R.id.m_delivery_tv);//快递
            TextView cart_amount_tv = (TextView) itemView.findViewById(R.id.cart_amount_tv);//店铺合计金额
            final TextView order_write_et = (TextView) itemView.findViewById(R.id.order_write_et);//订单留言内容
            // After every edit, each store's message box writes its whole current text into
            // storeMessage under that store's id.
            order_write_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    storeMessage.put(orderEditList.store_id, order_write_et.getText().toString());
                }
            });

            merchant_name_tv.setText(orderEditList.store_name);

            // An empty voucher_price is treated as the store having no voucher.
            if (TextUtils.isEmpty(orderEditList.store_voucher_info.voucher_price)) {
                cart_coupon_tv.setText("无优惠");
            } else {
                cart_coupon_tv.setText("优惠" + "¥" + orderEditList.store_voucher_info.voucher_price);
            }

            // Free-shipping stores add nothing to the freight total.
            if (orderEditList.store_freight == 0) {
                m_delivery_tv.setText("免运费");
            } else {
                storefreight += orderEditList.store_freight;
                m_delivery_tv.setText("快递" + "¥" + orderEditList.store_freight);
            }
            cart_amount_tv.setText("¥" + orderEditList.store_total);
            // Counts product lines, not the sum of goods_num.
            cart_quantity_tv.setText("共" + orderEditList.goods_list.size() + "件");
            for (int j = 0; j < orderEditList.goods_list.size(); j++) {
                cartProduct product = orderEditList.goods_list.get(j);
                View productView = LayoutInflater.from(this).inflate(R.layout.order_product_item, null, false);
                // The first product of each store hides its top divider line.
                if (j == 0) {
                    productView.findViewById(R.id.top_line).setVisibility(View.GONE);
                }
                ImageView product_avater_iv = (ImageView) productView.findViewById(R.id.product_avater_iv);
                TextView name_tv = (TextView) productView.findViewById(R.id.name_tv);
                TextView name_hint_tv = (TextView) productView.findViewById(R.id.name_hint_tv);
                TextView count_tv = (TextView) productView.findViewById(R.id.count_tv);
                TextView price_tv = (TextView) productView.findViewById(R.id.price_tv);

                GlideUtils.loadImage(this, product.goods_image_url, product_avater_iv);
                name_tv.setText(product.goods_name);
                name_hint_tv.setText(product.goods_spec);
                count_tv.setText("x" + product.goods_num);
                price_tv.setText("￥" + product.goods_price);

                //赠品
                LinearLayout giftproduct = (LinearLayout) productView.findViewById(R.id.cart_shop_gift_ll);
                // Each gift of the product is listed under it; a null gift_list lists none.
                giftproduct.removeAllViews();
                if (product.gift_list != null)
                    for (GiftProduct giftProduct : product.gift_list) {
                        View vieww = LayoutInflater.from(this).inflate(R.layout.cart_gift_item, null);
                        TextView tv = (TextView) vieww.findViewById(R.id.cart_shop_gift_tv);
                        tv.setText("[赠品]" + giftProduct.gift_goodsname);
                        giftproduct.addView(vieww);
                    }
                orderProductView.addView(productView);
            }

            orderInfoView.addView(itemView);
        }
        // Example: order_amount 105 with store freights 5 and 0 shows freight 5 and a goods total
        // of 100, both passed through formatePrice.
        if (storefreight == 0) {
            storefreight_tv.setText("运费：免运费");
        } else {
            storefreight_tv.setText("运费：￥" + StringUtils.formatePrice(storefreight));
        }
        // The goods total is not taken from the server; it is order_amount minus the freight
        // summed above.
        cartall_price_tv.setText("￥" + StringUtils.formatePrice(orderEditEntity.order_amount - storefreight));
        bill_tv.setText("抵扣金额：" + "￥" + StringUtils.formatePrice(orderEditEntity.platform_coupons));
    }

    /**
     * 提交最终数据
     *
     * @param address_id 送货地址id，不能为空
     * @param messages
     */
    public void buyCommit(String address_id, String messages, String voucher) {
        // Form fields for the order submit. pay_name is always "online", and voucher and
        // pay_message arrive in the comma-joined formats built in onClick.
        Map<String, Object> map = new HashMap<>();
        map.put("key", AccountManagerUtils.getInstance().getUserkey());
        map.put("ifcart", ifcart);
        map.put("cart_id", cart_id);
        map.put("address_id", address_id);
        map.put("pay_name", "online");
        map.put("voucher", voucher);
        map.put("pay_message", messages);
        Call<BaseObjectType<BuyCommit>> call = NetworkRequest.getInstance().buyCommit(map);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<BuyCommit>>(this, getString(R.string.loading_1)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<BuyCommit>> call, Response<BaseObjectType<BuyCommit>> response) {
                if (response.body() != null) {
                    BaseObjectType<BuyCommit> entity = response.body();
                    if (entity != null) {
                        // On success the returned BuyCommit is handed to OrderPayActivity and this
                        // screen finishes, so going back does not return to the submitted order.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            BuyCommit buyCommit = entity.getObject();
                            Intent intent = new Intent(OrderEditActivity.this, OrderPayActivity.class);
                            intent.putExtra("OBJECT_EXTRA", buyCommit);
                            startActivity(intent);
                            OrderEditActivity.this.finish();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderEditActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<BuyCommit>> call, Throwable t) {

            }
        });
    }

}
