package com.galvebex.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

    protected View headerView;
    protected TextView titleView;
    protected View leftView;
    protected View rightView;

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
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        titleView = (TextView) headerView.findViewById(R.id.header_title);
        leftView = headerView.findViewById(R.id.header_left);
        rightView = headerView.findViewById(R.id.header_right);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    public void initHeaderStyle(HeaderStyle style, String title) {
        initHeaderStyle(style, title, "");
    }

    public void initHeaderStyle(HeaderStyle style, String title, String right) {
        if (headerView == null) {
            return;
        }
        headerView.setVisibility(style == HeaderStyle.NONE ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        rightView.setVisibility(style == HeaderStyle.BOTH ? View.VISIBLE : View.GONE);
        if (rightView instanceof TextView) {
            ((TextView) rightView).setText(right);
        }
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
        if (view == leftView) {
            onBackPressed();
        } else if (view == rightView) {
            onRightClick(view);
        }
    }

    protected void onRightClick(View view) {

    }
}
