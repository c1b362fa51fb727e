/*
 * Robolectric tests of the address list, the address editor and the two three-level area pickers,
 * with member 13800000100 logged in before each test. Each picker step is driven by hand: the
 * Intent that one step starts is used to build the next step. Results are then handed back upward
 * from district to city to province with receiveResult, because each step builds its own result
 * only after receiving the result of the step below. Saved addresses are checked in the stub
 * server's "addresses" table; the view-search helpers and the order setup come from OrderDesk.
 */
package com.galvebex.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.module.address.addre;
import com.galvebex.ui.address.AddressActivity;
import com.galvebex.ui.address.AddressEditActivity;
import com.galvebex.ui.address.citypicker.AreaPickerActivity;
import com.galvebex.ui.address.citypicker.CityPickerActivity;
import com.galvebex.ui.address.citypicker.ProvincePickerActivity;
import com.galvebex.ui.address.mecitypicker.MeAreaPickerActivity;
import com.galvebex.ui.address.mecitypicker.MeCityPickerActivity;
import com.galvebex.ui.address.mecitypicker.MeProvincePickerActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.galvebex.order.OrderDesk.text;
import static com.galvebex.Screens.until;
import static com.galvebex.order.OrderDesk.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void logIn() throws Exception {
        stub.loginAs("13800000100");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the named row of a province list; returns the started city step. */
    private static Intent pickProvince(ProvincePickerActivity picker, String name) throws Exception {
        // row() scans only the ListView children that are currently laid out, so the wanted
        // province must be on a row that has been laid out; until waits for it.
        ListView list = (ListView) picker.findViewById(R.id.province_lv);
        until(() -> row(list, name) != null);
        View row = row(list, name);
        int position = list.getPositionForView(row);
        // The adapter position is passed as both position and id to the item-click listener.
        list.performItemClick(row, position, position);
        return shadowOf(picker).getNextStartedActivity();
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each list child is cast to TextView, so the province list's rows must be plain text
            // views.
            if (((TextView) list.getChildAt(i)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the named row of a city or district list; returns what it started, if anything. */
    private static Intent pick(Activity picker, String name) throws Exception {
        until(() -> withText(picker.getWindow().getDecorView(), R.id.city_name_tv, name) != null);
        withText(picker.getWindow().getDecorView(), R.id.city_name_tv, name).performClick();
        // For a district step nothing may be started, and then null is returned.
        return shadowOf(picker).getNextStartedActivity();
    }

    /** Picks province, city and district from the edit screen's area row and hands the result back. */
    private void pickArea(AddressEditActivity edit, String... names) throws Exception {
        edit.findViewById(R.id.area_tv).performClick();
        Intent toProvince = shadowOf(edit).getNextStartedActivity();
        ProvincePickerActivity province = open(ProvincePickerActivity.class, toProvince);
        // names holds province, city and district in that order; fewer than three names throws
        // ArrayIndexOutOfBoundsException.
        Intent toCity = pickProvince(province, names[0]);
        CityPickerActivity city = open(CityPickerActivity.class, toCity);
        Intent toArea = pick(city, names[1]);
        AreaPickerActivity area = open(AreaPickerActivity.class, toArea);
        pick(area, names[2]);
        // The results go back in reverse order: if the province read the city's result before the
        // city had received the district's, the area would be incomplete.
        shadowOf(city).receiveResult(toArea, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        shadowOf(province).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        shadowOf(edit).receiveResult(toProvince, Activity.RESULT_OK, shadowOf(province).getResultIntent());
    }

    private static void type(Activity edit, String name, String phone, String address) {
        ((EditText) edit.findViewById(R.id.name_tv)).setText(name);
        ((EditText) edit.findViewById(R.id.phone_tv)).setText(phone);
        ((EditText) edit.findViewById(R.id.address_tv)).setText(address);
    }

    @Test
    public void aNewAddressWithPickedAreaIsSavedAndListed() throws Exception {
        // 确认订单 → 收货地址 opens the list to pick from; 新增 opens the edit screen.
        AddressActivity list = open(AddressActivity.class, new Intent().putExtra("STRING_EXTRA", "001"));
        list.findViewById(R.id.right).performClick();
        Intent toEdit = shadowOf(list).getNextStartedActivity();
        AddressEditActivity edit = open(AddressEditActivity.class, toEdit);
        type(edit, "李雷", "13912345678", "天河路100号3栋");
        pickArea(edit, "广东省", "广州市", "天河区");
        // The area row shows the three picked names separated by single spaces.
        assertEquals("广东省 广州市 天河区", text(edit, R.id.area_tv));

        edit.findViewById(R.id.right).performClick();
        assertEquals("地址新增成功", Screens.toast());
        JsonObject saved = stub.server.table("addresses").get(0);
        // The saved record carries the stub's ids for the picked area: province 19, city 289,
        // district 3040.
        assertEquals("19", saved.get("province_id").getAsString());
        assertEquals("289", saved.get("city_id").getAsString());
        assertEquals("3040", saved.get("area_id").getAsString());
        // Handing the editor's result to the list makes it reload, after which the new name
        // appears.
        shadowOf(list).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        until(() -> withText(list.findViewById(R.id.base_listview), R.id.name_tv, "李雷") != null);
    }

    @Test
    public void aListedAddressIsEditedAndRemoved() throws Exception {
        OrderDesk.order("1|1");   // adds 张三's address
        AddressActivity list = open(AddressActivity.class, new Intent());
        until(() -> withText(list.findViewById(R.id.base_listview), R.id.name_tv, "张三") != null);
        // rowOf turns the name label into its whole row, and tapping the row opens the editor with
        // the addre record in OBJECT_EXTRA.
        OrderDesk.rowOf(withText(list.findViewById(R.id.base_listview), R.id.name_tv, "张三")).performClick();
        Intent toEdit = shadowOf(list).getNextStartedActivity();
        assertEquals("张三", ((addre) toEdit.getSerializableExtra("OBJECT_EXTRA")).true_name);
        AddressEditActivity edit = open(AddressEditActivity.class, toEdit);
        ((EditText) edit.findViewById(R.id.address_tv)).setText("人民路8号院1号楼");
        edit.findViewById(R.id.right).performClick();
        assertEquals("地址更新成功", Screens.toast());
        assertEquals("人民路8号院1号楼", stub.server.table("addresses").get(0).get("address").getAsString());

        // The delete control is looked up on the list screen and confirmed through the dialog
        // returned by OrderDesk.dialog().
        list.findViewById(R.id.del_address_tv).performClick();
        OrderDesk.dialog().findViewById(R.id.confirm).performClick();
        // Both the server table and the list must lose the address.
        until(() -> stub.server.table("addresses").isEmpty());
        until(() -> withText(list.findViewById(R.id.base_listview), R.id.name_tv, "张三") == null);
    }

    @Test
    public void aMissingFieldIsStoppedOnTheScreen() throws Exception {
        AddressEditActivity edit = open(AddressEditActivity.class, new Intent());
        // Each case gives name, phone, address and the expected toast; with no area picked yet,
        // the cases check the editor's order of checks: name, then phone, then phone validity
        // ("12345"), then area.
        String[][] cases = {
                {"", "13912345678", "天河路100号3栋", edit.getString(R.string.tips_address_empty_name)},
                {"李雷", "", "天河路100号3栋", edit.getString(R.string.tips_address_empty_phone)},
                {"李雷", "12345", "天河路100号3栋", edit.getString(R.string.hint_valid_telephone_text)},
                {"李雷", "13912345678", "天河路100号3栋", edit.getString(R.string.tips_address_empty_area_name)},
        };
        for (String[] c : cases) {
            type(edit, c[0], c[1], c[2]);
            edit.findViewById(R.id.right).performClick();
            assertEquals(c[3], Screens.toast());
        }
        pickArea(edit, "北京市", "北京市", "朝阳区");
        // With an area picked, an empty address gets its own toast, and the three-character "天河路"
        // falls below the 6-to-60 character range given in the message.
        type(edit, "李雷", "13912345678", "");
        edit.findViewById(R.id.right).performClick();
        assertEquals(edit.getString(R.string.tips_address_empty_address_name), Screens.toast());
        type(edit, "李雷", "13912345678", "天河路");
        edit.findViewById(R.id.right).performClick();
        assertEquals("收货人地址最少6个字，最多不能超过60个字", Screens.toast());
        // None of the refused attempts reach the server.
        assertTrue(stub.server.table("addresses").isEmpty());
    }

    @Test
    public void theMePickersWalkProvinceCityAndDistrictByLevel() throws Exception {
        // The Me pickers start from an empty Intent, and their result Intent carries provinceID,
        // cityID, areaID and the joined area text.
        MeProvincePickerActivity province = open(MeProvincePickerActivity.class, new Intent());
        Intent toCity = pickProvince(province, "上海市");
        assertEquals(MeCityPickerActivity.class.getName(), toCity.getComponent().getClassName());
        MeCityPickerActivity city = open(MeCityPickerActivity.class, toCity);
        // The city step for 上海市 offers a city that is also named 上海市.
        Intent toArea = pick(city, "上海市");
        MeAreaPickerActivity area = open(MeAreaPickerActivity.class, toArea);
        pick(area, "徐汇区");
        shadowOf(city).receiveResult(toArea, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        shadowOf(province).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        Intent result = shadowOf(province).getResultIntent();
        assertEquals("9", result.getStringExtra("provinceID"));
        assertEquals("39", result.getStringExtra("cityID"));
        assertEquals("42", result.getStringExtra("areaID"));
        assertEquals("上海市 上海市 徐汇区", result.getStringExtra("area"));
    }
}
