/*
 * Shows each after-sales reason as a single line of text. A recycled row is reused and only its
 * text is reset. The reason list belongs to the caller and is read on every call, so edits to it
 * show after notifyDataSetChanged.
 */
package com.galvebex.adapter.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.cart.aftermarket.AfterMarketReason;

import java.util.List;

/**
 * 售后申请原因列表：每行显示一条原因的文字；点击由对话框的列表处理。
 */
public class AfterMarketListViewAdapter extends BaseAdapter {
    private List<AfterMarketReason> reasonList;
    private LayoutInflater layoutInflater;

    public AfterMarketListViewAdapter(Activity context, List<AfterMarketReason> item) {
        layoutInflater = LayoutInflater.from(context);
        reasonList = item;
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return reasonList.size();
    }

    @Override
    public Object getItem(int position) {
        return reasonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row needs no holder or reset because its only content, the text, is replaced
        // below.
        if (convertView == null) {
            // The row layout's root is the TextView itself.
            convertView = layoutInflater.inflate(R.layout.text_item_layout, null);
        }
        ((TextView) convertView).setText(reasonList.get(position).reason_info);
        return convertView;
    }
}
