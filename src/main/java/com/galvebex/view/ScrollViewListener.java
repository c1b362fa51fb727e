/*
 * Callback for scroll changes of an ObservableScrollView, giving new and old positions.
 */
package com.galvebex.view;

public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
