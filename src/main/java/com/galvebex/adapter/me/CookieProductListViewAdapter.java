/*
 * Shows, page by page, the products the server returns in goodsbrowse_list for the signed-in user,
 * and opens a product's screen on tap. request asks for ten items per page with the account's user
 * key and hands a successful page's list, has-more flag and page total to notifiData. getView
 * recycles rows through a ViewHolder kept in the tag, and the holder binds image, name and
 * promotion price before setting the click listener.
 */
package com.galvebex.adapter.me;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;
import com.galvebex.module.Constant;
import com.galvebex.module.product.Product;
import com.galvebex.module.product.ProductEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.product.ProductActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CookieProductListViewAdapter extends BaseListViewAdapter<Product> {
    /**
     * This Activity field hides the inherited one; it is set before refreshDown so that any
     * request issued from there can use it.
     */
    private Activity mContext;

    public CookieProductListViewAdapter(Activity context) {
        super(context, false);
        this.mContext = context;
        refreshDown(null);
    }


    @Override
    public void request(int pager) {

        // The pager value is sent as given with a fixed page size of ten, together with the user
        // key read at call time.
        Call<BaseObjectType<ProductEntity>> call = NetworkRequest.getInstance().meCookieProduct(AccountManagerUtils.getInstance().getUserkey(), pager,10);
        call.enqueue(new Callback<BaseObjectType<ProductEntity>>() {
            @Override
            public void onResponse(Call<BaseObjectType<ProductEntity>> call, Response<BaseObjectType<ProductEntity>> response) {
                // Only a non-null body with the success code reaches notifiData; any other code, a
                // null body or a network failure leaves the list unchanged.
                if (response.body() != null) {
                    BaseObjectType<ProductEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            notifiData(entity.datas.goodsbrowse_list, entity.hasmore,entity.page_total);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {

                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseObjectType<ProductEntity>> call, Throwable t) {

            }

        });
    }


    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            // New rows are inflated from product_listview_item; recycled rows reuse the holder
            // from their tag, so findViewById runs once per row view.
            convertView = layoutInflater.inflate(R.layout.product_listview_item, null);
            holder = new ViewHolder(mContext,convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(getItem(position));
        return convertView;
    }

    private class ViewHolder {
        private View convertView;
        private ImageView productImageView;
        private TextView productName, productPrice;
        private Activity context;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            this.convertView = convertView;
            this.productImageView = (ImageView) convertView.findViewById(R.id.product_img);
            this.productName = (TextView) convertView.findViewById(R.id.product_name);
            this.productPrice = (TextView) convertView.findViewById(R.id.product_price);
        }

        public void init(final Product product) {
            GlideUtils.loadImage(context, product.goods_image_url, productImageView);
            productName.setText(product.goods_name);
            // The price comes from goods_promotion_price, formatted by
            // StringUtils.homegetPriceSpannableString, not from a plain goods_price string.
            productPrice.setText(StringUtils.homegetPriceSpannableString(product.goods_promotion_price));
            // The listener is replaced on each bind and captures this bind's product, so a
            // recycled row opens the goods_id it currently displays.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductActivity.class);
                    intent.putExtra("STRING_EXTRA", product.goods_id);
                    mContext.startActivity(intent);
                }
            });
        }

    }
}
