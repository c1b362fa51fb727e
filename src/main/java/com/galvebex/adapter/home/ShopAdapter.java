/*
 * Loads a paged shop list from the storeList endpoint for a keyword and location and shows each
 * shop in a ListView row with logo, name, distance and main business. UpdateView stores the
 * filters and calls refreshDown. request builds the query from them; on the success code it stores
 * the shared entranceInfo and passes the shops and paging data to notifiData. Rows are reused
 * through a tagged ViewHolder, and a tap opens ShopsDetails2Activity with the whole DiscoveryShop
 * as an extra.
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
import com.galvebex.ui.shops.ShopsDetails2Activity;
import com.galvebex.utils.GlideUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 发现视的 -- 周边 -- 商家子项
 */

public class ShopAdapter extends BaseListViewAdapter<DiscoveryShop>{
    private Context context;
    /**
     * These query filters are read by request and stay empty until UpdateView sets them; unlike
     * Shop2Adapter, no client or e_id value is sent.
     */
    private String keyword = "";
    private String lng = "";
    private String lat = "";

    /**
     * Replaced by each successful reply and read by every row's init, so all rows share one
     * banner.
     */
    private EntranceInfo entranceInfo;
    public ShopAdapter(Activity context) {
        super(context, false);
        this.context = context;
    }

    public void UpdateView(String keyword, String lng, String lat) {
        // Set before refreshDown because request reads them when it builds the query.
        this.keyword = keyword;
        this.lng = lng;
        this.lat = lat;
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        Map<String, Object> shopInfo = new HashMap<>();
        shopInfo.put("keyword", keyword);
        // page is fixed at "10" and curpage takes the argument, so request(1) sends curpage 1.
        shopInfo.put("page", "10");
        shopInfo.put("curpage", page);
        shopInfo.put("lat", lat);
        shopInfo.put("lng", lng);
        Call<BaseObjectType<DiscoveryShopEntity>> call = NetworkRequest.getInstance().storeList(shopInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<DiscoveryShopEntity>>(mContext, mContext.getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<DiscoveryShopEntity>> call, Response<BaseObjectType<DiscoveryShopEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<DiscoveryShopEntity> entity = response.body();
                    if (entity != null) {
                        // A null body, a network error, or any code other than success or failure
                        // leaves the list unchanged.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            entranceInfo = entity.datas.entranceInfo;
                            notifiData(entity.getObject().store_list, entity.hasmore, entity.page_total);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            // The failure code shows the server's error text in a dialog without
                            // touching the list.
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
            // Uses the shop_item layout; with a null root, the top element's layout_ attributes
            // are not applied.
            convertView = layoutInflater.inflate(R.layout.shop_item, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Called for new and recycled rows alike, so the texts, logo and listener are reset to the
        // shop at this position.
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
            // juli_tv is hidden in this adapter; init writes the distance into sales_tv instead.
            juli_tv.setVisibility(View.GONE);

            this.context = context;
            this.convertView = convertView;
        }

        public void init(final DiscoveryShop shop) {
            // While entranceInfo is null, the banner views keep their current visibility. An empty
            // adv_url hides both; otherwise both are shown and the image is loaded.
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

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopsDetails2Activity.class);

                    // The whole shop object is passed as the extra, which putExtra accepts only
                    // because DiscoveryShop is Serializable or Parcelable.
                    intent.putExtra("OBJECT_EXTRA", shop);
                    context.startActivity(intent);
                }
            });
            GlideUtils.loadImage(context, shop.store_logo, shopimage_ri);
            shop_name.setText(shop.store_name);
            // sales_tv carries the distance, e.g. juli 0.8 gives "距离0.8km", and zhuyi_tv shows the
            // introduction after a fixed label.
            sales_tv.setText("距离" + shop.juli + "km");
            zhuyi_tv.setText("主营范围：" + shop.introduction);
        }
    }
}
