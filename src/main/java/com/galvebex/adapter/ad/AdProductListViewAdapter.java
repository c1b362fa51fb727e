/*
 * Builds rows for a list of HomeProduct2 flash-sale items using the same recycled-view and
 * ViewHolder pattern as the other adapters. Each row shows the product image and name, the
 * xianshi_price as the main price, and goods_price in a second text view. A CountTimerView
 * receives the item's end_time together with the current_time given to the constructor. A tap
 * opens ProductActivity for the item's goods_id.
 */
package com.galvebex.adapter.ad;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.home.HomeProduct2;
import com.galvebex.ui.product.ProductActivity;
import com.galvebex.utils.GlideUtils;
import com.galvebex.utils.StringUtils;
import com.galvebex.view.CountTimerView;

import java.util.ArrayList;
import java.util.List;

public class AdProductListViewAdapter extends BaseAdapter {
    private Activity mContext;
    private LayoutInflater layoutInflater;
    private List<HomeProduct2> homeProductList = new ArrayList<>();
    /**
     * One timestamp supplied by the caller; every row's countdown starts from it, and it does not
     * change when rows are rebound later.
     */
    private String current_time;

    public AdProductListViewAdapter(Activity activity, List<HomeProduct2> item, String time) {
        mContext = activity;
        layoutInflater = LayoutInflater.from(mContext);
        homeProductList = item;
        current_time = time;
    }

    @Override
    public int getCount() {
        return homeProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.ad_product_listview_item, null);
            mHolder = new ViewHolder(mContext, convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.init(homeProductList.get(position));
        return convertView;
    }

    private class ViewHolder {
        private Activity context;
        private View convertView;
        private ImageView home_7_images;
        private TextView home_7_names;
        private TextView home_7_price;
        private TextView sub_price_tv;
        private CountTimerView home_7_times;
        private TextView home_7_num;
        /**
         * This view is looked up in the constructor, but init never sets anything on it.
         */
        private ImageView home_7_images_hint;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            this.convertView = convertView;
            home_7_images = (ImageView) convertView.findViewById(R.id.home_7_images);
            home_7_images_hint = (ImageView) convertView.findViewById(R.id.home_7_images_hint);
            home_7_names = (TextView) convertView.findViewById(R.id.home_7_names);
            home_7_price = (TextView) convertView.findViewById(R.id.home_7_price);
            sub_price_tv = (TextView) convertView.findViewById(R.id.sub_price_tv);
            home_7_times = (CountTimerView) convertView.findViewById(R.id.home_7_times);
            home_7_num = (TextView) convertView.findViewById(R.id.home_7_num);
        }

        /**
         * The parameter has the same name as the adapter's list field, so inside init
         * homeProductList means the single item. It is final because the click listener captures
         * it.
         */
        public void init(final HomeProduct2 homeProductList) {
            GlideUtils.loadImage(context, homeProductList.goods_image, home_7_images);
            home_7_names.setText(homeProductList.xianshi_name);
            // Both prices get a ￥ prefix with no formatting, so a price string "59.00" is shown as
            // "￥59.00". A null price is shown as "￥null".
            home_7_price.setText("￥" + homeProductList.xianshi_price);
            sub_price_tv.setText("￥" + homeProductList.goods_price);
            // Both timestamps are turned into "yyyy-MM-dd HH:mm:ss" strings before they reach the
            // timer, so the timer gets two dates in the same format to compare.
            home_7_times.setTime(StringUtils.timeStamp2Date(homeProductList.end_time, "yyyy-MM-dd HH:mm:ss"), StringUtils.timeStamp2Date(current_time, "yyyy-MM-dd HH:mm:ss"));
            // The listener is replaced on every bind, so a recycled row opens the product it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item with an empty or null goods_id ignores taps.
                    if (!TextUtils.isEmpty(homeProductList.goods_id)) {
                        Intent intent = new Intent(context, ProductActivity.class);
                        // ProductActivity reads the product id under the "STRING_EXTRA" key, so
                        // the key must match on both sides.
                        intent.putExtra("STRING_EXTRA", homeProductList.goods_id);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
