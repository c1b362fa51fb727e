/*
 * Fills rows of the hot-product list. Each row is inflated once and keeps a view holder in its
 * tag. Each bind shows the goods picture, name and formatted price, and makes a tap on the row
 * open the product page with that goods id. Each call reads the caller's list, so it must not be
 * null, and refills show only after notifyDataSetChanged.
 */
package com.galvebex.adapter.product;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.baokuan_shangpin.BaoKuanGoods;
import com.galvebex.ui.product.ProductActivity;
import com.galvebex.utils.GlideUtils;
import com.galvebex.utils.StringUtils;

import java.util.List;

/**
 * 爆款专题商品列表。The caller's list is kept, not copied: it refills that list and calls
 * notifyDataSetChanged.
 */
public class BaoKuanAdapter extends BaseAdapter {
    private Activity mContext;
    private List<BaoKuanGoods> goodsList;
    private LayoutInflater layoutInflater;

    public BaoKuanAdapter(Activity activity, List<BaoKuanGoods> item) {
        mContext = activity;
        layoutInflater = LayoutInflater.from(mContext);
        goodsList = item;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the list gives the row its default layout parameters
            // in place of those on the layout root.
            convertView = layoutInflater.inflate(R.layout.product_listview_item, null);
            holder = new ViewHolder(mContext, convertView);
            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinds every view of the row for the goods at this position.
        holder.init(goodsList.get(position));
        return convertView;
    }

    private class ViewHolder {
        private Activity context;
        /**
         * Kept so init can attach the tap handler to the whole row, not only to one child.
         */
        private View convertView;
        private ImageView productImageView;
        private TextView productName, productPrice;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            this.convertView = convertView;
            this.productImageView = (ImageView) convertView.findViewById(R.id.product_img);
            this.productName = (TextView) convertView.findViewById(R.id.product_name);
            this.productPrice = (TextView) convertView.findViewById(R.id.product_price);
        }

        public void init(final BaoKuanGoods goods) {
            GlideUtils.loadImage(context, goods.goods_pic_url, productImageView);
            productName.setText(goods.goods_name);
            productPrice.setText(StringUtils.homegetPriceSpannableString(goods.goods_price));
            // Replaced on every bind, so a recycled row opens the goods it now shows and not the
            // goods it was created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductActivity.class);
                    // The key matches the one HomeGridViewAdapter uses for the same activity.
                    intent.putExtra("STRING_EXTRA", goods.goods_id);
                    context.startActivity(intent);
                }
            });
        }
    }
}
