package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.util.Logger;

/**
 * Reports a status code for a push message. This app has no push server to report to, so the
 * report is only logged.
 */
public class ErrorReporter {

    public static void report(String msgId, int code, Context context) {
        // The context goes unused. Only the message id and the code reach the log.
        Logger.d("ErrorReporter", "message " + msgId + ": " + code);
    }

}
