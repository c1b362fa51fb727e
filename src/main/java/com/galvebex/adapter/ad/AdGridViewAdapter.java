/*
 * Supplies grid cells for a list of ContentObject banner items. getView inflates home_ad_4_item
 * only when no recycled cell is offered, and keeps the found ImageView in a ViewHolder stored as
 * the view's tag. On every call the holder is rebound to the item at that position. The item list
 * is kept by reference, so changes the caller makes show up after notifyDataSetChanged.
 */
package com.galvebex.adapter.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galvebex.R;
import com.galvebex.module.home.ContentObject;
import com.galvebex.ui.ViewUtils;
import com.galvebex.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class AdGridViewAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * The constructor overwrites this empty list with the caller's list, so getCount and getItem
     * need that argument to be non-null.
     */
    private List<ContentObject> Ad_Banner = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public AdGridViewAdapter(Activity activity, List<ContentObject> item) {
        mContext = activity;
        layoutInflater = LayoutInflater.from(mContext);
        Ad_Banner = item;
    }

    @Override
    public int getCount() {
        return Ad_Banner.size();
    }

    @Override
    public Object getItem(int i) {
        return Ad_Banner.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder mHolder = null;
        // Inflation and the findViewById lookup run once per cell; recycled cells reuse the holder
        // from their tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.home_ad_4_item, null);
            mHolder = new ViewHolder(mContext, view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        mHolder.init(Ad_Banner.get(position));
        return view;
    }

    private class ViewHolder {
        private Activity context;
        private View convertView;
        private ImageView home_2_image_item;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            this.convertView = convertView;
            home_2_image_item = (ImageView) convertView.findViewById(R.id.home_2_image_item);
        }

        public void init(ContentObject banner) {
            GlideUtils.loadImage(context, banner.image, home_2_image_item);
            // A fresh listener replaces the old one on each bind, so a recycled cell opens its
            // current item rather than the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's type and data go to ViewUtils.onBannerView, which decides what a
                    // tap opens; the last argument is always an empty string.
                    ViewUtils.onBannerView(context, banner.type, banner.data, "");
                }
            });
        }
    }
}
