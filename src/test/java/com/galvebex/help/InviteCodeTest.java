/*
 * Robolectric tests of invite codes: the code the help centre and the personal-info screen
 * display, the invite records, a store owner's code screen, and binding an inviter by scanning.
 * The displayed code is encrypted, and StringUtils.desEncrypt turns it back into a comma-joined
 * level, member id and name. Tests that need another member state edit the stub server's help
 * object for that member before enter, so checkUser already sees the change. scan drives
 * CodeActivity through the scanner round trip. message() reads and dismisses each dialog, so the
 * next scan's dialog is read fresh.
 */
package com.galvebex.help;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.ui.support_system.CodeActivity;
import com.galvebex.ui.support_system.PayVipActivity;
import com.galvebex.ui.support_system.help_center.HelpHomeActivity;
import com.galvebex.ui.support_system.help_center.InviteCodeActivity;
import com.galvebex.ui.support_system.help_center.InviteCodeListActivity;
import com.galvebex.ui.support_system.help_center.UserCodeActivity;
import com.galvebex.ui.support_system.help_center.UserInfoActivity;
import com.galvebex.ui.support_system.scan.CaptureActivity;
import com.galvebex.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest extends HelpTestBase {

    @Test
    public void theHelpCentreShowsTheMembersCodeMadeFromItsIdAndName() throws Exception {
        enter("13800000100");
        HelpHomeActivity home = Robolectric.buildActivity(HelpHomeActivity.class).setup().get();
        home.findViewById(R.id.invite_code_tv).performClick();
        Intent next = Screens.nextStarted(home);
        assertEquals(InviteCodeActivity.class.getName(), next.getComponent().getClassName());
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class, next).setup().get();
        // Decrypting the shown text gives "0", the member id 1001 and the member's name, joined by
        // commas.
        assertEquals("0,1001,张三", StringUtils.desEncrypt(text(invite, R.id.invite_code_tv)));
    }

    @Test
    public void thePersonalInfoScreenOpensTheSameReadableCode() throws Exception {
        enter("13800000100");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The personal-info screen starts the same InviteCodeActivity, and the decrypted code must
        // be identical.
        info.findViewById(R.id.scan_is_tv).performClick();
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class, Screens.nextStarted(info)).setup().get();
        assertEquals("0,1001,张三", StringUtils.desEncrypt(text(invite, R.id.invite_code_tv)));
    }

    /**
     * Overloads the inherited text(Activity, int). Java picks by the argument's static type, so
     * activities go to the inherited version and list rows come here.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theInviteRecordsListTheMembersInvited() throws Exception {
        enter("13800000100");
        // The code extra is given directly, because this test only needs the records button on the
        // invite screen.
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class,
                new Intent().putExtra("STRING_EXTRA", "code=x")).setup().get();
        invite.findViewById(R.id.right_2).performClick();
        InviteCodeListActivity list = Robolectric.buildActivity(InviteCodeListActivity.class, Screens.nextStarted(invite)).setup().get();
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.base_listview)).getRefreshableView();
        // Rows load asynchronously; the adapter may still be null when the screen is first built.
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each row is inflated afresh from the adapter, and its four fields are joined with
            // spaces.
            View row = rows.getAdapter().getView(i, null, rows);
            shown.add(text(row, R.id.help_code_1) + " " + text(row, R.id.help_code_2) + " "
                    + text(row, R.id.help_code_3) + " " + text(row, R.id.help_code_4));
        }
        // Sorting makes the comparison independent of the order the server returns the invitees
        // in.
        Collections.sort(shown);
        assertEquals(Arrays.asList("李四 普通会员 2024.03.01 13800000103", "王五 普通会员 2024.05.01 13800000104"), shown);
    }

    @Test
    public void aStoreOwnerSeesTheStoreCodeAndItsCodeRecords() throws Exception {
        // open_store and store_ewm_hash are set before enter, so the help user fetched by
        // checkUser carries them.
        help("13800000100").addProperty("open_store", "1");
        help("13800000100").addProperty("store_ewm_hash", "ewm1001");
        enter("13800000100");
        final HelpHomeActivity home = Robolectric.buildActivity(HelpHomeActivity.class).setup().get();
        // Waiting for the name shows that home has bound the help user before the store-code
        // button is tapped.
        until(() -> text(home, R.id.help_name_tv).equals("张三"));
        home.findViewById(R.id.invite_code_tv2).performClick();
        Intent next = Screens.nextStarted(home);
        // The store hash travels to the code screen as STRING_EXTRA.
        assertEquals("ewm1001", next.getStringExtra("STRING_EXTRA"));
        final UserCodeActivity code = Robolectric.buildActivity(UserCodeActivity.class, next).setup().get();
        // Both the code image and the single child of user_code_ll load asynchronously, so the
        // test waits for them before checking the address text.
        until(() -> ((ImageView) code.findViewById(R.id.code_iv)).getDrawable() != null
                && ((ViewGroup) code.findViewById(R.id.user_code_ll)).getChildCount() == 1);
        assertEquals("北京市北京市东城区", text(code, R.id.user_address_tv));
    }

    /** Scans the text through CodeActivity: opens the scanner, hands its result back. */
    private CodeActivity scan(String scanned) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before the scan icon is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class).setup().get();
        code.findViewById(R.id.help_saomiao_iv).performClick();
        Intent scanner = shadowOf(code).getNextStartedActivity();
        // The scanner is not run. Its intent is checked, and then the scanned text is delivered
        // back through receiveResult as a RESULT_OK result carrying STRING_EXTRA, as
        // CaptureActivity's reply would.
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(code).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("STRING_EXTRA", scanned));
        return code;
    }

    @Test
    public void scanningAMembersCodeBindsItAsTheInviterAndSendsANonMemberToBuyMembership() throws Exception {
        // Clearing recommend_member_id gives this member no inviter, so binding is allowed.
        help("13800000104").addProperty("recommend_member_id", "");
        enter("13800000104");
        // The code is built the same way the invite screen's is: StringUtils.isCode on level "0",
        // member id 1001 and a name, then StringUtils.encrypt, inside a register-page link.
        CodeActivity code = scan("http://127.0.0.1/wap/register.html?code="
                + StringUtils.encrypt(StringUtils.isCode("0", "1001", "张三")));
        Intent next = Screens.nextStarted(code);
        assertEquals(PayVipActivity.class.getName(), next.getComponent().getClassName());
        // After the scan, the server's record holds the scanned member id 1001 as this member's
        // inviter.
        assertEquals("1001", help("13800000104").get("recommend_member_id").getAsString());
    }

    @Test
    public void aCodeThisAppDidNotMakeOrThatNamesNoMemberIsRefused() throws Exception {
        help("13800000104").addProperty("recommend_member_id", "");
        enter("13800000104");
        // The code value here was not produced by StringUtils.encrypt, so the scan must be refused
        // with the message built from the app_name resource.
        scan("http://other.example/?code=bm90IG91cnM=");
        assertEquals("只能扫" + RuntimeEnvironment.getApplication().getString(R.string.app_name) + "内二维码", message());
        // This code decrypts properly, but it names member id 9999, which yields the invalid-code
        // message.
        scan("code=" + StringUtils.encrypt(StringUtils.isCode("0", "9999", "无名")));
        assertEquals("邀请码无效", message());
        // Neither refused scan may write an inviter.
        assertEquals("", help("13800000104").get("recommend_member_id").getAsString());
    }

    @Test
    public void aMemberWithAnInviterCannotBindAnother() throws Exception {
        // This member's stored record already names inviter 1001, so no field is cleared before
        // enter.
        enter("13800000103");
        scan("code=" + StringUtils.encrypt(StringUtils.isCode("0", "1003", "王五")));
        assertEquals("您已绑定推荐人", message());
        // The existing inviter 1001 survives the attempt to bind member 1003.
        assertEquals("1001", help("13800000103").get("recommend_member_id").getAsString());
    }
}
