/*
 * Dialog with a title, a message, and confirm and cancel buttons, both routed to this class's
 * onClick. Use show(title, messages) rather than setting the texts beforehand, because the text
 * views are only looked up in onCreate. Either button dismisses the dialog; only confirm then
 * calls the listener set with setOnClickListener. Tapping outside closes the dialog without
 * calling that listener.
 */
package com.galvebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;

/**
 * 带标题的确认对话框：确定时先关闭再回调监听，取消只关闭。
 */
public class OrderConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messagesView;
    /**
     * Null until set; a confirm with no listener only closes the dialog.
     */
    private View.OnClickListener onClickListener;

    public OrderConfirmDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_confirm_dialog_layout);
        titleView = (TextView) findViewById(R.id.title_tv);
        messagesView = (TextView) findViewById(R.id.messages_tv);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Shows the dialog with the given title and message; onCreate runs inside show, so the views
     * exist when the texts are set.
     */
    public void show(String title, String messages) {
        show();
        titleView.setText(title);
        messagesView.setText(messages);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the dialog is already closing when the listener runs.
        dismiss();
        if (v.getId() == R.id.confirm && onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    /**
     * Called only when the user confirms.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
