/*
 * Checks the phone-credit and data top-up screens under Robolectric against the stub server. A
 * good order is recorded but left unpaid, and a number can be picked from the device contacts. A
 * bad number, a wrong pay password and an account without a pay password are each stopped before
 * an order is written. There is no shared setup: each test logs in itself, mostly through
 * phoneScreen, which logs in, opens the credit screen and types the number. Options are tapped and
 * the password typed through TopUp, and orders are read back from the stub's recharge table.
 */
package com.galvebex.recharge;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.StubServerRule;
import com.galvebex.dialog.OrderConfirmDialog;
import com.galvebex.maillist.ContactsActivity;
import com.galvebex.ui.TelCodeActivity;
import com.galvebex.ui.support_system.payhelp.huafei.HuaFeiActivity;
import com.galvebex.ui.support_system.payhelp.huafei.LiuLiangActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: phone credit (HuaFeiActivity) and data (LiuLiangActivity) for a typed or picked number. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTopUpTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The device's contacts: one entry, written as a phone book keeps it. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor is built on the caller's projection. MatrixCursor.addRow throws unless
            // the row length equals the column count, so this row only fits a projection of
            // exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"赵六", "+86 139-1234-5678"});
            return cursor;
        }

        /**
         * The remaining members return null or 0, and the provider stores nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Logs in before building the screen, so each test chooses its account. 13800000103 is the
     * account without a pay password.
     */
    private HuaFeiActivity phoneScreen(String mobile, String number) throws Exception {
        stub.loginAs(mobile);
        HuaFeiActivity activity = Robolectric.buildActivity(HuaFeiActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.pay_phone_et)).setText(number);
        return activity;
    }

    private RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.help_huafei_rc);
    }

    /**
     * Fetched again on each call, so the counts include every order written since the test began.
     */
    private List<JsonObject> orders() {
        return stub.server.table("recharge");
    }

    @Test
    public void aPhoneTopUpIsRecordedAndTheScreenSaysItIsUnpaid() throws Exception {
        HuaFeiActivity activity = phoneScreen("13800000100", "13912345678");
        // Option 1 on the credit screen is recorded with amount 20.
        TopUp.tapOption(grid(activity), 1);
        TopUp.typePassword("123456");
        assertEquals("支付未完成", TopUp.message());
        assertEquals(1, orders().size());
        assertEquals("13912345678", orders().get(0).get("number").getAsString());
        assertEquals("20", orders().get(0).get("amount").getAsString());
    }

    @Test
    public void aDataTopUpForANumberPickedFromTheContacts() throws Exception {
        stub.loginAs("13800000100");
        // The provider is registered and read access granted before the data screen is built.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        LiuLiangActivity activity = Robolectric.buildActivity(LiuLiangActivity.class).setup().get();
        // The contact button opens the in-app contacts screen, and its intent is reused to build
        // that screen.
        activity.findViewById(R.id.moblie_iv).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), pick.getComponent().getClassName());

        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, pick).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.contacts_lv);
        // Picks the only row by position, with no view passed.
        list.performItemClick(null, 0, 0);
        assertTrue(contacts.isFinishing());
        // The two screens were built separately, so the contacts result is passed to the data
        // screen by hand.
        shadowOf(activity).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        assertEquals("13912345678", ((TextView) activity.findViewById(R.id.pay_phone_et)).getText().toString());

        // The packages are those of the number's carrier.
        assertEquals("移动500M", TopUp.optionName(grid(activity), 1));
        TopUp.tapOption(grid(activity), 1);
        TopUp.typePassword("123456");
        assertEquals("支付未完成", TopUp.message());
        assertEquals("13912345678", orders().get(0).get("number").getAsString());
        // The order's name is the option's label, the same text the grid showed.
        assertEquals("移动500M", orders().get(0).get("name").getAsString());
    }

    @Test
    public void aNumberThatIsNotAMobileIsStoppedOnTheScreen() throws Exception {
        // Nine digits: tapping an option brings up no password dialog.
        HuaFeiActivity activity = phoneScreen("13800000100", "139123456");
        TopUp.tapOption(grid(activity), 0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.galvebex.dialog.HelpPayOrderPasswordDialog);

        ((EditText) activity.findViewById(R.id.pay_phone_et)).setText("12345678901");
        // Eleven digits that fail the mobile check get a toast instead. Neither attempt records an
        // order.
        TopUp.tapOption(grid(activity), 0);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.galvebex.dialog.HelpPayOrderPasswordDialog);
        assertEquals(0, orders().size());
    }

    @Test
    public void aWrongPayPasswordIsRefusedAndNothingIsRecorded() throws Exception {
        HuaFeiActivity activity = phoneScreen("13800000100", "13912345678");
        TopUp.tapOption(grid(activity), 0);
        // Any password other than the account's 123456 is refused by the server, and no order is
        // written.
        TopUp.typePassword("654321");
        assertEquals("支付密码错误", TopUp.message());
        assertEquals(0, orders().size());
    }

    @Test
    public void anAccountWithoutAPayPasswordIsSentToSetOne() throws Exception {
        // This account has no pay password, so tapping an option opens a confirm dialog titled for
        // setting one. Confirming it leads to the code screen.
        HuaFeiActivity activity = phoneScreen("13800000103", "13912345678");
        TopUp.tapOption(grid(activity), 0);
        OrderConfirmDialog dialog = (OrderConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付密码设置", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(TelCodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
