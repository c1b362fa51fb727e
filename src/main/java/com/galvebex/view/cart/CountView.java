/*
 * A compound view that shows an integer count between minus and plus icons and lets taps step it
 * within minValue..maxValue. It inflates compute_layout and adds it as its child. Clicks on the
 * icons change the count, switch icons between blue and gray to show whether another step is
 * possible, and report the new value to the listener. The count exists only as numView's text and
 * is parsed on every read, so that text must always hold a valid integer. clickEnable gates every
 * click and most icon repainting.
 */
package com.galvebex.view.cart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;

public class CountView extends LinearLayout implements View.OnClickListener {
    private ImageView minusView;
    private ImageView plusView;
    /**
     * When false, onClick ignores all taps, and setNumView and setMaxValue skip icon updates and
     * callbacks.
     */
    private boolean clickEnable = true;
    private TextView numView;
    /**
     * Inclusive lower bound for minus taps; setNumView can still show values outside
     * minValue..maxValue.
     */
    private int minValue = 0;
    private int maxValue = 999;
    private OnChangeListener listener;

    public CountView(Context context) {
        super(context);
        init();
    }

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with a null root and then attached as this view's child by addView below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.compute_layout, null);
        numView = (TextView) view.findViewById(R.id.num_tv);
        numView.setClickable(true);
        minusView = (ImageView) view.findViewById(R.id.minus_iv);
        plusView = (ImageView) view.findViewById(R.id.plus_iv);
        plusView.setOnClickListener(this);
        minusView.setOnClickListener(this);
        numView.setOnClickListener(this);
        if(clickEnable) {
            plusView.setImageResource(R.mipmap.plus_blue_icon);
            minusView.setImageResource(R.mipmap.minus_blue_icon);

        }else{
            plusView.setImageResource(R.mipmap.plus_gray_icon);
            minusView.setImageResource(R.mipmap.minus_gray_icon);
        }
        addView(view);
    }

    @Override
    public void onClick(View v) {
        if (clickEnable) {
            switch (v.getId()) {
                case R.id.minus_iv:
                    // Throws NumberFormatException if numView's text is not an integer.
                    int minusCount = Integer.parseInt(this.numView.getText().toString());
                    // At or below the minimum, the tap only grays the minus icon; the count stays
                    // and no callback fires.
                    if (minusCount <= minValue) {
                        minusView.setImageResource(R.mipmap.minus_gray_icon);
                    } else {
                        //总numView大于最小值，就正常减一操作
                        plusView.setImageResource(R.mipmap.plus_blue_icon);
                        this.numView.setText((minusCount - 1) + "");
                        if (listener != null) {
                            listener.change(minusCount - 1);
                        }
                    }
                    break;
                case R.id.plus_iv:
                    int plusCount = Integer.parseInt(this.numView.getText().toString());
                    // With maxValue 999, a tap on 998 shows 999 and grays plus at once; further
                    // taps at 999 do nothing.
                    if (plusCount < maxValue) {
                        this.numView.setText((plusCount + 1) + "");
                        if (plusCount + 1 >= maxValue) {
                            plusView.setImageResource(R.mipmap.plus_gray_icon);
                        }
                        minusView.setImageResource(R.mipmap.minus_blue_icon);
                        if (listener != null) {
                            listener.change(plusCount + 1);
                        }
                    }
                    break;
                // Tapping the number leaves the count unchanged and only forwards the tap to the
                // listener.
                case R.id.num_tv:
                    if (listener != null) {
                        listener.onClick();
                    }
                    break;
            }

        }
    }

    /**
     * 设置是否可以点击
     *
     * @param clickEnable
     */
    public void setClickEnable(boolean clickEnable) {
        // Re-enabling repaints both icons blue whatever the count is, even at a limit.
        this.clickEnable = clickEnable;
        if (clickEnable) {
            numView.setEnabled(true);
            numView.setTextColor(Color.parseColor("#333333"));
            plusView.setImageResource(R.mipmap.plus_blue_icon);
            minusView.setImageResource(R.mipmap.minus_blue_icon);
        } else {
            numView.setEnabled(false);
            numView.setTextColor(Color.parseColor("#999999"));
            plusView.setImageResource(R.mipmap.plus_gray_icon);
            minusView.setImageResource(R.mipmap.minus_gray_icon);
        }

    }

    /**
     * 设置numView
     *
     * @param num
     */
    public void setNumView(int num) {

        // The value is not clamped, so a number beyond either bound is shown as given.
        this.numView.setText(num + "");
        if(clickEnable) {
            if (num <= minValue) {
                minusView.setImageResource(R.mipmap.minus_gray_icon);
            } else {
                minusView.setImageResource(R.mipmap.minus_blue_icon);
            }
            if (num >= maxValue) {
                plusView.setImageResource(R.mipmap.plus_gray_icon);
            } else {
                plusView.setImageResource(R.mipmap.plus_blue_icon);
            }
            if (listener != null) {
                listener.change(num);
            }
        }
    }

    public void setMaxValue(int maxValue) {
        // The maximum can only be lowered. From 999, setMaxValue(10) gives 10, but a later
        // setMaxValue(50) keeps 10. The current count is not clamped to it.
        if(this.maxValue>=maxValue) {
            this.maxValue = maxValue;
        }
        if (clickEnable) {
            int num = Integer.parseInt(this.numView.getText().toString());
            if (num <= minValue) {
                minusView.setImageResource(R.mipmap.minus_gray_icon);
            } else {
                minusView.setImageResource(R.mipmap.minus_blue_icon);
            }
            // Compares against the stored limit, which may differ from the argument if it was
            // rejected above.
            if (num >= this.maxValue) {
                plusView.setImageResource(R.mipmap.plus_gray_icon);
            } else {
                plusView.setImageResource(R.mipmap.plus_blue_icon);
            }
        }
    }

    /**
     * 获取numView
     *
     * @return
     */
    public int getNumber() {
        // Parses the displayed text, so the same integer rule as in onClick applies.
        return Integer.parseInt(this.numView.getText().toString());
    }

    /**
     * 点击加减的接口
     *
     */
    public interface OnChangeListener {
        /**
         * Receives the count after each successful step, and after setNumView only while clicks
         * are enabled.
         */
        public void change(int count);
        public void onClick();
    }

    /**
     * listener绑定
     *
     * @param listener
     */
    public void setOnChangeListener(OnChangeListener listener) {
        // Only one listener is kept; a later call replaces it, and null is allowed because every
        // use checks for it.
        this.listener = listener;
    }

}
