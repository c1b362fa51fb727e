package com.galvebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waits, in a bounded loop, for what a screen does after a server reply has arrived on the main
 * looper.
 */
public class Screens {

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

    /** Idles the main looper until a toast shows; its text, or null after about ten seconds. */
    public static String toast() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.getLatestToast() != null) {
                return ShadowToast.getTextOfLatestToast();
            }
            Thread.sleep(50);
        }
        return null;
    }
}
