package com.galvebex.account;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Typing into a screen and bounded waits for what a server reply changes there. */
class Waits {

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clears the last toast, then clicks the view, so that the next toast is this click's. */
    static void click(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
    }

    /** Idles the main looper until the condition holds; fails after about ten seconds. */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The text of the first message dialog shown after the reply, or fails. */
    static String dialogText() throws Exception {
        until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.galvebex.R.id.messages_tv) != null);
        return ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.galvebex.R.id.messages_tv)).getText().toString();
    }
}
