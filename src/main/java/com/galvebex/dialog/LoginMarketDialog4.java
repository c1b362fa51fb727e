/*
 * Shows a two-button dialog from help_guhua_pay_layout6 with that layout's own text and returns
 * the choice through OnItemSpeAfterMarket. A click calls the callback when one was given and then
 * dismisses.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galvebex.R;

public class LoginMarketDialog4 extends Dialog {

    private Activity mContext;
    private OnItemSpeAfterMarket onCall;

    /**
     * No callback is kept with this constructor, so clicks only close the dialog.
     */
    public LoginMarketDialog4(Context context) {
        super(context, R.style.dialog);
    }

    public LoginMarketDialog4(Activity context, OnItemSpeAfterMarket onItemSpeAfterMarket) {
        super(context, R.style.dialog);
        mContext = context;
        onCall = onItemSpeAfterMarket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_guhua_pay_layout6);

        findViewById(R.id.baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCall != null) {
                    // Confirm (baocun) is reported as which = 1 with type "1", and cancel as 2
                    // with "2".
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

        // Dismissal by an outside tap happens without any callback.
        setCanceledOnTouchOutside(true);
    }

    public interface OnItemSpeAfterMarket {
        void onAfterMarket(int which, String type);
    }
}
