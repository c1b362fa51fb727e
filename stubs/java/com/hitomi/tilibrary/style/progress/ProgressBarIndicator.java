/*
 * Stand-in for Transferee (com.hitomi.tilibrary): the loading progress shown on each picture of
 * the viewer.
 */
package com.hitomi.tilibrary.style.progress;

import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 大图加载进度：每页中间一条进度条，加载结束后隐藏。
 */
public class ProgressBarIndicator {
    private final SparseArray<ProgressBar> mProgressBars = new SparseArray<>();

    /**
     * Adds the progress bar of the page at position to that page.
     */
    public void attach(int position, FrameLayout parent) {
        ProgressBar progressBar = new ProgressBar(parent.getContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int width = Math.round(160 * parent.getResources().getDisplayMetrics().density);
        parent.addView(progressBar, new FrameLayout.LayoutParams(width,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mProgressBars.put(position, progressBar);
    }

    /**
     * @param progress 0..100
     */
    public void onProgress(int position, int progress) {
        ProgressBar progressBar = mProgressBars.get(position);
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Loading has ended (loaded, failed or cancelled): the bar goes away.
     */
    public void onFinish(int position) {
        ProgressBar progressBar = mProgressBars.get(position);
        if (progressBar != null) {
            progressBar.setVisibility(ProgressBar.GONE);
            mProgressBars.remove(position);
        }
    }
}
