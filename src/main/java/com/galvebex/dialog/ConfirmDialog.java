package com.galvebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;

/**
 * 确认对话框（如删除银行卡、加油卡）：确定时先关闭再回调监听，取消只关闭。
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView messagesView;
    private View.OnClickListener onClickListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog_layout);
        messagesView = (TextView) findViewById(R.id.messages_tv);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    public void show(String messages) {
        show();
        messagesView.setText(messages);
    }

    @Override
    public void onClick(View v) {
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
