/*
 * Robolectric tests of the help-centre order list, its order details and the payment-result
 * screen, run against the stub server after enter has logged a member in. The grid helpers build
 * each adapter position's view afresh and read its text, so they work whether or not the grid has
 * been laid out. cells turns the grid into header or "type state" strings, order finds one order's
 * cell by its type, and labelled searches a view tree for a text label. The list test waits for
 * the grid to fill, filters it through the side panel, then builds the details screen from the
 * intent the tapped order started.
 */
package com.galvebex.help;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.ui.support_system.help_center.HelpOrderDetailsActivity;
import com.galvebex.ui.support_system.help_center.PaySuccessActivity;
import com.galvebex.ui.support_system.order_all.HelpOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpOrderTest extends HelpTestBase {

    /** The texts of the grid's cells: a month header, or an order's type and state. */
    static List<String> cells(GridView grid) {
        // Asking the adapter for each position with a null convertView inflates a new cell every
        // time. A cell with neither text view adds nothing, so the list holds only headers and
        // orders.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            TextView header = cell.findViewById(R.id.categry_item_header_tv);
            TextView name = cell.findViewById(R.id.category_item_tv);
            // The header id is checked first, so a cell carrying both views would be read as a
            // header.
            if (header != null) {
                texts.add(header.getText().toString());
            } else if (name != null) {
                // An order reads as its type, one space, then its state text, for example "充值订单
                // 交易成功".
                texts.add(name.getText() + " " + ((TextView) cell.findViewById(R.id.state_tv)).getText());
            }
        }
        return texts;
    }

    /** The cell of the order shown with the given type name. */
    private static View order(GridView grid, String type) {
        // Returns the first cell whose type matches exactly, or null when none does; a caller that
        // clicks the result then fails with a NullPointerException.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            TextView name = cell.findViewById(R.id.category_item_tv);
            if (name != null && name.getText().toString().equals(type)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Depth-first and pre-order: the view itself is tested before its children, and the first
     * match in child order wins. Null means no TextView in the tree has exactly this text.
     */
    private static View labelled(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = labelled(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theOrdersAreListedByMonthFilteredByTypeAndOpenTheirDetails() throws Exception {
        enter("13800000100");
        final HelpOrderActivity orders = Robolectric.buildActivity(HelpOrderActivity.class).setup().get();
        final GridView grid = orders.findViewById(R.id.jifen_mingxi_);
        // until returns true whenever Screens.until returns, so this assert never fails itself.
        // Four cells are expected: the month header and the order rows.
        assertTrue(until(() -> cells(grid).size() == 4));
        List<String> shown = cells(grid);
        // The failure message is the actual text, which shows the header's format when it doesn't
        // match four digits, 年, two digits, 月.
        assertTrue(shown.get(0), shown.get(0).matches("\\d{4}年\\d{2}月"));
        assertEquals("充值订单 交易成功", shown.get(1));
        assertEquals("VIP升级订单 交易成功", shown.get(3));

        // The right button opens the filter. Picking the recharge label in the condition panel and
        // confirming should cut the grid to its header plus one order.
        orders.findViewById(R.id.right).performClick();
        labelled(orders.findViewById(R.id.condition), "充值订单").performClick();
        orders.findViewById(R.id.confirm).performClick();
        assertTrue(until(() -> cells(grid).size() == 2));
        assertEquals("充值订单 交易成功", cells(grid).get(1));

        order(grid, "充值订单").performClick();
        // Robolectric records the intent the click started instead of launching it, so the details
        // screen is built from it by hand and reads its extras.
        Intent next = shadowOf(orders).getNextStartedActivity();
        final HelpOrderDetailsActivity details = Robolectric.buildActivity(HelpOrderDetailsActivity.class, next).setup().get();
        // The details arrive asynchronously, so the amount is awaited before the type and order
        // number are read.
        assertTrue(until(() -> text(details, R.id.order_num2_tv).equals("￥1000.00")));
        assertEquals("充值订单", text(details, R.id.order_leix_tv));
        assertEquals("9000001", text(details, R.id.order_sn));
    }

    @Test
    public void thePaymentResultClosesOnDone() {
        // Built with no intent, so no order data is needed for the right button to finish the
        // screen.
        PaySuccessActivity result = Robolectric.buildActivity(PaySuccessActivity.class).setup().get();
        result.findViewById(R.id.right).performClick();
        assertTrue(result.isFinishing());
    }
}
