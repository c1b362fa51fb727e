/*
 * Shows a horizontally scrolling row of text tabs in which one tab at a time is drawn in the
 * selected colors, including its line_horizontal view. init reads the colors, the visible-tab
 * count and the divider flag from XML once, and setDefu can later replace the count with a value
 * of at most 4. setTabs clears the row and calls addTab for each string, giving each tab an equal
 * share of the screen width. A tap on another tab, or setCurrentPosition, moves the highlight and
 * reports the new index to OnTabItemClickListener. getCurrentPosition returns currentPositionGo,
 * which both of them update.
 */
package com.galvebex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.utils.DensityUtils;

import java.util.List;

public class CategoryTabStrip3 extends HorizontalScrollView {

    /**
     * The scroll view's only child; child i is the tab for list index i, and every lookup by index
     * relies on that.
     */
    private LinearLayout tabsContainer;

    //是否显示单分割线
    private boolean showDivider = true;

    //默认规定数量
    private int defaultCount = 4;

    /**
     * Index drawn as selected; a tap unhighlights the child at this index before overwriting it.
     */
    private int currentPosition = 0;

    /**
     * The value getCurrentPosition returns. Clicks and setCurrentPosition update it.
     */
    private int currentPositionGo = 0;

    private int tabCount = 0;

    private float currentPositionOffset = 0f;

    private Rect indicatorRect;

    private int scrollOffset = 10;

    private int defaultSelectTextColor;

    private int defaultUnselectTextColor;

    private int defaultSelectBackgroundColor;

    private int defaultUnselectBackgroundColor;

    private LayoutInflater mLayoutInflater;
    /**
     * Shared by every tab of the current list; it is created in setTabs before addTab reads it.
     */
    private LinearLayout.LayoutParams itemTabLayoutParams;
    
