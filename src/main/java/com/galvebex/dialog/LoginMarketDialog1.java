/*
 * Shows a two-button dialog built from help_guhua_pay_layout1 and reports the pressed button
 * through OnItemSpeAfterMarket. Each button notifies the callback if one was given, then dismisses
 * the dialog.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galvebex.R;

public class LoginMarketDialog1 extends Dialog {

    private Activity mContext;
    private OnItemSpeAfterMarket onCall;

    /**
     * With this constructor no callback is stored, so both buttons only close the dialog.
     */
    public LoginMarketDialog1(Context context) {
        super(context, R.style.dialog);
    }

    public LoginMarketDialog1(Activity context, OnItemSpeAfterMarket onItemSpeAfterMarket) {
        super(context, R.style.dialog);
        mContext = context;
        onCall = onItemSpeAfterMarket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_guhua_pay_layout1);

        findViewById(R.id.baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCall != null) {
                    // baocun reports which = 1 with type "1" and cancel reports 2 with "2", so the
                    // caller can branch on either argument.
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

        // Closing by an outside tap skips the callback, so the caller hears nothing in that case.
        setCanceledOnTouchOutside(true);
    }

    public interface OnItemSpeAfterMarket {
        void onAfterMarket(int which, String type);
    }
}
