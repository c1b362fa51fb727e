/*
 * Lists the user's favourite shops page by page and opens a shop's screen when a row is tapped.
 * request asks for ten shops per page with the account's user key through a
 * ProgressRequestCallback that carries a loading message, and forwards a successful page's list,
 * has-more flag and page total to notifiData. getView reuses row views through a ViewHolder stored
 * in the tag, and the holder fills in the avatar, the name and the collect count for each
 * FavoritesShop.
 */
package com.galvebex.adapter.me;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;
import com.galvebex.module.Constant;
import com.galvebex.module.product.favorites.FavoritesShop;
import com.galvebex.module.product.favorites.FavoritesShopEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.shops.ShopsActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;

import retrofit2.Call;
import retrofit2.Response;

public class CollectionShopListViewAdapter extends BaseListViewAdapter<FavoritesShop> {
    /**
     * This Activity reference hides the inherited field of the same name; request needs it as an
     * Activity to build the progress callback and to read its loading string.
     */
    private Activity mContext;

    public CollectionShopListViewAdapter(Activity context) {
        super(context, false);
        // Assigned before refreshDown is called: request dereferences mContext, so if refreshDown
        // leads to request, moving this line below it would hit a null field.
        this.mContext = context;
        refreshDown(null);
    }


    @Override
    public void request(int pager) {

        // Each call sends the current user key, the pager value as given and a fixed page size of
        // ten.
        Call<BaseObjectType<FavoritesShopEntity>> call = NetworkRequest.getInstance().meFavoritesShop(AccountManagerUtils.getInstance().getUserkey(), pager,10);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<FavoritesShopEntity>>(mContext, mContext.getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<FavoritesShopEntity>> call, Response<BaseObjectType<FavoritesShopEntity>> response) {
                // Only a non-null body with the success code updates the list; the failure code
                // and transport failures change nothing here.
                if (response.body() != null) {
                    BaseObjectType<FavoritesShopEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            notifiData(entity.datas.favorites_list, entity.hasmore,entity.page_total);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {

                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<FavoritesShopEntity>> call, Throwable t) {

            }
        });
    }


    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            // Rows use the shop_item layout; a recycled row keeps its holder in the tag, so the
            // view lookups run once per row view.
            convertView = layoutInflater.inflate(R.layout.shop_item, null);
            holder = new ViewHolder(mContext, convertView);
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
        private TextView shopName, productPrice,sales_tv;
        private RatingBar rating_bar;
        private Activity context;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            this.convertView = convertView;
            this.productImageView = (ImageView) convertView.findViewById(R.id.shopimage_ri);
            this.shopName = (TextView) convertView.findViewById(R.id.shop_name);
            this.sales_tv = (TextView) convertView.findViewById(R.id.sales_tv);
            this.rating_bar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            // The rating is set once when the holder is created, not in init, so every row shows
            // the same progress of 5 whichever shop is bound later.
            rating_bar.setProgress(5);
        }


        public void init(final FavoritesShop product) {
            // The listener is rebound on each init so that a recycled row opens the store_id of
            // the shop it now shows, not the one it held before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShopsActivity.class);
                    intent.putExtra("STRING_EXTRA", product.store_id);
                    mContext.startActivity(intent);
                }
            });
            GlideUtils.loadImage(context, product.store_avatar_url, productImageView);
            shopName.setText(product.store_name);
            // store_collect is concatenated with a fixed text suffix, so a count of 12 is shown as
            // 12 immediately followed by that suffix.
            sales_tv.setText(product.store_collect+"人收藏");
        }

    }
}
