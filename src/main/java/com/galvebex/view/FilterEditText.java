package com.galvebex.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 金额输入框：通过 setInputFilter 加上输入限制（如 NumberInputFilter 限制小数位数）。
 */
public class FilterEditText extends EditText {

    public FilterEditText(Context context) {
        super(context);
    }

    public FilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the filter after the ones already set (for example maxLength from the layout), so those
     * keep working.
     */
    public void setInputFilter(InputFilter filter) {
        // Each call appends one more filter after the existing ones, so calling it twice with the
        // same filter applies that filter twice.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        setFilters(filters);
    }
}
