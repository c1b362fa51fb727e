/*
 * Opens the help home for an entered account and, once its data has arrived, checks the member's
 * name, level, available and total points, cumulative earnings and the count of module entries. It
 * then follows the user info row to UserInfoActivity and checks the card number and referrer label
 * there.
 */
package com.galvebex.help;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.ui.support_system.help_center.HelpHomeActivity;
import com.galvebex.ui.support_system.help_center.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpCentreTest extends HelpTestBase {

    @Test
    public void theHelpCentreShowsTheMembersBalancesEarningsAndModules() throws Exception {
        enter("13800000100");
        final HelpHomeActivity home = Robolectric.buildActivity(HelpHomeActivity.class).setup().get();
        // Waits for the earnings line to be filled before reading the other fields.
        assertTrue(until(() -> text(home, R.id.shouyi_tv2).equals("累计收益40.50")));
        assertEquals("张三", text(home, R.id.help_name_tv));
        assertEquals("一星会员", text(home, R.id.vip_leve_tv));
        assertEquals("500.0", text(home, R.id.bangfu_keyong_jifen));
        assertEquals("帮扶积分800", text(home, R.id.bangfu_zong_jifen));
        assertEquals("累计收益40.50", text(home, R.id.shouyi_tv2));
        // Eight module entries are listed in the navigation list.
        assertEquals(8, ((RecyclerView) home.findViewById(R.id.help_nav_recyclerview)).getAdapter().getItemCount());

        home.findViewById(R.id.user_info_ll).performClick();
        Intent next = Screens.nextStarted(home);
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The info screen is built from the Intent that the home started.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        assertEquals("110101199001011234", text(info, R.id.help_user_idcards_tv));
        assertEquals("推荐人", text(info, R.id.help_user_name_info_tv));
    }
}
