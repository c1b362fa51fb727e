/*
 * Stand-in for Transferee (com.hitomi.tilibrary): the "page / count" text of the viewer.
 */
package com.hitomi.tilibrary.style.index;

import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 大图页码：顶部居中显示“当前页/总页数”，翻页时更新。
 */
public class NumberIndexIndicator {
    private TextView mIndexView;

    /**
     * Adds the page number text to the viewer.
     */
    public void attach(FrameLayout parent) {
        mIndexView = new TextView(parent.getContext());
        mIndexView.setTextColor(0xFFFFFFFF);
        mIndexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = Math.round(24 * parent.getResources().getDisplayMetrics().density);
        parent.addView(mIndexView, params);
    }

    /**
     * Shows the pager's current page and follows its page changes.
     */
    public void onShow(final ViewPager viewPager) {
        final int count = viewPager.getAdapter().getCount();
        mIndexView.setText((viewPager.getCurrentItem() + 1) + "/" + count);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndexView.setText((position + 1) + "/" + count);
            }
        });
    }
}
