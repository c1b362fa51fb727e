/*
 * Shows a fixed payment-result layout with a close icon on the left and a "done" button in the
 * theme colour on the right; tapping done closes the screen.
 */
package com.galvebex.ui.support_system.help_center;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.galvebex.R;
import com.galvebex.ui.base.TextHeaderActivity;

public class PaySuccessActivity extends TextHeaderActivity {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "结果详情", "完成");
        setLeftImg(R.mipmap.login_close_ico);
        right.setTextColor(ContextCompat.getColor(this, R.color.colorTheme));
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        // Closing is the only action here, and it returns to whichever screen is below on the back
        // stack.
        finish();
    }
}
