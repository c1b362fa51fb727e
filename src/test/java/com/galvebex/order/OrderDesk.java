package com.galvebex.order;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.network.NetworkRequest;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.stub.StubServer;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the order area's tests: the server's tables, bounded waits, dialog texts. */
class OrderDesk {

    /**
     * Arguments alternate field and value, so their count must be even; an odd count fails at
     * fieldsAndValues[i + 1]. Every value is stored as a string.
     */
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
        // goods_num goes in as a number, unlike the string values row() writes.
        row.addProperty("goods_num", num);
        server.table("cart").add(row);
    }

    /**
     * Orders the goods ("goods_id|num,...") through the app's own calls, as check-out does, to an
     * address added the same way; returns the pay_sn. The logged-in account is the buyer.
     */
    static String order(String items) throws Exception {
        // A login must come first: both the order and the address are made with this account's
        // key.
        String key = AccountManagerUtils.getInstance().getUserkey();
        // Every call adds another default address, so each order brings one more address row.
        String addressId = address();
        Map<String, Object> buy = new HashMap<>();
        buy.put("key", key);
        buy.put("ifcart", "0");
        buy.put("cart_id", items);
        buy.put("address_id", addressId);
        buy.put("pay_name", "online");
        buy.put("voucher", "");
        buy.put("pay_message", "");
        // The call runs on this thread, so the order is in the server's tables when this returns;
        // callers read it at once through placed().
        return NetworkRequest.getInstance().buyCommit(buy).execute().body().datas.pay_sn;
    }

    /** Adds 张三's address (the default) through the app's own call; returns its id. */
    static String address() throws Exception {
        String key = AccountManagerUtils.getInstance().getUserkey();
        Map<String, Object> address = new HashMap<>();
        address.put("key", key);
        address.put("true_name", "张三");
        address.put("mob_phone", "13800000100");
        address.put("provinceID", "1");
        address.put("city_id", "36");
        address.put("area_id", "37");
        address.put("area_info", "北京市 北京市 东城区");
        address.put("address", "人民路1号院2号楼");
        address.put("is_default", "1");
        return NetworkRequest.getInstance().setAddress(address).execute().body().datas.address_id;
    }

    /** The last order on the server: the test's own, placed after the seeded ones. */
    static JsonObject placed(StubServer server) {
        List<JsonObject> orders = server.table("orders");
        // Relies on the test's order being appended after the seeded rows; an empty table throws
        // IndexOutOfBoundsException.
        return orders.get(orders.size() - 1);
    }

    /** The last order on the server, given the state (as the seller's side would set it). */
    static JsonObject lastOrder(StubServer server, String state) {
        JsonObject order = placed(server);
        // Changes the server's row in place, with no request, so the app sees the state on its
        // next fetch.
        order.addProperty("state", state);
        return order;
    }

    /** Every view with the id under the root, in layout order. */
    static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    /**
     * Depth-first with the parent before its children, which keeps the found views in layout
     * order.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The first view with the id whose text is the text. */
    static View withText(View root, int id, String text) {
        for (View view : views(root, id)) {
            // Every view with the id must be a TextView, or the cast throws.
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        // Null when nothing matches, which callers poll on until the list has loaded.
        return null;
    }

    /** The list row that holds the view. */
    static View rowOf(View view) {
        // The view must sit inside an AbsListView; otherwise the climb reaches the window's root
        // and the cast fails.
        while (!(view.getParent() instanceof android.widget.AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static String text(android.app.Activity screen, int id) {
        // Searches from the decor view, so views outside the content area are found too.
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }


    /**
     * The most recently shown dialog; callers take it right after the click that opens one.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
