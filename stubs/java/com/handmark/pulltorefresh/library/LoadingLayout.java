/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): the
 * header/footer view of PullToRefreshBase.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 头部/尾部提示：一个小进度圈（只在刷新时显示）和一行随拉动状态变化的文字。
 */
class LoadingLayout extends LinearLayout {
    static final int PULL = 0;
    static final int RELEASE = 1;
    static final int REFRESHING = 2;

    private final ProgressBar mProgress;
    private final TextView mLabel;
    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel;
    private int mState = PULL;

    LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel,
                  CharSequence refreshingLabel) {
        super(context);
        mPullLabel = pullLabel;
        mReleaseLabel = releaseLabel;
        mRefreshingLabel = refreshingLabel;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mLabel = new TextView(context);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLabel.setTextColor(0xFF666666);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.leftMargin = Math.round(8 * getResources().getDisplayMetrics().density);
        addView(mProgress);
        addView(mLabel, labelParams);
        setState(PULL);
    }

    void setPullLabel(CharSequence label) {
        mPullLabel = label;
        setState(mState);
    }

    void setReleaseLabel(CharSequence label) {
        mReleaseLabel = label;
        setState(mState);
    }

    void setRefreshingLabel(CharSequence label) {
        mRefreshingLabel = label;
        setState(mState);
    }

    /**
     * @param state PULL, RELEASE or REFRESHING
     */
    void setState(int state) {
        mState = state;
        // Only the small progress circle and the text are shown; the library's loading layouts
        // also show an image that rotates or flips as the pull goes on.
        mProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
        mLabel.setText(state == PULL ? mPullLabel : state == RELEASE ? mReleaseLabel : mRefreshingLabel);
    }
}
