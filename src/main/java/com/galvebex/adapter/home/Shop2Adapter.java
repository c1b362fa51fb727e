/*
 * Loads a paged list of nearby shops for one e_id from the shopList endpoint and shows each shop
 * in a ListView row with avatar, name, favourite count, sales and distance. UpdateView stores the
 * keyword and coordinates, then calls refreshDown. request builds the query from those fields; a
 * successful reply stores the shared entranceInfo and hands the shops and paging data to
 * notifiData. getView reuses rows through a tagged ViewHolder. A tap on a row opens ShopsActivity
 * with the shop's store_id.
 */
package com.galvebex.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;
import com.galvebex.adapter.discovery.EntranceInfo;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.discovery.DiscoveryShop;
import com.galvebex.module.discovery.DiscoveryShopEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.shops.ShopsActivity;
import com.galvebex.utils.GlideUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 发现视的 -- 周边 -- 商家子项
 */

public class Shop2Adapter extends BaseListViewAdapter<DiscoveryShop>{
    private Context context;
    /**
     * These query filters are sent by request and stay empty strings until UpdateView sets them;
     * e_id is fixed by the constructor for the adapter's life.
     */
    private String keyword = "";
    private String e_id = "";
    private String lng = "";
    private String lat = "";

    /**
     * Set from the latest successful reply and read by every row, so all rows show the same
     * banner.
     */
    private EntranceInfo entranceInfo;
    public Shop2Adapter(Activity context, String e_id) {
        super(context, false);
        this.context = context;
        this.e_id = e_id;
    }

    public void UpdateView(String keyword, String lng, String lat) {
        // request reads these fields each time it builds a query, so they are assigned before
        // refreshDown.
        this.keyword = keyword;
        this.lng = lng;
        this.lat = lat;
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        Map<String, Object> shopInfo = new HashMap<>();
        shopInfo.put("client", "android");
        shopInfo.put("keyword", keyword);
        // page is always the fixed string "10" while curpage carries the argument, so request(3)
        // sends curpage 3 with page "10".
        shopInfo.put("page", "10");
        shopInfo.put("curpage", page);
        shopInfo.put("lat", lat);
        shopInfo.put("lng", lng);
        shopInfo.put("e_id", e_id);
        Call<BaseObjectType<DiscoveryShopEntity>> call = NetworkRequest.getInstance().shopList(shopInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<DiscoveryShopEntity>>(mContext, mContext.getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<DiscoveryShopEntity>> call, Response<BaseObjectType<DiscoveryShopEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<DiscoveryShopEntity> entity = response.body();
                    if (entity != null) {
                        // Only the success and failure codes are acted on; any other code, a null
                        // body or a network error leaves the list as it was.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // Stored before notifiData, so it is already in place for any rows
                            // drawn as a result.
                            entranceInfo = entity.datas.entranceInfo;
                            notifiData(entity.getObject().store_list, entity.hasmore, entity.page_total);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            // On the failure code, the server's error text is shown in a
                            // HelpMessagesDialog and the list is not changed.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<DiscoveryShopEntity>> call, Throwable t) {
            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder = null;
        if (convertView == null) {
            // With a null root, the layout_ attributes on the row's top element are not applied.
            convertView = layoutInflater.inflate(R.layout.shop_item2, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so the texts, images and click listener are reset
        // for the shop at this position.
        holder.init(getItem(position));
        return convertView;
    }

    private class ViewHolder {
        private Activity context;
        private View convertView;
        private ImageView shopimage_ri;//图标
        private TextView shop_name;//店名
        private TextView zhuyi_tv;//主营
        private TextView juli_tv;//距离
        private TextView sales_tv;//销量
        private TextView evaluate_tv;//评价
        private View shangjia_banner_1;
        private ImageView shangjia_banner;

        public ViewHolder(Activity context, View convertView) {

            RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            // The rating is set once per inflated row to a fixed progress and is not tied to shop
            // data.
            ratingBar.setProgress(5);

            shopimage_ri = (ImageView) convertView.findViewById(R.id.shopimage_ri);
            shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            zhuyi_tv = (TextView) convertView.findViewById(R.id.zhuyi_tv);
            juli_tv = (TextView) convertView.findViewById(R.id.juli_tv);
            sales_tv = (TextView) convertView.findViewById(R.id.sales_tv);
            evaluate_tv = (TextView) convertView.findViewById(R.id.evaluate_tv);
            shangjia_banner = (ImageView) convertView.findViewById(R.id.shangjia_banner);
            shangjia_banner_1 = convertView.findViewById(R.id.shangjia_banner_1);
            evaluate_tv.setVisibility(View.VISIBLE);
            juli_tv.setVisibility(View.VISIBLE);

            this.context = context;
            this.convertView = convertView;
        }

        public void init(final DiscoveryShop shop) {
            // While entranceInfo is null, the banner views keep their current visibility.
            // Otherwise an empty adv_url hides both banner views, and a non-empty one shows them
            // and loads the image.
            if (entranceInfo != null) {
                if (TextUtils.isEmpty(entranceInfo.adv_url)) {
                    shangjia_banner.setVisibility(View.GONE);
                    shangjia_banner_1.setVisibility(View.GONE);
                } else {
                    shangjia_banner.setVisibility(View.VISIBLE);
                    shangjia_banner_1.setVisibility(View.VISIBLE);
                    GlideUtils.loadImage(context, entranceInfo.adv_url, shangjia_banner);
                }
            }

            // A new listener replaces the old one on each bind, so a recycled row opens the shop
            // it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopsActivity.class);
                    intent.putExtra("STRING_EXTRA", shop.store_id);
                    context.startActivity(intent);
                }
            });
            GlideUtils.loadImage(context, shop.store_avatar_url, shopimage_ri);
            shop_name.setText(shop.store_name);
            // Each label joins the value with a fixed suffix or prefix, e.g. store_collect 8 gives
            // "8收藏" and juli 1.2 gives "距离1.2km".
            evaluate_tv.setText(shop.store_collect+"收藏");
            sales_tv.setText(shop.store_sales+"销量");
            juli_tv.setText("距离" + shop.juli + "km");
        }

    }
}
