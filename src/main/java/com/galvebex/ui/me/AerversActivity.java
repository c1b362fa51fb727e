/*
 * Customer service screen. CallTel asks for the CALL_PHONE permission under id 1. When
 * permissionSuccess reports id 1, it opens the dialer prefilled with a fixed number, started in a
 * new task.
 */
package com.galvebex.ui.me;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galvebex.R;
import com.galvebex.ui.base.TextHeaderActivity;

/**
 * 我的客服
 */
public class AerversActivity extends TextHeaderActivity {


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_server);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "我的客服");
    }

    @Override
    public void initView() {

    }

    public void CallTel(View view) {
        // Id 1 must match the case in permissionSuccess, or the granted permission leads to no
        // action.
        requestPermission(new String[]{Manifest.permission.CALL_PHONE}, 1);
    }

    @Override
    public void permissionSuccess(int who) {
        super.permissionSuccess(who);
        switch (who) {
            case 1:
                // ACTION_DIAL only fills in the number; the user still has to place the call.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }
}
