/*
 * Fills grid cells from a list of home products. Each cell is inflated once and keeps a view
 * holder in its tag. Each bind shows the product's image, name and formatted promotion price, and
 * makes a tap open the product page for that product's id. The adapter reads the caller's list on
 * every call, so changes to that list show only after notifyDataSetChanged.
 */
package com.galvebex.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.home.HomeProduct;
import com.galvebex.ui.product.ProductActivity;
import com.galvebex.utils.GlideUtils;
import com.galvebex.utils.StringUtils;

import java.util.List;

/**
 * 首页商品网格（猜你喜欢、本周热卖）：图片、名称和促销价，点击打开商品详情。The list passed in is
 * kept as is, not copied.
 */
public class HomeGridViewAdapter extends BaseAdapter {
    private Activity mContext;
    private List<HomeProduct> homeProductList;
    private LayoutInflater layoutInflater;

    public HomeGridViewAdapter(Activity activity, List<HomeProduct> item) {
        mContext = activity;
        layoutInflater = LayoutInflater.from(mContext);
        homeProductList = item;
    }

    @Override
    public int getCount() {
        // The list must not be null; its size is read live on every call.
        return homeProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout_* attributes on the cell's root are not
            // applied and the grid gives the cell its default parameters.
            convertView = layoutInflater.inflate(R.layout.product_guess_item, null);
            holder = new ViewHolder(mContext, convertView);
            // Keeping the holder in the tag lets a recycled cell skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind overwrites all three views and the click listener, so nothing from the cell's
        // previous product stays on screen.
        holder.init(homeProductList.get(position));
        return convertView;
    }

    /**
     * Holds one cell's views, found once when the cell is created, plus the cell itself so init
     * can put the tap handler on the whole cell.
     */
    private class ViewHolder {
        private Activity context;
        private View convertView;
        private ImageView guessimage_ri;
        private TextView titles_tv;
        private TextView price_tv;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            this.convertView = convertView;
            guessimage_ri = (ImageView) convertView.findViewById(R.id.guessimage_ri);
            titles_tv = (TextView) convertView.findViewById(R.id.titles_tv);
            price_tv = (TextView) convertView.findViewById(R.id.price_tv);
        }

        public void init(final HomeProduct homeProduct) {
            GlideUtils.loadImage(context, homeProduct.goods_image, guessimage_ri);
            titles_tv.setText(homeProduct.goods_name);
            price_tv.setText(StringUtils.homegetPriceSpannableString(homeProduct.goods_promotion_price));
            // Rebound on every bind so a recycled cell opens the product it shows now.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductActivity.class);
                    // The goods id goes under the "STRING_EXTRA" key, the same key BaoKuanAdapter
                    // uses when it opens ProductActivity.
                    intent.putExtra("STRING_EXTRA", homeProduct.goods_id);
                    // The context is an activity, so the start needs no new-task flag.
                    context.startActivity(intent);
                }
            });
        }
    }
}
