package com.galvebex.order;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.stub.OrderTables;
import com.galvebex.stub.StubServer;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the order area's tests: the server's tables, bounded waits, dialog texts. */
class OrderDesk {

    static List<JsonObject> table(StubServer server, String name) {
        return OrderTables.table(server, name);
    }

    static JsonObject row(String... fieldsAndValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return row;
    }

    /** Puts a cart row of member 1001 (13800000100). */
    static void cart(StubServer server, String cartId, String goodsId, int num) {
        JsonObject row = row("cart_id", cartId, "member_id", "1001", "goods_id", goodsId);
        row.addProperty("goods_num", num);
        table(server, "cart").add(row);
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
        fail("timed out");
    }

    /** Waits for a message dialog (HelpMessagesDialog) and returns its text. */
    static String message() throws Exception {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.messages_tv) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messages_tv)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
