/*
 * Shows the signed-in user's favourite products as a paged grid and opens a product's detail
 * screen when a cell is tapped. request fetches one page of ten favourites with the account's user
 * key and, on a success code, passes the list, the has-more flag and the page total to the base
 * adapter's notifiData. getView binds each item through a ViewHolder kept in the cell's tag. The
 * constructor calls the base class's refreshDown with null as soon as the superclass is set up.
 */
package com.galvebex.adapter.me;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.BaseGridViewAdapter;
import com.galvebex.module.Constant;
import com.galvebex.module.product.favorites.FavoritesProduct;
import com.galvebex.module.product.favorites.FavoritesProductEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.product.ProductActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectionProducGridViewAdapter extends BaseGridViewAdapter<FavoritesProduct> {

    public CollectionProducGridViewAdapter(Activity activity) {
        super(activity, false);
        refreshDown(null);
    }


    @Override
    public void request(int pager) {

        // The page size is fixed at ten and the pager value is passed through unchanged; the user
        // key is read from AccountManagerUtils at request time, so a change of account is picked
        // up on the next page request.
        Call<BaseObjectType<FavoritesProductEntity>> call = NetworkRequest.getInstance().meFavoritesProduct(AccountManagerUtils.getInstance().getUserkey(), pager,10);
        call.enqueue(new Callback<BaseObjectType<FavoritesProductEntity>>() {
            @Override
            public void onResponse(Call<BaseObjectType<FavoritesProductEntity>> call, Response<BaseObjectType<FavoritesProductEntity>> response) {
                // Only a non-null body whose code equals the success constant reaches notifiData;
                // a null body, the failure code, any other code or a transport failure leaves the
                // adapter's data as it was.
                if (response.body() != null) {
                    BaseObjectType<FavoritesProductEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            notifiData(entity.datas.favorites_list, entity.hasmore,entity.page_total);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {

                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseObjectType<FavoritesProductEntity>> call, Throwable t) {

            }

        });
    }


    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        // A new cell is inflated and its three child views looked up once; recycled cells carry
        // their holder in the view tag, so later binds skip the lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.product_gridview_item, null);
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
            this.convertView = convertView;
            this.context = context;
            this.productImageView = (ImageView) convertView.findViewById(R.id.product_img);
            this.productName = (TextView) convertView.findViewById(R.id.product_name);
            this.productPrice = (TextView) convertView.findViewById(R.id.product_price);
        }

        public void init(final FavoritesProduct product) {
            // The listener is replaced on every bind because the cell may be recycled; the
            // anonymous class captures this bind's product, so a tap always opens the goods_id of
            // the item currently shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductActivity.class);
                    intent.putExtra("STRING_EXTRA", product.goods_id);
                    mContext.startActivity(intent);
                }
            });
            GlideUtils.loadImage(context, product.goods_image_url, productImageView);
            productName.setText(product.goods_name);
            // The currency sign is prepended to the raw goods_price string, so a price of "12.50"
            // shows as "￥12.50".
            productPrice.setText("￥" + product.goods_price);
        }

    }
}
