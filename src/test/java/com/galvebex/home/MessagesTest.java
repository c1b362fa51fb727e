/*
 * Robolectric tests of the message list and message details screens against a stub server, with
 * member 13800000100 logged in before each test. The list test reads rows straight from the
 * adapter and taps the second row's entry. It then rebuilds the started details screen from the
 * Intent's STRING_EXTRA id and checks both the rendered order rows and the state the server stored
 * for that message. The second test opens an id that belongs to another member.
 */
package com.galvebex.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.ui.HomeMessageDetailsActivity;
import com.galvebex.ui.messages.MessagesActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void login() throws Exception {
        stub.loginAs("13800000100");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The message id goes into the same STRING_EXTRA key that the list puts on the Intent it
     * starts.
     */
    private static HomeMessageDetailsActivity details(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeMessageDetailsActivity.class)
                .putExtra("STRING_EXTRA", id);
        return Robolectric.buildActivity(HomeMessageDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void theMessagesListTheMembersMessagesAndOpenTheirDetails() throws Exception {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // The ListView lives inside the pull-to-refresh wrapper, so rows are read through
        // getRefreshableView's adapter.
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.base_listview)).getRefreshableView();
        final ListAdapter rows = list.getAdapter();
        // The test waits for exactly two rows; row 0 carries the title "红包到账" and the date
        // "2023-03-05".
        Screens.until(() -> rows.getCount() == 2);
        View newest = rows.getView(0, null, list);
        assertEquals("红包到账", text(newest, R.id.message_titles_tv));
        assertEquals("2023-03-05", text(newest, R.id.message_date_tv));
        // The tap goes to me_crowd_product_tv inside row 1, not to the row itself, and the started
        // Intent carries message id "1".
        rows.getView(1, null, list).findViewById(R.id.me_crowd_product_tv).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeMessageDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("STRING_EXTRA"));

        final HomeMessageDetailsActivity detail = details(open.getStringExtra("STRING_EXTRA"));
        Screens.until(() -> text(detail.getWindow().getDecorView(), R.id.title).equals("订单已发货"));
        ViewGroup rowsShown = (ViewGroup) detail.findViewById(R.id.orders_desc_ll);
        // The details screen renders the message's fields as rows in orders_desc_ll: two here, the
        // first labelled "订单编号".
        assertEquals(2, rowsShown.getChildCount());
        assertEquals("订单编号", text(rowsShown.getChildAt(0), R.id.level_name_tv));
        assertEquals("20230101001", text(rowsShown.getChildAt(0), R.id.level_val_tv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_ll_3).getVisibility());
        // After the details screen has been viewed, row 0 of the stub's member_messages table has
        // state "1".
        JsonObject kept = stub.server.table("member_messages").get(0);
        assertEquals("1", kept.get("state").getAsString());
    }

    @Test
    public void anotherMembersMessageIsNotShown() throws Exception {
        details("3");
        assertEquals("消息不存在", Screens.dialogMessage());
        // Id "3" is refused with the "消息不存在" dialog, and row 2 of the table keeps state "0", so
        // the refused view changes nothing.
        assertEquals("0", stub.server.table("member_messages").get(2).get("state").getAsString());
    }
}
