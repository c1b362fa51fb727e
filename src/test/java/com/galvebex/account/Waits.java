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

    /**
     * The view under id must be an EditText; any other view fails here with a ClassCastException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clears the last toast, then clicks the view, so that the next toast is this click's. */
    static void click(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
    }
}
