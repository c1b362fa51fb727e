/*
 * A quantity editor for a cart item: a number field between minus and plus buttons, with confirm
 * and cancel. Callers use show(defaultValue, maxInventory). It shows the dialog first, which runs
 * onCreate and binds the views, then lowers the upper bound and fills the field. A text watcher
 * and the button handlers keep the value in range and switch the minus and plus icons between blue
 * and gray. Confirm reports the accepted number through OnChangeListener. The soft keyboard is
 * toggled when the dialog opens and toggled again on close while bFocus is set.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvebex.R;

/**
 *
 * 购物车编辑
 */
public class CartEditDialog extends Dialog implements View.OnClickListener {

    /**
     * Inclusive limits. minValue never changes, and maxValue can only shrink, to the inventory
     * passed to show.
     */
    private int minValue = 1;
    private int maxValue = 999;
    private EditText numView;
    private ImageView minusView;
    private ImageView plusView;
    private Activity activity;
    private OnChangeListener listener;
    /**
     * Whether the number field is taken to hold focus with the keyboard up. Confirm, cancel and
     * Enter toggle the keyboard only while this is set.
     */
    private boolean bFocus = true;
    private InputMethodManager inputManager;
    private int defaultValue;

    public CartEditDialog(Activity context) {
        super(context, R.style.dialog);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_edit_dialog_layout);
        numView = (EditText) findViewById(R.id.num_et);
        minusView = (ImageView) findViewById(R.id.minus_iv);
        plusView = (ImageView) findViewById(R.id.plus_iv);
        plusView.setOnClickListener(this);
        minusView.setOnClickListener(this);
        numView.setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        numView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = numView.getText().toString();
                // Empty text or a leading zero, including "0" itself, counts as no valid number.
                // Both buttons then turn gray and nothing is parsed.
                if (!TextUtils.isEmpty(value) && !value.startsWith("0")) {
                    int count = Integer.parseInt(value);
                    if (count > minValue) {
                        minusView.setImageResource(R.mipmap.minus_blue_icon);
                    }else{
                        minusView.setImageResource(R.mipmap.minus_gray_icon);
                    }
                    if (count < maxValue) {
                        plusView.setImageResource(R.mipmap.plus_blue_icon);
                    }else if(count > maxValue){
                        numView.setText(""+maxValue);
                        numView.setSelection(numView.length());
                        plusView.setImageResource(R.mipmap.plus_gray_icon);
                    }else{
                        // At exactly the bound, plus turns gray and the cursor moves to the end of
                        // the text.
                        numView.setSelection(numView.length());
                        plusView.setImageResource(R.mipmap.plus_gray_icon);
                    }
                } else {
                    minusView.setImageResource(R.mipmap.minus_gray_icon);
                    plusView.setImageResource(R.mipmap.plus_gray_icon);
                }
            }
        });
        numView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bFocus = true;
            }
        });

        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, which is why the later toggles on
        // confirm, cancel and Enter flip it back.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Outside taps do not close the dialog, and onBackPressed does not call super. So only
        // confirm and cancel dismiss it.
        setCanceledOnTouchOutside(false);
    }

    public void show(int defaultValue, int maxInventory) {
        // show() must come first, because the views stay null until onCreate runs inside it.
        show();
        this.defaultValue = defaultValue;
        // Lowers the bound to the inventory when that is smaller. For example, maxInventory 20
        // makes maxValue 20, and a later call with 50 leaves it at 20.
        if(maxValue >=maxInventory ){
            maxValue = maxInventory;
        }
        // Setting the text fires the watcher, which sets both icons for the starting value.
        numView.setText(defaultValue+"");
        numView.setSelection(numView.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                String value = numView.getText().toString();
                if (!TextUtils.isEmpty(value) && !value.startsWith("0")) {
                    int count = Integer.parseInt(value);
                    // An over-limit count is clamped to the bound and the dialog stays open for
                    // another confirm, so the listener only ever sees values up to maxValue.
                    if(count > maxValue){
                        numView.setText(""+maxValue);
                        numView.setSelection(numView.length());
                        plusView.setImageResource(R.mipmap.plus_gray_icon);
                    }else{
                        if (listener != null) {
                            listener.change(count);
                        }
                        if (bFocus) {
                            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                        dismiss();
                    }
                }else {
                    // Empty or leading-zero input is reset to 1 instead of being reported, and the
                    // dialog stays open.
                    numView.setText("1");
                    numView.setSelection(numView.length());
                    minusView.setImageResource(R.mipmap.minus_gray_icon);
                }


                break;
            case R.id.cancel:
                if (bFocus) {
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
                dismiss();
                break;
            case R.id.minus_iv:
                String minusValue = numView.getText().toString();
                if (TextUtils.isEmpty(minusValue) || minusValue.startsWith("0")) {
                    // Empty or leading-zero text is read as 0, which is at or below minValue, so
                    // minus only turns its icon gray.
                    minusValue = "0";
                }
                int minusCount = Integer.parseInt(minusValue);
                // Minus never goes below minValue: from 2 it steps to 1, and at 1 only the icon
                // changes.
                if (minusCount <= minValue) {
                    minusView.setImageResource(R.mipmap.minus_gray_icon);
                }else{
                    plusView.setImageResource(R.mipmap.plus_blue_icon);
                    numView.setText((minusCount - 1) + "");
                    numView.setSelection(numView.length());
                }
                break;

            case R.id.plus_iv:
                String plusValue = numView.getText().toString();
                // Empty or leading-zero text counts as 0, so plus starts the value at 1.
                if (TextUtils.isEmpty(plusValue) || plusValue.startsWith("0")) {
                    plusValue = "0";
                }
                int plusCount = Integer.parseInt(plusValue);
                if (plusCount < maxValue) {
                    numView.setText((plusCount + 1) + "");
                    numView.setSelection(numView.length());
                    // Plus turns gray as soon as the new value reaches the bound, for example
                    // stepping from 4 to 5 with maxValue 5.
                    if(plusCount+1 >= maxValue){
                        plusView.setImageResource(R.mipmap.plus_gray_icon);
                    }
                    minusView.setImageResource(R.mipmap.minus_blue_icon);
                }
                break;
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public interface OnChangeListener {
        void change(int value);
    }

    /**
     * Does not call super, so the back key leaves the dialog open. It only clears the flag, so a
     * later confirm or cancel skips the keyboard toggle.
     */
    @Override
    public void onBackPressed() {
        //如果调用了回退按钮，则认为当前界面上的焦点不在输入框上
        bFocus = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag;
        // Enter is consumed here and never reaches the field. The first Enter toggles the keyboard
        // and clears bFocus, and later ones do nothing until the field is clicked again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (bFocus) {
                bFocus = false;
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

}
