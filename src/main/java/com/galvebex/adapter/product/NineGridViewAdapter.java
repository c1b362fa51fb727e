/*
 * Shows a grid of images, one cell per string in the path list given to the constructor. getView
 * inflates a cell the first time and reuses it afterwards, finding its ViewHolder through the view
 * tag. The holder's init then loads the string at that position into the cell's MImageView with
 * GlideUtils. Because cells are recycled, init runs on every bind.
 */
package com.galvebex.adapter.product;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvebex.R;
import com.galvebex.module.product.Review;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.MImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NineGridViewAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Activity context;
    private ArrayList<Review> review;
    private List<String> paths;

    public NineGridViewAdapter(Activity context, List<String> paths) {
        this.paths = paths;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<Review> review) {
        this.review = review;
    }

    @Override
    public int getCount() {
        // A null path list counts as zero cells, so getView is never asked for a position in that
        // case.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths == null ? 0 : (Serializable) paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh cell gets its holder attached with setTag, and a recycled cell hands back that
        // same holder, so init must set up everything for the new position.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.mimage_view_layout, null);
            holder = new ViewHolder(context, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.init(i);
        return view;
    }

    private class ViewHolder {

        private MImageView imageView;
        private int position;

        public ViewHolder(final Activity context, View view) {
            imageView = (MImageView) view.findViewById(R.id.image_iv);
        }

        public void init(int position) {
            this.position = position;
            // Both the list and the single path are checked before loading; an empty or null
            // string causes no Glide call for that cell.
            if (paths != null && !paths.isEmpty()) {
                String s = paths.get(position);

                if (!TextUtils.isEmpty(s)) {
                    GlideUtils.loadImage(context, s, imageView);
                }
            }
        }
    }

}
