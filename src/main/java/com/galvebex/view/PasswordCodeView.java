/*
 * Shows a six-character code entry as a row of boxes that mirror an EditText from the inflated
 * layout. Tapping the box row toggles the soft keyboard. Every change to the EditText's text
 * redraws the boxes, either masked with a dot or showing each character. When the text is exactly
 * six characters long, the registered callback receives it.
 */
package com.galvebex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvebex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 密码输入控件
 */
public class PasswordCodeView extends RelativeLayout implements View.OnClickListener {

    /**
     * The input length that fires the callback; the number of boxes drawn comes from
     * mNumberViewList instead.
     */
    private static final int NUMBER_COUNT = 6;
    private static final String PASSWORD_NUMBER_SYMBOL = "●";

    private static final int NUMBER_BUTTON_CLEAR = 9;
    private static final int NUMBER_BUTTON_ZERO = 10;
    private static final int NUMBER_BUTTON_DELETE = 11;

    private Context mContext;

    private TextView mNumber1TextView;
    private TextView mNumber2TextView;
    private TextView mNumber3TextView;
    private TextView mNumber4TextView;
    private TextView mNumber5TextView;
    private TextView mNumber6TextView;

    private EditText inputView;

    /**
     * Boxes in character order: entry i shows the i-th character of the input.
     */
    private List<TextView> mNumberViewList;

    /**
     * true : 密码   false : 不隐藏
     */
    private boolean mIsPassword;

    public PasswordCodeView(Context context) {
        super(context, null);
    }

    public PasswordCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mNumberViewList = new ArrayList<>();

        // initView runs before mIsPassword is read, which works because the flag is only used in
        // refreshNumberViews on later text changes.
        initView();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PasswordCodeView);
        // Index 0 of the PasswordCodeView styleable; when the attribute is absent, the input is
        // masked.
        mIsPassword = a.getBoolean(0, true);
    }

    private void initView() {
        // The layout is inflated without a parent and then added, and the findViewById calls below
        // only find the boxes because addView has already run.
        View view = LayoutInflater.from(mContext).inflate(R.layout.confirm_pay_password_layout, null);
        addView(view);

        mNumber1TextView = (TextView) findViewById(R.id.number_1_textView);
        mNumber2TextView = (TextView) findViewById(R.id.number_2_textView);
        mNumber3TextView = (TextView) findViewById(R.id.number_3_textView);
        mNumber4TextView = (TextView) findViewById(R.id.number_4_textView);
        mNumber5TextView = (TextView) findViewById(R.id.number_5_textView);
        mNumber6TextView = (TextView) findViewById(R.id.number_6_textView);

        mNumberViewList.add(mNumber1TextView);
        mNumberViewList.add(mNumber2TextView);
        mNumberViewList.add(mNumber3TextView);
        mNumberViewList.add(mNumber4TextView);
        mNumberViewList.add(mNumber5TextView);
        mNumberViewList.add(mNumber6TextView);


        findViewById(R.id.input_code_numbers_layout).setOnClickListener(this);

        inputView = (EditText) findViewById(R.id.input_et);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNumberViews();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_code_numbers_layout:
                showSoftInput();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出键盘
     */
    private void showSoftInput() {
        InputMethodManager inputManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so a second tap on the row can hide it again.
        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 更新密码状态
     */
    private void refreshNumberViews() {
        String input = inputView.getText().toString();
        int viewNumber = mNumberViewList.size();
        int numSize = 0;

        // Empty input gives a count of zero, which clears every box.
        if (!TextUtils.isEmpty(input)) {
            numSize = input.length();
        }

        // Example: "12345" fills the first five boxes, clears the sixth and fires nothing;
        // "123456" fills all six and passes "123456" to the callback.
        for (int i = 0; i < viewNumber; i++) {
            if (i < numSize) {
                if (mIsPassword) {
                    mNumberViewList.get(i).setText(PASSWORD_NUMBER_SYMBOL);
                } else {
                    mNumberViewList.get(i).setText(String.valueOf(input.charAt(i)));
                }

                // Fires on any text change that leaves exactly six characters, so replacing one
                // character of a full code fires it again; with seven or more characters, the
                // first six are shown and nothing fires.
                if (i == NUMBER_COUNT - 1 && numSize == NUMBER_COUNT) {
                    if (mCallback != null) {
                        mCallback.onResult(input);
                    }
                }
            } else {
                mNumberViewList.get(i).setText("");
            }
        }
    }


    /**
     * Passing null stops notifications, since refreshNumberViews checks for null before calling.
     */
    public void setNumberCodeCallback(OnInputNumberCodeCallback callback) {
        mCallback = callback;
    }

    private OnInputNumberCodeCallback mCallback;
    public interface OnInputNumberCodeCallback {

        void onResult(String password);
    }
}
