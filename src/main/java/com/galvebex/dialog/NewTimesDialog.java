/*
 * Shows a countdown of the remaining seconds next to a progress bar, with a button that asks the
 * server to undo the deletion of feeling_id. A Timer posts one message to mHandler, which then
 * updates timing_tv and re-posts itself once per second until the count goes below zero. onStop
 * stops the Timer and drops pending ticks, and onStart restarts the count if time is left. On a
 * successful undo the listener gets 1 and the dialog closes.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.view.SpringProgressView2;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

public class NewTimesDialog extends Dialog {
    private Activity context;

    private ImageView imag_del;
    private TextView timing_tv;
    private SpringProgressView2 progress_2;
    private Timer timer;

    private OnChangeListener listener;

    private String feeling_id;

    /**
     * Holds the remaining seconds and drops by one per tick; -1 means the countdown has finished.
     */
    private int ONECE_TIME = 0;
    private int maxtimes = 0;

    public NewTimesDialog(Activity context, int times, int maxtimes, String feeling_id) {
        super(context, R.style.dialog);
        this.context = context;
        ONECE_TIME = times;
        this.maxtimes = maxtimes;
        this.feeling_id = feeling_id;

    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addcoupon_dialog_layout3);

        timing_tv = (TextView) findViewById(R.id.timing_tv);
        progress_2 = (SpringProgressView2) findViewById(R.id.progress_2);
        // The progress bar is set only once, to the elapsed share: maxtimes 30 and times 12 give a
        // current count of 18.
        progress_2.setMaxCount(maxtimes);
        progress_2.setCurrentCount(maxtimes - ONECE_TIME);
        imag_del = (ImageView) findViewById(R.id.imag_del);
        imag_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDeleteFeeling(feeling_id);
            }
        });

        timerTask();
        setCanceledOnTouchOutside(true);
    }

    /**
     * 定时任务
     */
    private void timerTask() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = mHandler.obtainMessage(1);
                mHandler.sendMessage(message);
            }
        };
        // the handler reschedules itself every second, so one kick-off is enough
        timer.schedule(task, 0L);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so it must
     * be built on the UI thread that owns timing_tv.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The value shown is the one before the decrement. Once the count reaches zero it
            // reads "00:00", and no further ticks are posted.
            timing_tv.setText(secToTime(ONECE_TIME));
            ONECE_TIME--;
            // With times = 2 the text reads 00:02, 00:01, then 00:00, after which ONECE_TIME is -1
            // and the chain stops.
            if (ONECE_TIME >= 0) {
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // When onCreate has just run, timer is set and this is skipped; after onStop, a dialog
        // shown again resumes from the saved count.
        if (timer == null && ONECE_TIME >= 0) {
            timerTask();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Cancelling the Timer alone would not stop the ticks, because mHandler keeps re-posting;
        // this clears the queued message.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Under an hour gives mm:ss, e.g. 75 gives "01:15"; 3725 gives hour 1, minute 2, second 5, so
     * "01:02:05". From 360000 seconds (100 hours) on, the result is fixed at "99:59:59".
     */
    public String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0) {
            return "00:00";
        } else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero; other values, including negatives, are printed unchanged.
     */
    public String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * 撤销删除动态
     */
    public void cancelDeleteFeeling(String feeling_id) {
        // The call is asynchronous, so its result arrives later on the callbacks below while the
        // countdown keeps running.
        Call<BaseObjectType> call = NetworkRequest.getInstance().cancelDeleteFeeling(AccountManagerUtils.getInstance().getUserkey(), feeling_id);
        call.enqueue(new retrofit2.Callback<BaseObjectType>() {

            @Override
            public void onResponse(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    // Only a body whose code equals Constant.SUCCESS_CODE notifies the listener
                    // and closes the dialog; any other response leaves it open.
                    if (entity != null && TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                        if (listener != null) {
                            listener.change(1);
                        }
                        dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }

    public interface OnChangeListener {
        void change(int state);
    }
}
