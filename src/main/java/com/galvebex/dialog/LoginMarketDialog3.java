/*
 * Shows a two-button dialog from help_guhua_pay_layout5 and passes the pressed button to
 * OnItemSpeAfterMarket. Each click notifies the callback if one exists and then dismisses the
 * dialog.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galvebex.R;

public class LoginMarketDialog3 extends Dialog {

    private Activity mContext;
    private OnItemSpeAfterMarket onCall;

    /**
     * Only the theme is set here, so onCall stays null and the buttons just dismiss.
     */
    public LoginMarketDialog3(Context context) {
        super(context, R.style.dialog);
    }

    public LoginMarketDialog3(Activity context, OnItemSpeAfterMarket onItemSpeAfterMarket) {
        super(context, R.style.dialog);
        mContext = context;
        onCall = onItemSpeAfterMarket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_guhua_pay_layout5);

        findViewById(R.id.baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCall != null) {
                    // The baocun button sends which = 1 with type "1"; the cancel button below
                    // sends 2 and "2".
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

        // An outside tap also closes the dialog but does not reach onCall.
        setCanceledOnTouchOutside(true);
    }

    public interface OnItemSpeAfterMarket {
        void onAfterMarket(int which, String type);
    }
}
