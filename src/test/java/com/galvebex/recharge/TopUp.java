package com.galvebex.recharge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.HelpPayOrderPasswordDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the top-up tests do on the screens: tap an option, type the pay password, read the message. */
class TopUp {

    /** Idles the main looper until the option grid has its rows, then taps the row at position. */
    static void tapOption(RecyclerView grid, int position) throws InterruptedException {
        row(grid, position).performClick();
    }

    /** The name the grid's row at position shows once the replies have arrived. */
    static String optionName(RecyclerView grid, int position) throws InterruptedException {
        return ((TextView) row(grid, position).findViewById(R.id.pay_1_tv)).getText().toString();
    }

    private static View row(RecyclerView grid, int position) throws InterruptedException {
        // Waits while the adapter lacks the row or a progress dialog still shows. At most 200
        // rounds with at least 20 ms each, about 4 s. If the row never comes,
        // findViewHolderForAdapterPosition returns null and the next lines fail.
        for (int i = 0; i < 200 && (grid.getAdapter().getItemCount() <= position || loading()); i++) {
            idle();
        }
        // Robolectric does no layout pass by itself. Without measure and layout the grid has no
        // bound view holders. The exact 1080x1920 area must be big enough to hold the row at
        // position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types the six digits into the pay-password dialog that is showing. */
    static void typePassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails right here when validation stopped the flow before the password dialog.
        if (!(dialog instanceof HelpPayOrderPasswordDialog) || !dialog.isShowing()) {
            throw new AssertionError("no pay-password dialog: " + dialog);
        }
        ((EditText) dialog.findViewById(R.id.input_et)).setText(password);
    }

    /** Idles until a HelpMessagesDialog shows; its message, or null after about ten seconds. */
    static String message() throws InterruptedException {
        // Uses the same budget as row: 200 rounds of at least 20 ms. It returns null instead of
        // throwing, so assertEquals reports what was expected.
        for (int i = 0; i < 200; i++) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof HelpMessagesDialog && dialog.isShowing()) {
                return ((TextView) dialog.findViewById(R.id.messages_tv)).getText().toString();
            }
        }
        return null;
    }

    /** Whether a request's progress dialog still shows, i.e. a reply has not arrived yet. */
    static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    static void idle() throws InterruptedException {
        // Runs the main-thread tasks queued so far. The sleep gives work on other threads time to
        // post more.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
