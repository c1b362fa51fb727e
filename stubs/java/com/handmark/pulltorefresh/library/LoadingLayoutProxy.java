/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): what
 * getLoadingLayoutProxy returns.
 */
package com.handmark.pulltorefresh.library;

import java.util.ArrayList;
import java.util.List;

/**
 * 同时设置头部和/或尾部的提示文字。
 */
public class LoadingLayoutProxy {
    private final List<LoadingLayout> mLayouts = new ArrayList<>();

    void addLayout(LoadingLayout layout) {
        mLayouts.add(layout);
    }

    /**
     * Shown while pulling, before the pull is far enough.
     */
    public void setPullLabel(CharSequence label) {
        for (LoadingLayout layout : mLayouts) {
            layout.setPullLabel(label);
        }
    }

    /**
     * Shown while refreshing.
     */
    public void setRefreshingLabel(CharSequence label) {
        for (LoadingLayout layout : mLayouts) {
            layout.setRefreshingLabel(label);
        }
    }

    /**
     * Shown once the pull is far enough to refresh on release.
     */
    public void setReleaseLabel(CharSequence label) {
        for (LoadingLayout layout : mLayouts) {
            layout.setReleaseLabel(label);
        }
    }
}
