/*
 * Shows one image inside help_guhua_pay_layout4, loaded through GlideUtils from the img string
 * given to the constructor. Tapping the image, or tapping outside it, closes the dialog, and no
 * result is reported to the caller.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galvebex.R;
import com.galvebex.utils.GlideUtils;

public class LoginMarketDialog2 extends Dialog {

    private Activity mContext;
    private OnItemSpeAfterMarket onCall;
    private String img;

    /**
     * This constructor leaves mContext and img null, and onCreate still passes both to
     * GlideUtils.loadImage.
     */
    public LoginMarketDialog2(Context context) {
        super(context, R.style.dialog);
    }

    public LoginMarketDialog2(Activity context, String img) {
        super(context, R.style.dialog);
        mContext = context;
        this.img = img;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_guhua_pay_layout4);

        ImageView max_img = findViewById(R.id.max_img);
        // The image is loaded with the Activity passed to the constructor, so that constructor
        // must be used for the image to have a context.
        GlideUtils.loadImage(mContext, img, max_img);
        max_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCanceledOnTouchOutside(true);
    }

    public interface OnItemSpeAfterMarket {
        void onAfterMarket(int which, String type);
    }
}
