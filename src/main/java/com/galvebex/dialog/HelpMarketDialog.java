/*
 * Offers two balance options from the help user's account. Each row either reports a choice code
 * to the caller or, when that balance is zero, shows a message instead. onCreate reads the help
 * user once from AccountManagerUtils, so the balances that the click handlers check and the text
 * views show are a snapshot from when the dialog was created. The caller receives 1 for the
 * commission row and 2 for the shop row through OnItemSpeAfterMarket.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.utils.AccountManagerUtils;

public class HelpMarketDialog extends Dialog {
    private OnItemSpeAfterMarket onCall;

    public HelpMarketDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Set only by the two-argument constructor; it is the context handed to HelpMessagesDialog
     * when a zero balance is tapped.
     */
    private Activity mContext;

    private TextView tuiguang_tv;
    private TextView shangjia_tv;
    private HelpUserInfo helpUserInfo;
    private LinearLayout tuiguang_ll;
    private LinearLayout shangjia_ll;

    public HelpMarketDialog(Activity context,
                            OnItemSpeAfterMarket onItemSpeAfterMarket) {
        super(context, R.style.dialog);
        mContext = context;
        onCall = onItemSpeAfterMarket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_market_layout);
        helpUserInfo = AccountManagerUtils.getInstance().getHelpUser();
        tuiguang_tv = findViewById(R.id.tuiguang_tv);
        shangjia_tv = findViewById(R.id.shangjia_tv);
        tuiguang_ll = findViewById(R.id.tuiguang_ll);
        shangjia_ll = findViewById(R.id.shangjia_ll);
        tuiguang_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A commission_points of exactly 0 shows the message and makes no callback; any
                // other value, including a negative one, takes the else branch.
                if (helpUserInfo == null || helpUserInfo.commission_points == 0) {
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                    messagesDialog.show("可提现金额为0");
                    messagesDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This dismiss resolves to the enclosing HelpMarketDialog, because the
                            // anonymous listener has none of its own, so tapping the message also
                            // closes this dialog.
                            dismiss();
                        }
                    });
                } else {
                    if (onCall != null) {
                        // Code 1 marks the commission row; the callback runs before dismiss, so
                        // the caller acts while the dialog is still showing.
                        onCall.onAfterMarket(1);
                    }
                    dismiss();
                }

            }
        });
        shangjia_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop row applies the same rule to shop_points rather than commission_points.
                if (helpUserInfo == null || helpUserInfo.shop_points == 0) {
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                    messagesDialog.show("可提现金额为0");
                    messagesDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                } else {
                    if (onCall != null) {
                        onCall.onAfterMarket(2);
                    }
                    dismiss();
                }
            }
        });
        // Text is only filled when a user is present; the click handlers above treat a missing
        // user as a zero balance.
        if (helpUserInfo != null) {
            tuiguang_tv.setText("" + helpUserInfo.commission_points);
            shangjia_tv.setText("" + helpUserInfo.shop_points);
        }

        setCanceledOnTouchOutside(true);
    }

    /**
     * Receives 1 or 2 depending on which row was chosen with a nonzero balance.
     */
    public interface OnItemSpeAfterMarket {
        void onAfterMarket(int i);
    }
}
