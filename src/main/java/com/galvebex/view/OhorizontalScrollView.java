/*
 * Forwards each scroll change of a HorizontalScrollView to one optional HScrollViewListener,
 * passing the view with the new and old offsets; while none is set, scrolling still works but
 * nothing is reported.
 */
package com.galvebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports every scroll change to its {@link HScrollViewListener}.
 */
public class OhorizontalScrollView extends HorizontalScrollView {

    private HScrollViewListener scrollViewListener;

    public OhorizontalScrollView(Context context) {
        super(context);
    }

    public OhorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null stops the reports.
     */
    public void setScrollViewListener(HScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The superclass handling runs before the listener is told.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
