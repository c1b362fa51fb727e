/*
 * Shows a countdown as four two-digit boxes for days, hours, minutes and seconds, and counts it
 * down once a second. The public setTime parses an end time and a current time, splits the
 * positive difference into units, writes them into the text views and starts a java.util.Timer.
 * Each timer tick only posts a message to the handler, and the handler calls countDown, which
 * reads the remaining values back from the text views. The views are therefore the only store of
 * remaining time. Detaching pauses a running countdown and the next attach resumes it.
 */
package com.galvebex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时控件
 */
public class CountTimerView extends LinearLayout{

    /**
     * Pads each unit to at least two digits, so 5 shows as "05"; values of 100 or more print in
     * full.
     */
    private DecimalFormat df = new DecimalFormat("00");
    private TextView tv_day, tv_hour, tv_min, tv_sec;

	/**
	 * Non-null only while the countdown runs; start and stop use it as the running flag.
	 */
	private Timer timer;
	/**
	 * Set when a running countdown is halted on detach, so it resumes on the next attach.
	 */
	private boolean resumeOnAttach = false;
    private Context context;
    /**
     * 默认文字颜色
     */
    private int defaultTextColor;
    /**
     * 是否显示显示背景(是否显示box)
     */
    private boolean showBackGroud = true;

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that creates the
	 * view; timer ticks reach countDown here instead of touching views from the timer thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			countDown();
		};
	};

    public CountTimerView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.CountTimerView, 0, 0);
        // Attributes are read by index into the CountTimerView styleable array: index 1 turns the
        // box background on or off (shown by default), and index 0 is the text color (white by
        // default).
        showBackGroud = attributes.getBoolean(1, true);
        defaultTextColor = attributes.getColor(0, Color.parseColor("#ffffff"));

        attributes.recycle();
        // init must run after the attributes are read, because it applies defaultTextColor and
        // showBackGroud.
        init();
    }

    /**
     * 初始化
     */
    private void init(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views directly to this LinearLayout.
        View view = inflater.inflate(R.layout.count_timer_layout, this);
        tv_day = (TextView) view.findViewById(R.id.count_timer_day);
        tv_hour = (TextView) view.findViewById(R.id.count_timer_hour);
        tv_min = (TextView) view.findViewById(R.id.count_timer_minute);
        tv_sec = (TextView) view.findViewById(R.id.count_timer_second);
        //默认颜色
        tv_day.setTextColor(defaultTextColor);
        tv_hour.setTextColor(defaultTextColor);
        tv_min.setTextColor(defaultTextColor);
        tv_sec.setTextColor(defaultTextColor);
        if (!showBackGroud){
            tv_day.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            tv_hour.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            tv_min.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            tv_sec.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
    }

	/**
	 * Does nothing if a timer already exists, so repeated setTime calls do not stack timers; the
	 * zero delay makes the first tick run at once, so the shown seconds drop by one right at
	 * start.
	 */
	private void start() {
		if (timer==null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, 0, 1000);
		}
	}

	public void stop() {
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (resumeOnAttach) {
			resumeOnAttach = false;
			start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Remembers whether a countdown was running before stop clears the timer.
		resumeOnAttach = timer != null;
		stop();
		// Drops any tick already queued, so it cannot change the text after detach.
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}
	
	/**
	 * 传进来的时间格式是 "yyyy-MM-dd HH:mm:ss"
	 * @param time 结束时间
	 * @param times 当前时间
	 */
    public void setTime(String time, String times) {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
		long nh = 1000 * 60 * 60;// 一小时的毫秒数
		long nm = 1000 * 60;// 一分钟的毫秒数
		long ns = 1000;// 一秒钟的毫秒数
		long  day = 0, hour =  0, min = 0, sec = 0;

		try {
			//获得两个时间的毫秒时间差异
			long diff = sd.parse(time).getTime() - sd.parse(times).getTime();
			// A difference of zero or less leaves the views unchanged and starts no timer.
			if (diff > 0) {
				// Example: a difference of 90061000 ms is 1 day, 1 hour, 1 minute and 1 second,
				// shown as 01 01 01 01.
				day = diff / nd;// 计算差多少天
				hour = diff % nd / nh;// 计算差多少小时
				min = diff % nd % nh / nm;// 计算差多少分钟
				sec = diff % nd % nh % nm / ns;// 计算差多少秒
				setTime((int)day, (int)hour, (int)min, (int)sec);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

    private void setTime(int day, int hour, int min, int sec) {
    	tv_day.setText(df.format(day) + "");// 如果是一位数的，则显示01,02
    	tv_hour.setText(df.format(hour) + "");
    	tv_min.setText(df.format(min) + "");
    	tv_sec.setText(df.format(sec) + "");
		// The texts must be written before start, because each tick parses them.
		start();
	}

	/**
	 * Decrements seconds and borrows through minutes, hours and days in turn; a unit is touched
	 * only when the one below it wrapped below zero.
	 */
	private void countDown() {
    	//每隔一秒，秒减一
    	boolean x = isCarry4Unit(tv_sec, 59);
    	//如果秒为0，并且再进行-1，那么分钟也需要减一
    	if (x) {
    		x = isCarry4Unit(tv_min, 59);
    		//当前分钟需要减一的话，判断分钟数是否为0，这时小时数需要减一
    		if (x) {
    			x = isCarry4Unit(tv_hour, 23);
    			//当前小时数需要减一的话，判断小时数是否为0，这时天数需要减一
    			if (x) {
    				x = isCarry4Unit(tv_day, 59);
					
					// A borrow past zero days means every unit was 00, so the wrapped values are
					// replaced with 00 and the timer stops.
					if (x) {
				    	//说明，倒计时结束，剩余时间全部为0
						tv_day.setText(df.format(0));
						tv_hour.setText(df.format(0));
						tv_min.setText(df.format(0));
						tv_sec.setText(df.format(0));
						stop();
					}
				}
			}
		}
    }

	/**
	 * 进行时间转换的时候，如果是0，那么需要从上一位借位，也就是说这一位变成该单位的最大值，并且上一位的时间数需要减一
	 * 比如  00 分钟，59秒，应该是在上一位（小时）进行 减一操作，然后00分钟转换成 59分钟
	 * @param tv
	 * @param max 借位后这一位的值
	 * @return 如果需要向上一位借位，返回为真，否则返回为假
	 */
	private boolean isCarry4Unit(TextView tv, int max) {
		//当前单位文本
        String string_sec = tv.getText().toString();
        //当前单位时间
        int time_sec = Integer.valueOf(string_sec);
        // Integer.valueOf needs the text to be a plain number, which holds while only this class
        // writes the views.
        time_sec = time_sec - 1;
        if (time_sec < 0) {
    		//需要借位
			time_sec = max;
			tv.setText(time_sec+"");
			return true;
		} else {
			tv.setText(df.format(time_sec) + "");
			return false;
		}
	}

}
