/*
 * Shows one text message in a dialog styled by R.style.dialog. On confirm it dismisses itself and
 * reacts to two fixed message texts: one clears the current user when shown and opens
 * LoginActivity when confirmed, and the other finishes the host activity. Callers must use
 * show(String), which creates the views before setting the text. An optional extra click listener
 * runs after the built-in reactions.
 */
package com.galvebex.dialog.network_toast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.ui.LoginActivity;
import com.galvebex.utils.AccountManagerUtils;

public class HelpMessagesDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept as an Activity rather than a plain Context because onClick calls finish on it.
     */
    private Activity mContext;
    private TextView messagesView;
    private View.OnClickListener onClickListener;

    public HelpMessagesDialog(Activity context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messages_dialog_layout);
        messagesView = (TextView) findViewById(R.id.messages_tv);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
    }

    public void show(String messages) {
        // show() must come first: Dialog runs onCreate on the first show, and only then is
        // messagesView assigned, so setting text earlier would hit a null field.
        show();
        messagesView.setText(messages);
        if (!TextUtils.isEmpty(messagesView.getText().toString())
                && messagesView.getText().toString().equals("请登录")) {
            // The user is cleared as soon as this text is shown, before the confirm button is
            // pressed.
            AccountManagerUtils.getInstance().setUser(null);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the checks, but the text stays in messagesView, so the
        // comparisons below still see it.
        dismiss();
        if (!TextUtils.isEmpty(messagesView.getText().toString())
                && messagesView.getText().toString().equals("请登录")) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }

        if (!TextUtils.isEmpty(messagesView.getText().toString())
                && messagesView.getText().toString().equals("商品不存在")) {
            mContext.finish();
        }
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
