/*
 * Swaps only the header layout that TextHeaderActivity.setContentView inflates; everything else is
 * inherited.
 */
package com.galvebex.ui.base;

import com.galvebex.R;

/**
 * 标题栏右侧为图片按钮(right2)的Activity基类，由子类注册其点击
 */
public abstract class ImageHeaderActivity extends TextHeaderActivity {

    @Override
    protected int getHeaderLayout() {
        return R.layout.image_header_layout;
    }
}
