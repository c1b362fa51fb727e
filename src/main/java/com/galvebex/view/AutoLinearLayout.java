package com.galvebex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galvebex.view.condition.WarpLinearLayout;

/**
 * 自动换行布局，同 {@link WarpLinearLayout}（OnConditionClickListener 也由它而来）。
 */
public class AutoLinearLayout extends WarpLinearLayout {

    public AutoLinearLayout(Context context) {
        super(context);
    }

    /**
     * Needed for inflation from XML. Both constructors only pass through; all layout comes from
     * WarpLinearLayout.
     */
    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
