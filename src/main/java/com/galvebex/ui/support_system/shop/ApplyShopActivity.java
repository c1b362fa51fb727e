/*
 * A tap on the apply button checks the agreement box first. Only when the box is ticked does it
 * open the details page and close this one.
 */
package com.galvebex.ui.support_system.shop;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.galvebex.R;
import com.galvebex.ui.base.TextHeaderActivity;

/**
 * 申请开店第一步：开店须知，同意后进入资料填写（ApplyShopDetailsActivity）。
 */
public class ApplyShopActivity extends TextHeaderActivity {

    private CheckBox apply_shop_agree_cb;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_apply_shop);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "申请开店");
    }

    @Override
    public void initView() {
        apply_shop_agree_cb = (CheckBox) findViewById(R.id.apply_shop_agree_cb);
        findViewById(R.id.apply_shop_tv).setOnClickListener(this);
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.apply_shop_tv:
                // With the box unticked, only a toast shows and nothing is started.
                if (!apply_shop_agree_cb.isChecked()) {
                    showShortToast("请先阅读并同意开店须知");
                    return;
                }
                // 提交成功后资料页会被关闭，本页不再留在返回栈里
                startActivity(new Intent(this, ApplyShopDetailsActivity.class));
                finish();
                break;
        }
    }
}
