/*
 * Holds three on/off switch images for message settings, and each one flips on a tap. initView
 * makes the activity the click listener for all three. onClick inverts the tapped switch's flag
 * and swaps its image between switch_off and wwitch_on.
 */
package com.galvebex.ui.me;

import android.view.View;
import android.widget.ImageView;

import com.galvebex.R;
import com.galvebex.ui.base.TextHeaderActivity;

/**
 * 消息设置
 */

public class MessagesSettingActivity extends TextHeaderActivity {
    private ImageView iv_1, iv_2, iv_3;
    /**
     * Starting states: the first two switches are on and the third is off. initView sets no image,
     * so the picture shown before the first tap comes from the layout.
     */
    private boolean isIv1 = true;
    private boolean isIv2 = true;
    private boolean isIv3 = false;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_setting_account3);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "消息设置");
    }

    @Override
    public void initView() {
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_3 = (ImageView) findViewById(R.id.iv_3);


        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, then the view id picks which flag to flip. For example,
        // the first tap on iv_3 sets isIv3 to true and shows wwitch_on.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_1:
                if (isIv1) {
                    isIv1 = false;
                    iv_1.setImageResource(R.mipmap.switch_off);
                } else {
                    isIv1 = true;
                    iv_1.setImageResource(R.mipmap.wwitch_on);
                }
                break;
            case R.id.iv_2:
                if (isIv2) {
                    isIv2 = false;
                    iv_2.setImageResource(R.mipmap.switch_off);
                } else {
                    isIv2 = true;
                    iv_2.setImageResource(R.mipmap.wwitch_on);
                }
                break;
            case R.id.iv_3:
                if (isIv3) {
                    isIv3 = false;
                    iv_3.setImageResource(R.mipmap.switch_off);
                } else {
                    isIv3 = true;
                    iv_3.setImageResource(R.mipmap.wwitch_on);
                }
                break;

        }
    }
}
