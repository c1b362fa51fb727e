/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): a
 * ScrollView with pull-down refresh and pull-up load-more.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的 ScrollView；布局里写在它里面的子视图就是滚动的内容。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView view = getRefreshableView();
        View content = view.getChildAt(0);
        // With no child this stub allows a pull from the end, where the library's ScrollView
        // version returns false.
        return content == null || view.getScrollY() >= content.getHeight() - view.getHeight();
    }
}
