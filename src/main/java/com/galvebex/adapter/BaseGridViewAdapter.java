/*
 * Grid adapter base that keeps the list base's paged loading and only forwards the constructor.
 */
package com.galvebex.adapter;

import android.app.Activity;

/**
 * 网格适配器基类：与列表相同的按页加载，刷新视图为PullToRefreshGridView
 */
public abstract class BaseGridViewAdapter<T> extends BaseListViewAdapter<T> {

    public BaseGridViewAdapter(Activity context, boolean loadData) {
        super(context, loadData);
    }
}
