package com.galvebex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvebex.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waits, in a bounded loop, for what a screen does after a server reply has arrived on the main
 * looper.
 */
public class Screens {

    /**
     * Idles the main looper until the condition holds; fails after about ten seconds. A condition
     * that throws (a view not filled yet) counts as not holding.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Keeps the latest exception so the timeout error shows why the condition kept failing.
        RuntimeException last = null;
        // 200 rounds with a 50 ms sleep give the roughly ten-second limit. The idle time adds to
        // it.
        for (int i = 0; i < 200; i++) {
            // Idles before each check so that replies posted from the network thread run first.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Boolean.TRUE.equals treats a null result as not holding instead of failing on
                // unboxing.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (RuntimeException e) {
                last = e;
            }
            // The sleep lets the background call progress. Idling only runs what is already
            // queued.
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached in time", last);
    }

    /** Idles the main looper until the activity starts another one; null after about ten seconds. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Idles the main looper until a message dialog (one with messages_tv) shows; its message, or
     * null after about ten seconds.
     */
    public static String dialogMessage() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog without messages_tv is not taken, so the loop keeps waiting for a
            // message dialog.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.messages_tv) != null) {
                return ((TextView) dialog.findViewById(R.id.messages_tv)).getText().toString();
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Idles the main looper until a toast shows; its text, or null after about ten seconds. */
    public static String toast() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Any toast shown so far in the test counts, not only one raised after this call.
            if (ShadowToast.getLatestToast() != null) {
                return ShadowToast.getTextOfLatestToast();
            }
            Thread.sleep(50);
        }
        return null;
    }
}
