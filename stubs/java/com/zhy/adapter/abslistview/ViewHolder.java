/*
 * Stand-in for base-adapter (com.zhy.adapter.abslistview, hongyangAndroid): the row holder of
 * CommonAdapter.
 */
package com.zhy.adapter.abslistview;

import android.util.SparseArray;
import android.view.View;

/**
 * 一行视图的持有者，按 id 缓存找到的子视图。
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    ViewHolder(View convertView) {
        mConvertView = convertView;
        convertView.setTag(this);
    }

    View getConvertView() {
        return mConvertView;
    }

    /**
     * The child view with this id in the row.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}
