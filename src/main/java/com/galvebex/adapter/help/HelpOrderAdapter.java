/*
 * Lists orders in a sticky-header grid grouped by month tag. Each row shows the order's type name,
 * time and a coloured state label, and tapping a row opens the order's detail screen. Type names
 * are not hard-coded: getTypeValues looks each code up in the order_type list of the HelpSetting
 * held by AccountManagerUtils. Type labels therefore stay blank until that setting is available.
 */
package com.galvebex.adapter.help;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.HelpSetting;
import com.galvebex.module.Level;
import com.galvebex.module.help_me.order.HelpOrder;
import com.galvebex.ui.support_system.help_center.HelpOrderDetailsActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.StringUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class HelpOrderAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private LayoutInflater mInflater;
    private List<HelpOrder> categories;
    private Activity context;

    public HelpOrderAdapter(Activity context, List<HelpOrder> categories) {
        this.context = context;
        this.categories = categories;
        this.mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so nothing is drawn before data is supplied.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public HelpOrder getItem(int position) {
        return categories == null ? null : categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are always 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The row layout is shared with the other help adapters. The holder is cached in the
        // view's tag so that recycled rows skip the view lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.help_bangfu_mingxi_item_layout,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HelpOrder category = categories.get(position);
        holder.init(category);
        return convertView;
    }

    // 按年月分组的header id
    @Override
    public long getHeaderId(int position) {
        // Adjacent rows returning the same tag are drawn under one header, so orders must arrive
        // sorted by tag.
        HelpOrder category = this.getItem(position);
        return category.tag;
    }

    // 设置sticky的header view
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A header view is inflated on every call because convertView is not reused.
        View view = mInflater.inflate(R.layout.help_bangfu_mingxi_item_header_layout, null);
        TextView headerView = (TextView) view
                .findViewById(R.id.categry_item_header_tv);

        HelpOrder category = this.getItem(position);
        // The tag is concatenated with "01120000" before formatting. For example, tag 201805 gives
        // "20180501120000".
        headerView.setText(StringUtils.getDateYYYYMM(category.tag + "01120000"));
        return view;
    }

    private class ViewHolder implements View.OnClickListener {
        /**
         * Records the order last bound, so onClick opens the order currently shown in this
         * recycled row.
         */
        private HelpOrder category;
        private TextView nameView;
        private TextView data_tv;
        private TextView state_tv;

        public ViewHolder(View convertVeiw) {
            nameView = (TextView) convertVeiw.findViewById(R.id.category_item_tv);
            data_tv = (TextView) convertVeiw.findViewById(R.id.data_tv);
            state_tv = (TextView) convertVeiw.findViewById(R.id.state_tv);
            convertVeiw.setOnClickListener(this);
        }

        public void init(HelpOrder category) {
            this.category = category;

            // The name is resolved on every bind by scanning the settings list.
            nameView.setText(getTypeValues(category.type));
            data_tv.setText(StringUtils.timeStamp2Date(category.add_time, "MM-dd HH:mm"));
            // States 0 and 1 use the theme colour, 2 uses gray and 3 uses red. Any other state
            // changes neither text nor colour, so a recycled row keeps the previous order's label.
            if (category.state == 0) {
                state_tv.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                state_tv.setText("未支付");
            } else if (category.state == 1) {
                state_tv.setText("进行中");
                state_tv.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
            } else if (category.state == 2) {
                state_tv.setText("交易成功");
                state_tv.setTextColor(ContextCompat.getColor(context, R.color.color_font_gray5));
            } else if (category.state == 3) {
                state_tv.setText("交易失败");
                state_tv.setTextColor(ContextCompat.getColor(context, R.color.color_red));
            }
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, HelpOrderDetailsActivity.class);
            // Only the order id is passed, under the key "STRING_EXTRA", and the detail screen
            // receives nothing else from this list.
            intent.putExtra("STRING_EXTRA", category.id);
            context.startActivity(intent);
        }

    }

    // 从帮扶设置的订单类型中查出类型名称
    public String getTypeValues(int type) {
        String typeValue = "";
        // The setting may be null, for example when it has not been stored, and the label then
        // stays empty.
        HelpSetting helpSetting = AccountManagerUtils.getInstance().getHelpSetting();
        if (helpSetting != null) {
            // The loop has no break, so if several levels carry the same val, the last match wins.
            for (Level level : helpSetting.order_type) {
                // Codes are compared as strings: type 3 matches a level whose val is "3".
                if (level.val.equals("" + type)) {
                    typeValue = level.name;
                }
            }
        }
        return typeValue;
    }
}
