/*
 * Uses help_guhua_pay_layout6 with is_context replaced by a fixed question asking whether to
 * remove this content from favourites. The button choice goes to OnItemSpeAfterMarket, and then
 * the dialog closes.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;

public class LoginMarketDialog7 extends Dialog {

    private Activity mContext;
    private OnItemSpeAfterMarket onCall;

    /**
     * Created this way the dialog has no callback, and clicks only dismiss it.
     */
    public LoginMarketDialog7(Context context) {
        super(context, R.style.dialog);
    }

    public LoginMarketDialog7(Activity context, OnItemSpeAfterMarket onItemSpeAfterMarket) {
        super(context, R.style.dialog);
        mContext = context;
        onCall = onItemSpeAfterMarket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_guhua_pay_layout6);

        TextView is_context = findViewById(R.id.is_context);
        // This runs after setContentView, because findViewById can find the is_context view only
        // after inflation.
        is_context.setText("是否取消对该内容的收藏");

        findViewById(R.id.baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCall != null) {
                    // Confirm is reported as which = 1 and type "1"; cancel as 2 and "2".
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

        // An outside tap closes the dialog without any report to the caller.
        setCanceledOnTouchOutside(true);
    }

    public interface OnItemSpeAfterMarket {
        void onAfterMarket(int which, String type);
    }
}
