/*
 * Adapter that shows each Area as one text row, reusing recycled rows through a ViewHolder stored
 * in the view's tag.
 */
package com.galvebex.ui.address.citypicker;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;

public class ProvinceAdapter extends BaseListViewAdapter<Area> {

    public ProvinceAdapter(Activity context) {
        super(context);
    }

    /**
     * Holds the row's TextView so a recycled row is refilled without a new lookup.
     */
    private static class ViewHolder {
        private TextView titleView;
        private Context context;
        public ViewHolder(Context context, View convertView) {
            this.context = context;
            // The inflated layout's root must itself be a TextView, because the whole row is cast
            // to one.
            this.titleView = (TextView) convertView;
        }

        public void init(Area province) {
            titleView.setText(province.area_name);
        }

    }

    @Override
    public void request(int page) {

    }


    @Override
    protected View getView(int postion, View convertView) {
        ViewHolder holder;
        // A row is inflated and tagged only when none is recycled; otherwise its tag already holds
        // the holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.text_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(getItem(postion));
        return convertView;
    }
}
