/*
 * List adapter that shows Area items as single-line text rows, one area_name per row. The
 * constructor stores parentId and immediately calls refreshUp(null), while request(int page) has
 * no body, so this class makes no network call of its own. Rows reuse recycled views through a
 * ViewHolder kept in the view's tag.
 */
package com.galvebex.ui.address.citypicker;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;

public class CityAdapter extends BaseListViewAdapter<Area> {


    private String parentId;

    public CityAdapter(Activity context, String parentId) {
        super(context, false);
        this.parentId= parentId;

        // Triggers the base adapter's refresh as soon as the adapter is built, with no list view
        // passed.
        refreshUp(null);
    }

    @Override
    public void request(int page) {

    }


    @Override
    protected View getView(int postion, View convertView) {

        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.text_item_layout, null);
            viewHolder = new ViewHolder(mContext, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.init(getItem(postion));
        return convertView;
    }


    private static class ViewHolder {

        private Context context;
        private TextView titleView;

        public ViewHolder(Context context, View convertView) {
            this.context = context;
            // The inflated root itself is cast, so text_item_layout's root must be a TextView or
            // this line throws ClassCastException.
            titleView = (TextView) convertView;
        }

        public void init(Area itemModule) {

            titleView.setText(itemModule.area_name);

        }
    }
}
