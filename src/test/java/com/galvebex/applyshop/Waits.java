package com.galvebex.applyshop;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.galvebex.Screens;
import com.galvebex.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bounded waits for what the apply-shop screens do after a reply or a location fix. */
class Waits {

    /** Waits for the app's message dialog (HelpMessagesDialog) and returns it with its text shown. */
    static Dialog message(final String text) throws Exception {
        // A dismissed dialog or one without messages_tv does not count, so an older dialog cannot
        // end the wait.
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.messages_tv) != null
                        && text.equals(((TextView) dialog.findViewById(R.id.messages_tv)).getText().toString());
            }
        });
        // The latest dialog is read again; it is the matched one unless another dialog was shown
        // in between.
        return ShadowDialog.getLatestDialog();
    }
}
