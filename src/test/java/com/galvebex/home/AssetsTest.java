/*
 * Robolectric tests of the My Account screen, the deposit log and the coupon list. Each test logs
 * in through the StubServerRule, except the signed-out test, which expects the server's refusal in
 * a dialog. The list helpers read rows by asking the adapter to inflate a fresh view for a
 * position. The paging test adds entries to the stub server's predeposit_log table to check page
 * size and the stop when no more rows come.
 */
package com.galvebex.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.adapter.BaseListViewAdapter;
import com.galvebex.ui.me.AccountsActivity;
import com.galvebex.ui.me.CouponActivity;
import com.galvebex.ui.me.IntegralDetailsActivity;
import com.galvebex.ui.shops.ShopsActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
public class AssetsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PullToRefreshListView list(Activity activity) {
        return (PullToRefreshListView) activity.findViewById(R.id.base_listview);
    }

    private static ListAdapter rows(Activity activity) {
        // Reads the adapter of the inner ListView that PullToRefreshListView wraps.
        return list(activity).getRefreshableView().getAdapter();
    }

    /** The text of a view in the row at the position, as the list shows it. */
    private static String row(Activity activity, int position, int id) {
        // A null convertView makes the adapter inflate a new row, so this works for positions that
        // are not laid out.
        ListView listView = list(activity).getRefreshableView();
        return ((TextView) rows(activity).getView(position, null, listView).findViewById(id)).getText().toString();
    }

    @Test
    public void myAccountShowsTheBalancesAndOpensTheDetails() throws Exception {
        stub.loginAs("13800000100");
        final AccountsActivity activity = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        // The balances load asynchronously. The test waits for the asset text before reading the
        // coupon total.
        Screens.until(() -> text(activity, R.id.asset_tv).equals("440.10"));
        assertEquals("15.00", text(activity, R.id.pingtai_quan_tv));
        activity.findViewById(R.id.integral_rl).performClick();
        // Each tap only records a started intent, which is read in turn from the shadow.
        assertEquals(IntegralDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.red_rl).performClick();
        Intent coupons = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), coupons.getComponent().getClassName());
        // A default of -1 makes a missing TYPE extra fail; the red-packet row must pass TYPE 0.
        assertEquals(0, coupons.getIntExtra("TYPE", -1));
    }

    @Test
    public void signedOutMyAccountIsRefusedWithTheServersMessage() throws Exception {
        // No loginAs call precedes this, so the request goes out signed out and the server's
        // message is shown in a dialog.
        Robolectric.buildActivity(AccountsActivity.class).setup();
        assertEquals("请登录", Screens.dialogMessage());
    }

    @Test
    public void theDepositLogListsTheMembersEntriesNewestFirst() throws Exception {
        stub.loginAs("13800000100");
        final IntegralDetailsActivity activity = Robolectric.buildActivity(IntegralDetailsActivity.class).setup().get();
        // The member's three entries are listed with the newest at position 0, so the oldest
        // entry's date shows at position 2.
        Screens.until(() -> rows(activity).getCount() == 3);
        assertEquals("退款", row(activity, 0, R.id.i_name_tv));
        assertEquals("29.90", row(activity, 0, R.id.i_num_tv));
        assertEquals("2023-01-05 10:00", row(activity, 2, R.id.i_date_tv));
    }

    @Test
    public void theDepositLogLoadsTenAPageAndStopsWhenTheServerHasNoMore() throws Exception {
        // Twelve more entries for member 1001 join the existing three, giving fifteen.
        for (int i = 0; i < 12; i++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("member_id", "1001");
            entry.addProperty("lg_desc", "签到奖励" + i);
            entry.addProperty("lg_add_time_text", "2023-03-01");
            entry.addProperty("lg_av_amount", "1.00");
            stub.server.table("predeposit_log").add(entry);
        }
        stub.loginAs("13800000100");
        final IntegralDetailsActivity activity = Robolectric.buildActivity(IntegralDetailsActivity.class).setup().get();
        // The first page stops at ten even though fifteen exist.
        Screens.until(() -> rows(activity).getCount() == 10);
        @SuppressWarnings("unchecked")
        final BaseListViewAdapter<Object> adapter = (BaseListViewAdapter<Object>) rows(activity);
        adapter.refreshUp(list(activity));
        // The second page brings the remaining five, so index 14 is the last, oldest entry.
        Screens.until(() -> rows(activity).getCount() == 15);
        assertEquals("充值", row(activity, 14, R.id.i_name_tv));
        adapter.refreshUp(list(activity));
        // An unchanged count cannot be waited for, so the test sleeps and drains the main looper
        // before checking that a third load added nothing.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(15, rows(activity).getCount());
    }

    @Test
    public void theCouponsListTheMembersVouchersAndOpenTheirStore() throws Exception {
        stub.loginAs("13800000100");
        // TYPE 1 selects the voucher mode, which the title reflects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("TYPE", 1);
        final CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        assertEquals("我的代金劵", text(activity, R.id.title));
        Screens.until(() -> rows(activity).getCount() == 3);
        assertEquals("春节红包", row(activity, 0, R.id.coupon_name_tv));
        // Row 2's condition and expiry text are built from that voucher's threshold and end date.
        assertEquals("满99使用", row(activity, 2, R.id.coupon_price_unused_tv));
        assertEquals("有效期至2030-12-31", row(activity, 2, R.id.coupon_time_tv));
        // Tapping a coupon row opens its store, passing the store id as a String extra ("2" for
        // row 1).
        rows(activity).getView(1, null, list(activity).getRefreshableView()).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopsActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("2", store.getStringExtra("STRING_EXTRA"));
    }
}
