/*
 * Lets callers pass only the message text; the title is always the fixed prompt string.
 */
package com.galvebex.dialog;

import android.content.Context;

/**
 * 确认对话框（如删除银行卡、加油卡）：标题为“提示”的OrderConfirmDialog
 */
public class ConfirmDialog extends OrderConfirmDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void show(String messages) {
        show("提示", messages);
    }
}