    public CategoryTabStrip3(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    /**
     * Caps the count at 4, so 6 becomes 4 and 2 stays 2. There is no lower bound, and 0 would make
     * setTabs divide by zero. The new value takes effect on the next setTabs call, where tab
     * widths are computed.
     */
    public void setDefu(int defaultCount){
        if(defaultCount>4){
            this.defaultCount=4;
        }else{
            this.defaultCount=defaultCount;
        }
    }
    public CategoryTabStrip3(Context context) {
        this(context, null);
    }
    public CategoryTabStrip3(Context context,AttributeSet attrs) {
        this(context, attrs,0);
    }
    // 更新方法添加自己的自定义属性
    private void init(Context context,AttributeSet attrs) {

        // Values are read by position in the R.styleable.CategoryTabStrip array. A missing count
        // attribute gives 3 and replaces the field's initial 4 on every construction, so a count
        // of 4 arrives only through the attribute or setDefu.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.CategoryTabStrip, 0, 0);

        //默认分类数
        defaultCount = ta.getInt(0, 3);

        //设置选择颜色
        this.defaultSelectTextColor = ta.getColor(1, Color.parseColor("#ffffff"));

        //设置未选择颜色
        this.defaultUnselectTextColor = ta.getColor(2, Color.parseColor("#333333"));

        //设置选择背景色
        this.defaultSelectBackgroundColor = ta.getColor(3, Color.parseColor("#3cb1f7"));

        //设置未选择背景色
        this.defaultUnselectBackgroundColor = ta.getColor(4, Color.parseColor("#ffffff"));

        //是否显示右侧边框线
        showDivider = ta.getBoolean(6, true);

        ta.recycle();

        this.mLayoutInflater = LayoutInflater.from(getContext());
        indicatorRect = new Rect();

        setFillViewport(true);
        setWillNotDraw(false);

        // HorizontalScrollView takes a single direct child, so all tabs go into this horizontal
        // LinearLayout.
        tabsContainer = new LinearLayout(getContext());
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        scrollOffset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
    }
    private OnTabItemClickListener onTabItemClickListener;

    public void setOnTabItemClickListener(OnTabItemClickListener onTabItemClickListener) {
        this.onTabItemClickListener = onTabItemClickListener;
    }
    /**
     * 设置tabs
     */
    public void setTabs(List<String> a_strList) {
        // A null or empty list leaves the current tabs untouched, and it keeps tabCount from being
        // a zero divisor.
        if (a_strList == null || a_strList.isEmpty()) return;
        tabCount = a_strList.size();
        // Each tab gets the screen width divided by the smaller of tabCount and defaultCount. With
        // a width of 1080 and the default 3, four tabs get 360 each and the row scrolls, while two
        // tabs get 540 each.
        int itemWidth = DensityUtils.getScreenWidth(getContext()) / (tabCount < defaultCount ? tabCount : defaultCount);

        itemTabLayoutParams = new LinearLayout.LayoutParams(
                itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        // Existing children are removed first, so each new tab is inserted at index i of an
        // empty row.
        tabsContainer.removeAllViews();
        // Matches addTab, which styles tab 0 as selected.
        currentPosition = 0;
        for (int i = 0; i < tabCount; i++) {
            addTab(i, a_strList.get(i));
        }
    }

    private void addTab(final int position, String a_str) {
        // Inflated without a parent, so the itemTabLayoutParams passed to addView decide the size.
        final LinearLayout tab = (LinearLayout) mLayoutInflater.inflate(R.layout.category_tab, null);
        final TextView category_text = (TextView) tab.findViewById(R.id.category_text);
        View line_horizontal = tab.findViewById(R.id.line_horizontal);
        View line = tab.findViewById(R.id.line);

        line.setVisibility(showDivider ? VISIBLE : GONE);

        category_text.setText(a_str);
        category_text.setGravity(Gravity.CENTER);
        category_text.setSingleLine();
        category_text.setFocusable(true);

        // The index is stored as a string and parsed back on a tap; position 1 becomes the tag
        // "1".
        tab.setTag(position + "");
        if (position == 0) {
            currentPositionGo = 0;
            //选中效果
            tab.setBackgroundColor(defaultSelectBackgroundColor);
            category_text.setTextColor(defaultSelectTextColor);
            line_horizontal.setBackgroundColor(defaultSelectTextColor);
        } else {
            //未选中效果
            tab.setBackgroundColor(defaultUnselectBackgroundColor);
            category_text.setTextColor(defaultUnselectTextColor);
            line_horizontal.setBackgroundColor(defaultUnselectBackgroundColor);
        }


        tab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the tab that is already selected changes nothing and fires no callback.
                if (currentPosition != position) {
                    category_text.setSelected(true);

                    currentPositionGo = position;

                    //选中效果
                    tab.setBackgroundColor(defaultSelectBackgroundColor);
                    category_text.setTextColor(defaultSelectTextColor);
                    line_horizontal.setBackgroundColor(defaultSelectTextColor);


                    //上个选中item设置为未选效果
                    if (tabsContainer.getChildAt(currentPosition) != null) {
                        // currentPosition still holds the old index here, so these lines restyle
                        // the previous tab and must run before the reassignment below. The
                        // surrounding null check skips them when that index has no child. The
                        // casts expect the tab's child 0 to be a LinearLayout holding the TextView
                        // at 0 and the bar at 1.
                        tabsContainer.getChildAt(currentPosition).setBackgroundColor(defaultUnselectBackgroundColor);
                        ((TextView) ((LinearLayout) ((LinearLayout) tabsContainer.getChildAt(currentPosition)).getChildAt(0)).getChildAt(0)).setTextColor(defaultUnselectTextColor);
                        ((LinearLayout) ((LinearLayout) tabsContainer.getChildAt(currentPosition)).getChildAt(0)).getChildAt(1).setBackgroundColor(defaultUnselectBackgroundColor);
                    }

                    // Equals position, because the tag holds position as a string, so the listener
                    // receives the new index.
                    currentPosition = Integer.parseInt((String) tab.getTag());
                    if (onTabItemClickListener != null) {
                        onTabItemClickListener.onTabItemClickListener(currentPosition);
                    }
                }
            }
        });

        tabsContainer.addView(tab, position, itemTabLayoutParams);
    }

    public interface OnTabItemClickListener {
        public void onTabItemClickListener(int position);
    }

    public int getCurrentPosition() {
        return currentPositionGo;
    }

    /**
     * Recolors every tab, so the result does not depend on the previous highlight, and fires the
     * listener even if the index is unchanged. An index outside the tab range is still stored and
     * reported, but it highlights no tab.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        currentPositionGo = currentPosition;

        //所有item恢复初始效果
        int j = tabsContainer.getChildCount();
        for (int i = 0; i < j; i++) {
            LinearLayout _childLayout = (LinearLayout) tabsContainer
                    .getChildAt(i);
            TextView _textView = (TextView) ((LinearLayout) _childLayout
                    .getChildAt(0)).getChildAt(0);

            View _view = ((LinearLayout) ((LinearLayout) tabsContainer
                    .getChildAt(i)).getChildAt(0)).getChildAt(1);

            if (i == currentPosition) {
                //选中效果
                _childLayout.setBackgroundColor(defaultSelectBackgroundColor);
                _textView.setTextColor(defaultSelectTextColor);
                // The selected tab's bar gets defaultSelectTextColor, the same color that addTab
                // and a tap give it.
                _view.setBackgroundColor(defaultSelectTextColor);
            } else {
                //未选中效果
                _childLayout.setBackgroundColor(defaultUnselectBackgroundColor);
                _textView.setTextColor(defaultUnselectTextColor);
                _view.setBackgroundColor(defaultUnselectBackgroundColor);
            }
        }
        if (onTabItemClickListener != null) {
            onTabItemClickListener.onTabItemClickListener(currentPosition);
        }
    }
}
