/*
 * Shows a shopping cart as one row per store, with that store's products nested inside, and tracks
 * which cart items and stores are selected so a checkout total can be reported. request loads the
 * cart from the server and fills both the row list and a flat product list. allPrice then posts
 * the selected total to the Handler given by the caller. Clicks on item or store check icons
 * change the cartCheck and cartMenCheck maps, recompute store flags and the total, and redraw.
 * Quantity edits and deletions go to the server and call refreshDown on success; getCartId turns
 * the current selection into a string of ids.
 */
package com.galvebex.adapter.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.search.BaseListViewCartAdapter;
import com.galvebex.dialog.CancelDialog;
import com.galvebex.dialog.CartEditDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.cart.CartEntity;
import com.galvebex.module.cart.GiftProduct;
import com.galvebex.module.cart.cartProduct;
import com.galvebex.module.cart.cartShop;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.product.ProductActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.utils.StringUtils;
import com.galvebex.view.cart.CountView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartAdapter extends BaseListViewCartAdapter<cartShop> {
    private OnLoadFinishListener finishListener;
    private List<String> ids = new ArrayList<>();
    /**
     * Flat list of every product from the last successful load. allPrice sums over it, getCartIds
     * reads quantities from it, and removeList drops an entry from it after a delete.
     */
    private List<cartProduct> isCheck = new ArrayList<cartProduct>();
    /**
     * Selection state per cart_id. An id not seen before defaults to true, and entries are kept
     * across reloads, so a user's choice survives a refresh. A deleted id stays in the map as
     * false rather than being removed.
     */
    private Map<String, Boolean> cartCheck = new HashMap<>();
    /**
     * Selection state per store_id, derived from cartCheck by checkMech: a store counts as
     * selected when at least one of its products is.
     */
    private Map<String, Boolean> cartMenCheck = new HashMap<>();
    /**
     * Total and item count as the server sent them in the last load; allPrice passes them through
     * unchanged whenever it does not compute its own total.
     */
    private String sum;
    private int cart_count;
    private Activity mContext;
    /**
     * Receives each result of allPrice as a Message whose Bundle holds "check", "cart_count" and
     * "sum".
     */
    private Handler mHandler;

    public CartAdapter(Activity context, Handler mHandler) {
        super(context, false);
        mContext = context;
        this.mHandler = mHandler;
        // mContext and mHandler are assigned before this call, since request reads mContext and
        // allPrice reads mHandler.
        refreshDown(null);
    }

    /**
     * Gives every known cart id the same state, including ids already marked false after a delete.
     * Only values change, so calling put inside the entrySet loop leaves the map's structure
     * alone. Store flags and the total are then rebuilt before the redraw.
     */
    public void setCartChecks(boolean isCheck) {
        for (Map.Entry<String, Boolean> entry : cartCheck.entrySet()) {
            cartCheck.put(entry.getKey(), isCheck);
        }
        checkMech();
        allPrice();
        notifyDataSetChanged();

    }

    @Override
    public void request(int page) {
        Call<BaseObjectType<CartEntity>> call = NetworkRequest.getInstance().cartList(
                AccountManagerUtils.getInstance().getUserkey(),
                "android");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<CartEntity>>(mContext,
                mContext.getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<CartEntity>> call, Response<BaseObjectType<CartEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<CartEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // The row list is replaced first, so the entities that checkMech and
                            // checkMechAll walk match the rebuilt isCheck.
                            notifiData(entity.datas.cart_list);
                            isCheck.clear();
                            for (cartShop cartShops : entity.datas.cart_list) {
                                for (cartProduct product : cartShops.goods) {
                                    isCheck.add(product);
                                    // Only unseen ids get the default true; existing entries keep
                                    // the user's earlier choice.
                                    if (cartCheck.get(product.cart_id) == null) {
                                        cartCheck.put(product.cart_id, true);
                                    }
                                }
                            }
                            cart_count = entity.datas.cart_count;
                            sum = entity.datas.sum;
                            // Runs after cart_count and sum are stored, because allPrice may fall
                            // back to those server values.
                            allPrice();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                        }
                    }

                }

            }

            // A network failure, like the failure code above, leaves the current list and totals
            // as they were.
            @Override
            public void onFailureCallback(Call<BaseObjectType<CartEntity>> call, Throwable t) {

            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        // Inflates a row only the first time; a recycled row reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.cart_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(getItem(position));
        return convertView;
    }

    public interface OnLoadFinishListener {
        void loadFinish(double allPrice, int cartCount, boolean isCheck, int goodsCount);

        void loadEditFinish(boolean isEdit);
    }

    public void setOnLoadFinishListener(OnLoadFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    private class ViewHolder {
        private LinearLayout contentLouyout;
        private TextView merchantNameView;
        private ImageView merchant_check_iv;
        private Activity mContext;

        public ViewHolder(Activity context, View convertView) {
            mContext = context;
            contentLouyout = (LinearLayout) convertView.findViewById(R.id.content_lt);
            merchantNameView = (TextView) convertView.findViewById(R.id.merchant_name_tv);
            merchant_check_iv = (ImageView) convertView.findViewById(R.id.merchant_check_iv);
        }

        public void init(final cartShop product) {
            // Product rows are rebuilt from scratch on each bind, so a recycled store row never
            // keeps products of another store.
            contentLouyout.removeAllViews();
            merchantNameView.setText(product.store_name);
            // A store seen for the first time starts selected, which matches the default given to
            // its products.
            if (cartMenCheck.get(product.store_id) == null) {
                cartMenCheck.put(product.store_id, true);
            }
            if (cartMenCheck.get(product.store_id)) {
                GlideUtils.loadImage(mContext, R.mipmap.shopping_check_select, merchant_check_iv);
            } else {
                GlideUtils.loadImage(mContext, R.mipmap.shopping_check_pass, merchant_check_iv);
            }
            merchant_check_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the whole store: checkMechAll gives every product in it the new
                    // state along with the store flag.
                    if (cartMenCheck.get(product.store_id)) {
                        checkMechAll(product.store_id, false);
                    } else {
                        checkMechAll(product.store_id, true);
                    }
                    allPrice();
                    notifyDataSetChanged();
                }
            });
            for (final cartProduct goodsProduct : product.goods) {
                View productView = layoutInflater.inflate(R.layout.cart_product_item_layout, null);
                final CountView count_view = (CountView) productView.findViewById(R.id.count_view);
                LinearLayout giftLouyout = (LinearLayout) productView.findViewById(R.id.cart_shop_gift_ll);
                ImageView cartProductImages = (ImageView) productView.findViewById(R.id.cartimage_ri);
                ImageView product_check_iv = (ImageView) productView.findViewById(R.id.product_check_iv);
                TextView cart_shop_name_tv = (TextView) productView.findViewById(R.id.cart_shop_name_tv);
                TextView cart_shop_price_tv = (TextView) productView.findViewById(R.id.cart_shop_price_tv);
                TextView cart_shop_num_tv = (TextView) productView.findViewById(R.id.cart_shop_num_tv);
                // Same default as in request, so a product drawn before its id was recorded still
                // counts as selected.
                if (cartCheck.get(goodsProduct.cart_id) == null) {
                    cartCheck.put(goodsProduct.cart_id, true);
                }
                if (cartCheck.get(goodsProduct.cart_id)) {
                    GlideUtils.loadImage(mContext, R.mipmap.shopping_check_select, product_check_iv);
                } else {
                    GlideUtils.loadImage(mContext, R.mipmap.shopping_check_pass, product_check_iv);
                }
                product_check_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips one item; checkMech then recomputes its store's flag from all of
                        // that store's items.
                        if (cartCheck.get(goodsProduct.cart_id)) {
                            cartCheck.put(goodsProduct.cart_id, false);
                        } else {
                            cartCheck.put(goodsProduct.cart_id, true);
                        }
                        checkMech();
                        allPrice();
                        notifyDataSetChanged();
                    }
                });
                GlideUtils.loadImage(mContext, goodsProduct.goods_image_url, cartProductImages);
                cart_shop_name_tv.append(goodsProduct.goods_name);
                if (goodsProduct.gcgx_type.equals("")) {


                }
                cart_shop_num_tv.setText("x" + goodsProduct.goods_num);
                count_view.setNumView(goodsProduct.goods_num);
                count_view.setOnChangeListener(new CountView.OnChangeListener() {
                    @Override
                    public void change(int count) {
                        // When the counter reaches zero, a delete confirmation is shown instead of
                        // sending a zero quantity. Cancelling that dialog puts the counter back to
                        // 1.
                        if (count == 0) {
                            cancelDialog(goodsProduct.cart_id, count_view);
                        } else {
                            editCartCount(goodsProduct.cart_id, count);
                        }
                    }

                    @Override
                    public void onClick() {
                        // A quantity entered in this dialog goes straight to editCartCount, the
                        // same as the counter buttons.
                        CartEditDialog dialog = new CartEditDialog(mContext);
                        dialog.show(goodsProduct.goods_num, 99);
                        dialog.setOnChangeListener(new CartEditDialog.OnChangeListener() {
                            @Override
                            public void change(int count) {
                                editCartCount(goodsProduct.cart_id, count);

                            }
                        });
                    }
                });
                // The unit price comes from gcgx_price and is turned into styled text by
                // StringUtils.
                cart_shop_price_tv.setText(StringUtils.homegetPriceSpannableString(goodsProduct.gcgx_price + ""));
                List<GiftProduct> gift_list = goodsProduct.gift_list;
                giftLouyout.removeAllViews();
                // A null gift list shows no gift lines. Each gift gets its own line, prefixed with
                // a fixed label.
                if (gift_list != null) {
                    for (GiftProduct gift : gift_list) {
                        View giftView = layoutInflater.inflate(R.layout.cart_gift_item, null);
                        TextView giftName = (TextView) giftView.findViewById(R.id.cart_shop_gift_tv);
                        giftName.setText("[赠品]" + gift.gift_goodsname);
                        giftLouyout.addView(giftView);
                    }
                }
                contentLouyout.addView(productView);
                // Tapping a product row opens ProductActivity with goods_id under the
                // "STRING_EXTRA" key.
                productView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ProductActivity.class);
                        intent.putExtra("STRING_EXTRA", goodsProduct.goods_id);
                        mContext.startActivity(intent);

                    }
                });
            }
        }
    }

    /**
     * 修改购物车数量
     *
     * @param cartid
     * @param quantiy
     */
    public void editCartCount(String cartid, int quantiy) {
        // The local list is not edited here. On success the adapter reloads through refreshDown,
        // so quantities and prices shown come from the server.
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().editCartCount(
                AccountManagerUtils.getInstance().getUserkey(),
                cartid,
                quantiy);
        call.enqueue(new Callback<BaseObjectType<EfficacyCode>>() {
            @Override
            public void onResponse(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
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
            public void onFailure(Call<BaseObjectType<EfficacyCode>> call, Throwable t) {

            }
        });
    }

    /**
     * 显示删除购物车dialog
     *
     * @param cart_id
     */
    private void cancelDialog(final String cart_id, final CountView count_view) {
        // Confirm deletes the item on the server. Cancel resets the counter to 1, since it already
        // shows 0.
        CancelDialog dialog = new CancelDialog("确定从购物车删除该商品？", mContext);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.confirm:
                        meDelCartProduct(cart_id);
                        break;
                    case R.id.cancel:
                        count_view.setNumView(1);
                        break;
                }
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void meDelCartProduct(String cart_id) {
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().meDelCartProduct(
                AccountManagerUtils.getInstance().getUserkey(), cart_id);
        call.enqueue(new Callback<BaseObjectType<EfficacyCode>>() {
            @Override
            public void onResponse(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // After a successful delete, removeList also marks the id unselected
                            // and drops it from isCheck, so allPrice and getCartId stop counting
                            // it.
                            refreshDown(null);
                            removeList(cart_id);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<BaseObjectType<EfficacyCode>> call, Throwable t) {

            }
        });
    }

    /**
     * Builds the checkout string as "cartId|quantity" for each selected item, joined by commas.
     * For example, selected id 7 with 2 pieces and id 9 with 1 piece give "7|2,9|1". The order
     * follows the HashMap's key order, not the display order.
     */
    public String getCartId() {
        String CartId = "";
        Set<String> setKey = cartCheck.keySet();
        for (String cartKey : setKey) {
            if (cartCheck.get(cartKey)) {
                // getCartIds returns "" for an id that is no longer in isCheck, for example after
                // removeList. Such ids are skipped so no empty item is added.
                String item = getCartIds(cartKey);
                if (!TextUtils.isEmpty(item)) {
                    CartId += item + ",";
                }
            }
        }
        // Cuts the trailing comma; when nothing is selected the result is "".
        if (TextUtils.isEmpty(CartId)) {
            CartId = "";
        } else {
            CartId = CartId.substring(0, CartId.length() - 1);
        }
        return CartId;
    }

    /**
     * Looks up the quantity for one cart id in isCheck. The first match wins, and an absent id
     * gives "".
     */
    private String getCartIds(String cart_id) {
        String s = "";
        for (cartProduct product : isCheck) {
            if (product.cart_id.equals(cart_id)) {
                s = product.cart_id + "|" + product.goods_num;
                break;
            }
        }
        return s;
    }

    /**
     * 取消商品选中并从列表中移除
     *
     * @param cart_id
     */
    public void removeList(String cart_id) {
        // The id stays in cartCheck as false. A later load therefore won't give it the default
        // true if it comes back. Only the first matching product is removed from isCheck.
        cartCheck.put(cart_id, false);
        for (int i = 0; i < isCheck.size(); i++) {
            if (isCheck.get(i).cart_id.equals(cart_id)) {
                isCheck.remove(i);
                break;
            }
        }
    }

    /**
     * 检测商品是否向店铺选中
     */
    public void checkMech() {
        // Each store is first cleared, then set again if any of its products is selected. So a
        // store shows selected when at least one product is, not only when all are.
        for (cartShop cartShops : entities) {
            cartMenCheck.put(cartShops.store_id, false);
            for (cartProduct product : cartShops.goods) {
                if (cartCheck.get(product.cart_id)) {
                    cartMenCheck.put(cartShops.store_id, true);
                }
            }
        }
    }

    /**
     * Applies one state to the matching store and every product in it; other stores are left as
     * they were.
     */
    public void checkMechAll(String store_id, boolean ischeck) {
        for (cartShop cartShops : entities) {
            if (cartShops.store_id.equals(store_id)) {
                cartMenCheck.put(cartShops.store_id, ischeck);
                for (cartProduct product : cartShops.goods) {
                    cartCheck.put(product.cart_id, ischeck);
                }
            }
        }

    }

    /**
     * Computes the total of the selected products and always posts exactly one message to
     * mHandler, whichever branch runs.
     */
    public void allPrice() {
        if (isCheck.size() > 0) {
            Message msg;
            Bundle b;
            double allprice = 0d;
            for (cartProduct product : isCheck) {
                // If any product has no selection entry, the server's count and sum are sent
                // unchanged and the method returns; no partial total is posted.
                if (cartCheck.get(product.cart_id) == null) {
                    msg = mHandler.obtainMessage();
                    b = new Bundle();
                    b.putBoolean("check", true);
                    b.putInt("cart_count", cart_count);
                    b.putString("sum", sum);
                    msg.setData(b);
                    msg.sendToTarget();
                    return;
                }
                if (cartCheck.get(product.cart_id)) {
                    // For example, selected items priced 12.5 x 2 and 3.0 x 1 give 28.0;
                    // unselected items add nothing.
                    allprice += product.gcgx_price * product.goods_num;
                }
            }
            msg = mHandler.obtainMessage();
            b = new Bundle();
            // "check" is false only when the selected total is exactly zero, for example when
            // nothing is selected.
            b.putBoolean("check", allprice != 0d);
            b.putInt("cart_count", cart_count);
            b.putString("sum", StringUtils.formatePrice(allprice));
            msg.setData(b);
            msg.sendToTarget();

        } else {
            // With no products loaded, the server's count and sum are sent with "check" set to
            // true.
            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putBoolean("check", true);
            b.putInt("cart_count", cart_count);
            b.putString("sum", sum);
            msg.setData(b);
            msg.sendToTarget();
        }

    }
}
