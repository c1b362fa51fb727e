/*
 * A two-button dialog that reports which button was pressed and then closes. The baocun button
 * sends 1 with "1", the cancel button sends 2 with "2", and an outside tap closes it with no
 * callback.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galvebex.R;

public class LoginMarketDialog extends Dialog {
    private OnItemSpeAfterMarket onCall;

    /**
     * No callback is set by this constructor, so both buttons only dismiss.
     */
    public LoginMarketDialog(Context context) {
        super(context, R.style.dialog);
    }

    private Activity mContext;

    public LoginMarketDialog(Activity context,
                             OnItemSpeAfterMarket onItemSpeAfterMarket) {
        super(context, R.style.dialog);
        mContext = context;
        onCall = onItemSpeAfterMarket;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_guhua_pay_layout);
        findViewById(R.id.baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCall != null) {
                    // The callback runs before dismiss, so the caller acts while the dialog is
                    // still showing.
                    onCall.onAfterMarket(1,"1");
                }
                dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCall != null) {
                    onCall.onAfterMarket(2,"2");
                }
                dismiss();
            }
        });

        setCanceledOnTouchOutside(true);
    }

    /**
     * The int and the string always carry matching values, 1 with "1" or 2 with "2".
     */
    public interface OnItemSpeAfterMarket {
        void onAfterMarket(int i,String type);
    }
}
