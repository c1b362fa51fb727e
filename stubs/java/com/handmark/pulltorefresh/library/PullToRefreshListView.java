/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): a ListView
 * with pull-down refresh and pull-up load-more.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The library gives this list the id android.R.id.list; here the base constructor resets
        // it to NO_ID.
        return new ListView(context, attrs);
    }
}
