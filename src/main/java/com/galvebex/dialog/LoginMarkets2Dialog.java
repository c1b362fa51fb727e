/*
 * Shows a two-button dialog from help_guhua_pay_layout3 and reports the choice to
 * OnItemSpeAfterMarket. The callback runs first if present, then the dialog dismisses.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galvebex.R;

public class LoginMarkets2Dialog extends Dialog {

    private Activity mContext;
    private OnItemSpeAfterMarket onCall;

    /**
     * This constructor sets no callback, so the buttons only dismiss.
     */
    public LoginMarkets2Dialog(Context context) {
        super(context, R.style.dialog);
    }

    public LoginMarkets2Dialog(Activity context, OnItemSpeAfterMarket onItemSpeAfterMarket) {
        super(context, R.style.dialog);
        mContext = context;
        onCall = onItemSpeAfterMarket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_guhua_pay_layout3);

        findViewById(R.id.baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCall != null) {
                    // baocun yields which = 1 with type "1"; cancel yields 2 with "2".
                    onCall.onAfterMarket(1, "1");
                }
                dismiss();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCall != null) {
                    onCall.onAfterMarket(2, "2");
                }
                dismiss();
            }
        });

        // An outside tap also dismisses the dialog, and it bypasses onCall.
        setCanceledOnTouchOutside(true);
    }

    public interface OnItemSpeAfterMarket {
        void onAfterMarket(int which, String type);
    }
}
