/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout): a bottom tab bar with icons, titles and
 * message badges; only the members this app calls.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 底部标签栏：每个标签是图标加标题，选中的标签用选中图标和主题色标题；标签右上角可显示消息数。
 * Tapping another tab selects it and calls onTabSelect; tapping the current tab calls
 * onTabReselect. setCurrentTab only changes what is shown.
 */
public class CommonTabLayout extends LinearLayout {
    /**
     * The colours are fixed in this stub: the XML attributes are not read, unlike FlycoTabLayout,
     * which styles its tabs from its tl_ attributes.
     */
    private static final int SELECTED_COLOR = 0xFFE53935;
    private static final int UNSELECTED_COLOR = 0xFF999999;

    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private final ArrayList<ImageView> mIcons = new ArrayList<>();
    private final ArrayList<TextView> mTitles = new ArrayList<>();
    private final ArrayList<TextView> mBadges = new ArrayList<>();
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * An empty list is accepted here and leaves an empty bar, unlike FlycoTabLayout, which throws
     * IllegalStateException for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        mTabEntities.clear();
        mTabEntities.addAll(tabEntities);
        removeAllViews();
        mIcons.clear();
        mTitles.clear();
        mBadges.clear();
        for (int i = 0; i < mTabEntities.size(); i++) {
            addView(createTab(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            setMsgMargin(i, 0, 0);
        }
        if (mCurrentTab >= mTabEntities.size()) {
            mCurrentTab = 0;
        }
        updateTabs();
    }

    private View createTab(final int position) {
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        content.addView(icon, new LayoutParams(dp(24), dp(24)));
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setText(mTabEntities.get(position).getTabTitle());
        content.addView(title);

        TextView badge = new TextView(context);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setTextColor(0xFFFFFFFF);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setMinHeight(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setColor(0xFFFF3B30);
        badgeBackground.setCornerRadius(dp(8));
        badge.setBackground(badgeBackground);
        badge.setVisibility(GONE);

        FrameLayout tab = new FrameLayout(context);
        tab.addView(content, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tab.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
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
        mIcons.add(icon);
        mTitles.add(title);
        mBadges.add(badge);
        return tab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < mTabEntities.size(); i++) {
            boolean selected = i == mCurrentTab;
            CustomTabEntity entity = mTabEntities.get(i);
            mIcons.get(i).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            mTitles.get(i).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }

    /**
     * 显示消息数：大于 99 显示 "99+"，0 及以下只显示一个小红点。
     */
    public void showMsg(int position, int num) {
        TextView badge = mBadges.get(position);
        badge.setText(num > 99 ? "99+" : num > 0 ? String.valueOf(num) : "");
        if (num <= 0) {
            badge.setMinWidth(dp(8));
            badge.setMinHeight(dp(8));
        } else {
            badge.setMinWidth(dp(16));
            badge.setMinHeight(dp(16));
        }
        badge.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        mBadges.get(position).setVisibility(GONE);
    }

    /**
     * Moves the badge from its place at the icon's top right corner.
     *
     * @param leftPadding   dp to the right (negative: to the left)
     * @param bottomPadding dp upwards
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        TextView badge = mBadges.get(position);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) badge.getLayoutParams();
        params.leftMargin = dp(20 + leftPadding);
        params.topMargin = Math.max(0, dp(4 - bottomPadding));
        badge.setLayoutParams(params);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
