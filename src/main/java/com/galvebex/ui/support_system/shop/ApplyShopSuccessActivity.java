/*
 * Confirmation screen shown once a shop application is submitted. Its single button moves on to
 * ApplyShopUpdateDetailsActivity.
 */
package com.galvebex.ui.support_system.shop;

import android.content.Intent;
import android.view.View;

import com.galvebex.R;
import com.galvebex.ui.base.TextHeaderActivity;

public class ApplyShopSuccessActivity extends TextHeaderActivity {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_apply_shop_success);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "提交申请", "");
    }

    @Override
    public void initView() {
        findViewById(R.id.commit_applyshop_tv).setOnClickListener(this);
    }

    @Override
    public void performClick(View v) {
        super.performClick(v);
        switch (v.getId()) {
            case R.id.commit_applyshop_tv:
                Intent intent = new Intent(ApplyShopSuccessActivity.this, ApplyShopUpdateDetailsActivity.class);
                startActivity(intent);
                // Finishing removes this confirmation from the back stack, so pressing back from
                // the next screen does not return here.
                finish();
                break;
            default:
                break;
        }
    }

}
