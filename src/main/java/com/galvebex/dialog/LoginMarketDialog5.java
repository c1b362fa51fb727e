/*
 * Uses help_guhua_pay_layout6 but overwrites its is_context text with a fixed prompt saying a
 * deleted letter cannot be recovered and asking to confirm the deletion. The chosen button goes to
 * OnItemSpeAfterMarket before the dialog dismisses itself.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;

public class LoginMarketDialog5 extends Dialog {

    private Activity mContext;
    private OnItemSpeAfterMarket onCall;

    /**
     * Built this way the dialog has no callback, so both buttons only dismiss.
     */
    public LoginMarketDialog5(Context context) {
        super(context, R.style.dialog);
    }

    public LoginMarketDialog5(Activity context, OnItemSpeAfterMarket onItemSpeAfterMarket) {
        super(context, R.style.dialog);
        mContext = context;
        onCall = onItemSpeAfterMarket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_guhua_pay_layout6);

        TextView is_context = findViewById(R.id.is_context);
        // This must run after setContentView, because findViewById finds is_context only once the
        // layout is inflated.
        is_context.setText("信件删除后不可恢复，是否确认删除");

        findViewById(R.id.baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCall != null) {
                    // Confirm sends which = 1 and type "1"; cancel sends 2 and "2".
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

        // An outside tap closes the dialog without calling onCall.
        setCanceledOnTouchOutside(true);
    }

    public interface OnItemSpeAfterMarket {
        void onAfterMarket(int which, String type);
    }
}
