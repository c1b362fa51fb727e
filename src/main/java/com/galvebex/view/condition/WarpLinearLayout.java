/*
 * Lays children out in wrapping rows and can make them act as selectable labels. onMeasure walks
 * the visible children in order, adding each margin-inclusive width to the current row and
 * starting a new row when it would pass the width inside the padding; rows stack by their tallest
 * child. onLayout repeats the same walk with the measured sizes to place each child, so the two
 * passes must keep the same wrap rule. initEvents attaches click listeners that change selection
 * according to mutiselect and then notify conditionClickListener.
 */
package com.galvebex.view.condition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自动换行布局：子 View 从左到右排列，一行放不下时换到下一行（间距用子 View 的 margin）。
 * After initEvents the children act as selectable labels: single select by default, or toggles
 * when setMutiselect(true); each click reports the label's tag to the OnConditionClickListener.
 */
public class WarpLinearLayout extends LinearLayout {

    private boolean mutiselect;
    private OnConditionClickListener conditionClickListener;

    public WarpLinearLayout(Context context) {
        super(context);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every child lands on one row.
        int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        // Children get an unspecified height so each takes its natural height; their width still
        // comes from the parent spec through measureChildWithMargins.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, childHeightSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test puts a child wider than the row on a row of its own instead
            // of leaving an empty row before it. Example: maxLine 200 and children 80, 80 and 80
            // wide: the third makes 240 > 200, so it starts row two.
            if (lineWidth > 0 && lineWidth + w > maxLine) {
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row is never closed inside the loop, so its height is added here; with no
        // visible children this adds 0.
        totalHeight += lineHeight;

        // usedWidth is the widest row; resolveSize keeps the result within an AT_MOST or EXACTLY
        // spec.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same rule as onMeasure: x starts after the left padding, so x + w > maxRight is the
            // same test as lineWidth + w > width inside the padding.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins are added here around the measured size, while the step by w keeps them in
            // the row advance.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * true: 多选（点击切换选中）；false（默认）: 单选。
     */
    public void setMutiselect(boolean mutiselect) {
        this.mutiselect = mutiselect;
    }

    public void setConditionClickListener(OnConditionClickListener listener) {
        this.conditionClickListener = listener;
    }

    /**
     * 给当前的子 View 设置点击事件；之后再加的子 View 不参与。
     */
    public void initEvents() {
        for (int i = 0; i < getChildCount(); i++) {
            // Only children present now get listeners; calling again sets new listeners on the
            // same children.
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Multiselect toggles the clicked label; single select marks only the clicked
                    // child and clears all others, so clicking the selected label leaves it
                    // selected.
                    if (mutiselect) {
                        v.setSelected(!v.isSelected());
                    } else {
                        for (int j = 0; j < getChildCount(); j++) {
                            getChildAt(j).setSelected(getChildAt(j) == v);
                        }
                    }
                    if (conditionClickListener != null) {
                        // Reports the state after the change and the child's tag, which is null if
                        // no tag was set.
                        conditionClickListener.onConditionClick(v.isSelected(), v.getTag());
                    }
                }
            });
        }
    }

    /**
     * 清除所有选中
     */
    public void clearConditionClick() {
        // Only changes the selected state; the listener is not notified.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    public interface OnConditionClickListener {
        /**
         * @param select whether the clicked label is selected now
         * @param object the clicked label's tag
         */
        void onConditionClick(boolean select, Object object);
    }
}
