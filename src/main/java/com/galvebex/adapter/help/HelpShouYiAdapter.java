/*
 * Shows earnings records in a sticky-header grid grouped by month tag. Each row shows who, what
 * type, the order fee, the time, a signed and coloured point change, and the resulting balance.
 * getHeaderId and getHeaderView both derive their output from the tag of the record at the
 * position, which keeps the headers and groups consistent. Rows are recycled through a ViewHolder
 * cached in each view's tag.
 */
package com.galvebex.adapter.help;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.help_me.order.HelpShouYi;
import com.galvebex.utils.StringUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class HelpShouYiAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private LayoutInflater mInflater;
    private List<HelpShouYi> categories;
    private Activity context;

    public HelpShouYiAdapter(Activity context, List<HelpShouYi> categories) {
        this.context = context;
        this.categories = categories;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of failing.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public HelpShouYi getItem(int position) {
        return categories == null ? null : categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so position is the only row identity.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the root layout parameters of the item layout are
            // not applied. The holder is attached so that recycled views can be rebound cheaply.
            convertView = mInflater.inflate(R.layout.help_bangfu_mingxi_item_layout,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HelpShouYi category = categories.get(position);
        holder.init(category);
        return convertView;
    }

    // 按年月分组的header id
    @Override
    public long getHeaderId(int position) {
        // Rows next to each other with the same tag fall under one header, so records should be
        // sorted by tag.
        HelpShouYi category = this.getItem(position);
        return category.tag;
    }

    // 设置sticky的header view
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A new header view is inflated each time, since convertView is ignored.
        View view = mInflater.inflate(R.layout.help_bangfu_mingxi_item_header_layout, null);
        TextView headerView = (TextView) view
                .findViewById(R.id.categry_item_header_tv);

        HelpShouYi category = this.getItem(position);
        // Appends "01120000" to the tag. For example, tag 201805 becomes "20180501120000" before
        // getDateYYYYMM formats it.
        headerView.setText(StringUtils.getDateYYYYMM(category.tag + "01120000"));
        return view;
    }

    private class ViewHolder implements View.OnClickListener {
        private HelpShouYi category;
        private TextView nameView;
        private TextView data_tv;
        private TextView state_tv;
        private TextView points_tv;

        public ViewHolder(View convertVeiw) {
            nameView = (TextView) convertVeiw.findViewById(R.id.category_item_tv);
            data_tv = (TextView) convertVeiw.findViewById(R.id.data_tv);
            state_tv = (TextView) convertVeiw.findViewById(R.id.state_tv);
            points_tv = (TextView) convertVeiw.findViewById(R.id.points_tv);
            convertVeiw.setOnClickListener(this);
        }

        public void init(HelpShouYi category) {
            this.category = category;
            // Builds text such as "[Tom]X(10)" from user_name, types and order_fee.
            nameView.setText("[" + category.user_name + "]" + category.types + "(" + category.order_fee + ")");
            data_tv.setText(StringUtils.timeStamp2Date(category.time, "MM-dd HH:mm"));
            // Both branches set the text colour, so a recycled row never keeps the colour of the
            // record it showed before. Type 1 gets a plus sign and any other type gets a minus.
            if (category.type == 1) {// 累计数值增加
                state_tv.setText("+" + category.change_points);
                state_tv.setTextColor(ContextCompat.getColor(context, R.color.colorTheme2));
            } else {// 累计数值减少
                state_tv.setText("-" + category.change_points);
                state_tv.setTextColor(ContextCompat.getColor(context, R.color.color_help_pay_success));
            }
            points_tv.setText(category.points);
        }

        @Override
        public void onClick(View view) {
        }

    }

}
