/*
 * A confirmation dialog with an optional title and two buttons. Both buttons close the dialog and
 * then pass the clicked view to the single listener set by setOnClickListener. That listener must
 * check the view's id to tell confirm from cancel.
 */
package com.galvebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;

/**
 * 取消确认
 */
public class CancelDialog extends Dialog{

    private String titles;
    private TextView title_tv;
    private View.OnClickListener listener;

    public CancelDialog(Context context) {
        super(context, R.style.dialog);
    }

    public CancelDialog(String titles, Context context) {
        super(context,R.style.dialog);
        this.titles = titles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancel_layout);
        title_tv = (TextView) findViewById(R.id.title_tv);
        // A null or empty title keeps whatever text the layout supplies.
        if(!TextUtils.isEmpty(titles)){
            title_tv.setText(titles);
        }
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closed.
                dismiss();
                if(listener != null){
                    listener.onClick(v);
                }
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null){
                    listener.onClick(v);
                }
            }
        });
        // Tapping outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
