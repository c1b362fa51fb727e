/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout): a segmented control of text tabs; only the
 * members this app calls.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * 分段标签：主题色边框里并排的文字标签，选中的标签填充主题色、文字为白色。
 * Tapping another tab selects it and calls onTabSelect; tapping the current tab calls
 * onTabReselect. setCurrentTab only changes what is shown.
 */
public class SegmentTabLayout extends LinearLayout {
    /**
     * This stub always uses this one colour for the border, the selected fill and the unselected
     * text, and reads no XML attributes, unlike FlycoTabLayout, which takes them from its tl_
     * attributes.
     */
    private static final int THEME_COLOR = 0xFFE53935;

    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(1), THEME_COLOR);
        border.setCornerRadius(dp(4));
        setBackground(border);
        setPadding(dp(1), dp(1), dp(1), dp(1));
    }

    /**
     * An empty array is accepted here and gives no tabs, unlike FlycoTabLayout, which throws
     * IllegalStateException for null or empty titles.
     */
    public void setTabData(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentTab != position) {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (mCurrentTab >= titles.length) {
            mCurrentTab = 0;
        }
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabs();
    }

    private void updateTabs() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) getChildAt(i);
            if (i == mCurrentTab) {
                // Rounded on the outer side only, to fit inside the border.
                float left = i == 0 ? dp(3) : 0;
                float right = i == count - 1 ? dp(3) : 0;
                GradientDrawable fill = new GradientDrawable();
                fill.setColor(THEME_COLOR);
                fill.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
                tab.setBackground(fill);
                tab.setTextColor(0xFFFFFFFF);
            } else {
                tab.setBackground(null);
                tab.setTextColor(THEME_COLOR);
            }
        }
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
