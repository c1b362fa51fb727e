/*
 * Collects a payment password in a PasswordCodeView and hands the finished code to the caller,
 * with the price and title given at construction shown above it. onCreate registers this dialog as
 * the view's code callback and forces the soft keyboard open. When the view reports a complete
 * code, onResult forwards it to the optional number callback, then to the optional validate
 * listener, and closes the dialog. Either listener must be set before the code is completed, or it
 * misses it.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.view.PasswordCodeView;

public class HelpPayOrderPasswordDialog extends Dialog implements View.OnClickListener,
        PasswordCodeView.OnInputNumberCodeCallback {
    private Activity activity;
    private View view;

    private PasswordCodeView passwordCodeView;

    private ValidateSuccessListeners validateSuccessListener;

    private String price = "";
    private TextView dialogPrice;
    private TextView titles_tv;
    private String titles = "";
    private PasswordCodeView.OnInputNumberCodeCallback mCallback;
    private InputMethodManager inputManager;

    public HelpPayOrderPasswordDialog(Activity activity, String price, String titles, View view) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.view = view;
        this.price = price;
        this.titles = titles;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_password_dialog_layout);
        passwordCodeView = findViewById(R.id.password_code_view);
        // This registration is what routes a completed code from the view into onResult below.
        passwordCodeView.setNumberCodeCallback(this);
        findViewById(R.id.cancel_iv).setOnClickListener(this);
        dialogPrice = findViewById(R.id.dialog_price_tv);
        titles_tv = findViewById(R.id.titles_tv);
        titles_tv.setText(titles);
        dialogPrice.setText(price);
        inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard up as the dialog opens; with outside touches disabled just after,
        // only the cancel icon, the back key or a complete code closes it.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_iv:
                dismiss();
                break;
        }
    }


    @Override
    public void onResult(String code) {
        // The number callback runs first, then the validate listener is always told true, because
        // no check of the code happens in this class.
        if (mCallback != null) {
            mCallback.onResult(code);
        }
        if (validateSuccessListener != null) {
            validateSuccessListener.validateSuccess(true, code);
        }
        dismiss();
    }

    public void setNumberCodeCallback(PasswordCodeView.OnInputNumberCodeCallback numberCodeCallback) {
        this.mCallback = numberCodeCallback;
    }

    //监听回调
    public interface ValidateSuccessListeners {
        void validateSuccess(boolean isSuccess, String code);
    }

    public void setOnValidateSuccessListener(ValidateSuccessListeners validateListener) {
        this.validateSuccessListener = validateListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isFlag = false;
        // Enter is consumed here and toggles the keyboard again rather than reaching the dialog's
        // default handling; every other key goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            isFlag = true;
        } else {
            isFlag = super.dispatchKeyEvent(event);
        }
        return isFlag;

    }
}
