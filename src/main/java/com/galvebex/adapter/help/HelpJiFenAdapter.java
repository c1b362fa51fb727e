/*
 * Feeds a sticky-header grid with point-change records, placing each record under a month header
 * chosen by its tag. getView inflates a row or reuses one, and the row's ViewHolder fills in the
 * name, time, signed change and balance. getHeaderId and getHeaderView both read the tag of the
 * record at the same position, so records that share a tag appear under one header. getTypeValues
 * maps the fixed type codes 1 to 15 to display labels.
 */
package com.galvebex.adapter.help;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.help_me.order.HelpJiFen;
import com.galvebex.utils.StringUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class HelpJiFenAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private LayoutInflater mInflater;
    /**
     * The caller's list is stored as passed, not copied, so later changes to it show once the grid
     * redraws.
     */
    private List<HelpJiFen> categories;
    private Activity context;

    public HelpJiFenAdapter(Activity context, List<HelpJiFen> categories) {
        this.context = context;
        this.categories = categories;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public HelpJiFen getItem(int position) {
        // Position must lie within 0 to getCount() - 1, because List.get throws
        // IndexOutOfBoundsException otherwise.
        return categories == null ? null : categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so a row is identified only by its position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is inflated only when no recycled view is offered. The holder is stored in the
        // view's tag so that reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.help_bangfu_mingxi_item_layout,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly rather than through getItem. The grid calls this only while
        // getCount() is above zero, so the list is non-null here.
        HelpJiFen category = categories.get(position);
        holder.init(category);
        return convertView;
    }

    // 按年月分组的header id
    @Override
    public long getHeaderId(int position) {
        // Neighbouring rows with equal ids share a single header, so the list should be ordered by
        // tag to keep each month together.
        HelpJiFen category = this.getItem(position);
        return category.tag;
    }

    // 设置sticky的header view
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The convertView argument is ignored, so a fresh header view is inflated on every call.
        View view = mInflater.inflate(R.layout.help_bangfu_mingxi_item_header_layout, null);
        TextView headerView = (TextView) view
                .findViewById(R.id.categry_item_header_tv);

        HelpJiFen category = this.getItem(position);
        // The tag is joined to the fixed suffix before formatting. For example, tag 201805 becomes
        // the string "20180501120000".
        headerView.setText(StringUtils.getDateYYYYMM(category.tag + "01120000"));
        return view;
    }

    /**
     * Caches the four TextViews of one row and registers itself as the row's click listener.
     */
    private class ViewHolder implements
            android.view.View.OnClickListener {
        private HelpJiFen category;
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

        public void init(HelpJiFen category) {
            // Holds the record most recently bound to this recycled row.
            this.category = category;
            // Shows the name with the type text in brackets, for example "Tom[X]".
            nameView.setText(category.user_name + "[" + category.types + "]");
            data_tv.setText(StringUtils.timeStamp2Date(category.time, "MM-dd HH:mm"));
            // Only type 1 gets a plus sign, and every other type value gets a minus. The sign is
            // put in front of change_points as it is given.
            if (category.type == 1) {// 累计数值增加
                state_tv.setText("+" + category.change_points);
            } else {// 累计数值减少
                state_tv.setText("-" + category.change_points);
            }
            points_tv.setText(category.points);
        }

        @Override
        public void onClick(View view) {
        }

    }

    // 类型编号转为显示名称
    public String getTypeValues(int type) {
        // Any code outside 1 to 15 falls through the switch and returns this empty string.
        String typeValue = "";
        switch (type) {
            case 1:
                typeValue = "购买会员";
                break;
            case 2:
                typeValue = "购买梦想";
                break;
            case 3:
                typeValue = "购买事业";
                break;
            case 4:
                typeValue = "梦想升级事业";
                break;
            case 5:
                typeValue = "充值帮扶";
                break;
            case 6:
                typeValue = "话费充值";
                break;
            case 7:
                typeValue = "流量充值";
                break;
            case 8:
                typeValue = "固话/宽带充值";
                break;
            case 9:
                typeValue = "游戏充值";
                break;
            case 10:
                typeValue = "Q币会员充值";
                break;
            case 11:
                typeValue = "礼品卡充值";
                break;
            case 12:
                typeValue = "加油卡充值";
                break;
            case 13:
                typeValue = "帮扶卡充值";
                break;
            case 14:
                typeValue = "提现";
                break;
            case 15:
                typeValue = "加油卡兑换";
                break;
        }
        return typeValue;
    }

}
