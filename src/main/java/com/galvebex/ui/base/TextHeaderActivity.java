/*
 * onCreate calls setContentLayout, initTitleBar and initView in that order. Subclasses must
 * therefore call setContentView inside setContentLayout before the other two touch header or
 * content views. setContentView puts the header above each layout in a vertical LinearLayout. It
 * also hooks the left and right header views into performClick, which passes their clicks to
 * onLeftClick and onRightClick.
 */
package com.galvebex.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;

/**
 * 带标题栏的Activity基类：标题栏在内容之上，左侧返回，右侧文字按钮
 */
public abstract class TextHeaderActivity extends BaseActivity {

    public enum HeaderStyle {
        /** 不显示标题栏 */
        NONE,
        /** 只有返回 */
        LEFT,
        /** 返回与右侧按钮 */
        BOTH
    }

    /**
     * Set by setContentView; until then it is null, and initHeaderStyle returns without doing
     * anything.
     */
    protected View headerView;
    protected TextView left;
    protected TextView title;
    protected TextView right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        initTitleBar();
        initView();
    }

    public abstract void setContentLayout();

    public abstract void initTitleBar();

    public abstract void initView();

    protected int getHeaderLayout() {
        return R.layout.text_header_layout;
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(getHeaderLayout(), root, false);
        root.addView(headerView);
        View content = inflater.inflate(layoutResID, root, false);
        // A height of 0 with weight 1 lets the content fill all the height left below the header.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        title = (TextView) headerView.findViewById(R.id.title);
        left = (TextView) headerView.findViewById(R.id.header_left);
        right = (TextView) headerView.findViewById(R.id.right);
        // These clicks reach BaseActivity.onClick, which calls performClick below.
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    public void initHeaderStyle(HeaderStyle style, String title) {
        // This form gives the right button empty text.
        initHeaderStyle(style, title, "");
    }

    public void initHeaderStyle(HeaderStyle style, String title, String right) {
        if (headerView == null) {
            return;
        }
        if (style == HeaderStyle.NONE) {
            // 无标题栏的界面自己的title等控件不被标题栏的同名id遮住
            ((ViewGroup) headerView.getParent()).removeView(headerView);
            return;
        }
        this.title.setText(title);
        // BOTH shows the right view; LEFT hides it with GONE. The title is set in both cases.
        this.right.setVisibility(style == HeaderStyle.BOTH ? View.VISIBLE : View.GONE);
        this.right.setText(right);
    }

    /**
     * 左侧按钮的图标
     */
    public void setLeftImg(int resId) {
        // Puts the icon at the start of the left view and clears the other three drawables.
        left.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
        if (view == left) {
            onLeftClick(view);
        } else if (view == right) {
            onRightClick(view);
        }
    }

    /**
     * Defaults to the back action; subclasses override it to step in first.
     */
    protected void onLeftClick(View view) {
        onBackPressed();
    }

    protected void onRightClick(View view) {

    }
}
