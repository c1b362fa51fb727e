/*
 * Offers four fuel-card options in a dialog. Tapping one passes a fixed type number and a display
 * name to the callback, then closes the dialog. The type numbers run from 1 to 4, but the rows are
 * not bound in that order, and the receiver decides what each number means. With the one-argument
 * constructor no callback is set, so taps only close the dialog.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galvebex.R;

/**
 * 加油卡类型选择
 */
public class HelpJiaYouPayMarketDialog extends Dialog {
    private Activity mContext;
    private LinearLayout shihua_ll, shiyou_ll, shihua2_ll, shiyou2_ll;

    private OnItemSpeAfterMarket onCall;

    public HelpJiaYouPayMarketDialog(Context context) {
        super(context, R.style.dialog);
    }

    public HelpJiaYouPayMarketDialog(Activity context, OnItemSpeAfterMarket onItemSpeAfterMarket) {
        super(context, R.style.dialog);
        mContext = context;
        onCall = onItemSpeAfterMarket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_jiayou_pay_layout);
        shihua_ll = (LinearLayout) findViewById(R.id.shihua_ll);
        shihua2_ll = (LinearLayout) findViewById(R.id.shihua2_ll);
        shiyou2_ll = (LinearLayout) findViewById(R.id.shiyou2_ll);
        shiyou_ll = (LinearLayout) findViewById(R.id.shiyou_ll);

        shihua_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCall != null) {
                    // The type number and its label are sent together, so the receiver does not
                    // need to map one to the other.
                    onCall.onAfterMarket(1, "中石化加油卡");
                }
                dismiss();
            }
        });

        shihua2_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCall != null) {
                    // Types 3 and 4 carry a prefixed label on the same two card kinds as types 1
                    // and 2.
                    onCall.onAfterMarket(3, "(平台代发)中石化加油卡");
                }
                dismiss();
            }
        });


        shiyou2_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCall != null) {
                    onCall.onAfterMarket(4, "(平台代发)中石油加油卡");
                }
                dismiss();
            }
        });

        shiyou_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCall != null) {
                    onCall.onAfterMarket(2, "中石油加油卡");
                }
                dismiss();
            }
        });

        // Tapping outside closes the dialog without calling the callback.
        setCanceledOnTouchOutside(true);
    }

    public interface OnItemSpeAfterMarket {
        void onAfterMarket(int service_type, String name);
    }
}
