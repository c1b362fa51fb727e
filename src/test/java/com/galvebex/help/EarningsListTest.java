/*
 * Opens three detail screens for one entered account and checks what their first page lists: the
 * commission grid, the points grid and the help records list. The grid helper waits until the
 * GridView holds an exact count of cells, read through HelpOrderTest.cells, and then returns them.
 * The records screen is read through the ListView inside its pull-to-refresh widget.
 */
package com.galvebex.help;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.ui.support_system.help_center.MeBangFuMingXiActivity;
import com.galvebex.ui.support_system.help_center.MeShouYiMingXiActivity;
import com.galvebex.ui.support_system.help_center.MeXiaoFeiMingXiActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EarningsListTest extends HelpTestBase {

    /** The cells of a details grid once its first page has arrived, headers first in each month. */
    private static List<String> grid(Activity screen, final int count) throws Exception {
        final GridView grid = screen.findViewById(R.id.jifen_mingxi_);
        // until is asserted true, so a count that never arrives fails here; the cells are then
        // read again for the return value.
        assertTrue(until(() -> HelpOrderTest.cells(grid).size() == count));
        return HelpOrderTest.cells(grid);
    }

    @Test
    public void earningsPointsAndHelpRecordsAreListedByMonthForTheMemberOnly() throws Exception {
        enter("13800000100");
        // as the earnings screen's 明细 opens it: all categories of commission
        List<String> earnings = grid(Robolectric.buildActivity(MeShouYiMingXiActivity.class, new Intent()
                .putExtra("STRING_EXTRA", "").putExtra("CATEGORYID_EXTRA", "1")).setup().get(), 4);
        // The first cell is a month header: a four-digit year, 年, a two-digit month, then 月.
        assertTrue(earnings.get(0).matches("\\d{4}年\\d{2}月"));
        // Cells 1 and 3 are compared together as the two commission entries.
        assertEquals(Arrays.asList("[张三]1(200.00) +120.50", "[张三]1(200.00) +100.50"),
                Arrays.asList(earnings.get(1), earnings.get(3)));

        List<String> points = grid(Robolectric.buildActivity(MeXiaoFeiMingXiActivity.class).setup().get(), 4);
        assertEquals("张三[2] +500.00", points.get(1));

        MeBangFuMingXiActivity records = Robolectric.buildActivity(MeBangFuMingXiActivity.class).setup().get();
        // The pull-to-refresh widget wraps the list; getRefreshableView gives the ListView that
        // holds the adapter.
        final ListView rows = ((PullToRefreshListView) records.findViewById(R.id.base_listview)).getRefreshableView();
        assertTrue(until(() -> rows.getAdapter().getCount() == 1));
        // getView with a null convertView builds a fresh row for position 0, whose count label is
        // then read.
        TextView count = rows.getAdapter().getView(0, null, rows).findViewById(R.id.bangfu_num);
        assertEquals("已帮扶3次", count.getText().toString());
    }
}
