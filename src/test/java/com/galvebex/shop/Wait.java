package com.galvebex.shop;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.galvebex.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Idles the main looper in a bounded loop until what a screen shows after a reply is there. */
class Wait {

    static void until(Callable<Boolean> shown) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shown.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("not shown in time", shown.call());
    }

    /** The text of the latest HelpMessagesDialog, once one shows. */
    static String message() throws Exception {
        until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.messages_tv) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.messages_tv)).getText().toString();
    }
}
