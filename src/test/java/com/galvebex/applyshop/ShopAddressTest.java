/*
 * Walks the shop form's place picker under Robolectric. Tapping the form's address row starts the
 * map screen, which on setup starts the search screen. Each hop's started Intent is kept so that
 * results can be fed back up the chain. The tests pick the current-position row, search by a typed
 * keyword, or leave without a pick. Each then passes the result from search to map to form and
 * checks the form's place text and the lat and lon extras.
 */
package com.galvebex.applyshop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.ui.ShopAddressBaiduMapActivity;
import com.galvebex.ui.location.BaiduLocationSearchActivity;
import com.galvebex.ui.support_system.shop.ApplyShopDetailsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking the shop's place: the current position, the places around it, a keyword search. */
@RunWith(RobolectricTestRunner.class)
public class ShopAddressTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The form, map and search screens, plus the two Intents that started map and search; handBack
     * needs those Intents to return each result to the screen that asked for it.
     */
    private ApplyShopDetailsActivity form;
    private Intent toMap;
    private ShopAddressBaiduMapActivity map;
    private Intent toSearch;
    private BaiduLocationSearchActivity search;
    private LinearLayout rows;

    /** From the shop form's place row to the search screen, with the places around the position listed. */
    @Before
    public void openTheMap() throws Exception {
        // The login comes first so the form opens for a signed-in account.
        stub.loginAs("13800000104");
        form = Robolectric.buildActivity(ApplyShopDetailsActivity.class).setup().get();
        form.findViewById(R.id.shop_address_lalng).performClick();
        // The form's address row starts the map screen; its Intent is captured here and replayed
        // to build that screen.
        toMap = shadowOf(form).getNextStartedActivity();
        map = Robolectric.buildActivity(ShopAddressBaiduMapActivity.class, toMap).setup().get();
        // The map screen starts the search screen as soon as it is set up, with no tap needed.
        toSearch = shadowOf(map).getNextStartedActivity();
        search = Robolectric.buildActivity(BaiduLocationSearchActivity.class, toSearch).setup().get();
        rows = (LinearLayout) search.findViewById(R.id.business_data_ll);
        // Waits until the places around the position have been added as rows, so every test begins
        // with a filled list.
        Screens.until(() -> rows.getChildCount() > 0);
    }

    private String row(int i, int id) {
        // Reads the text of the view with the given id inside row i; rows holds one child per
        // place.
        return ((TextView) rows.getChildAt(i).findViewById(id)).getText().toString();
    }

    /** Hands the search screen's answer back through the map screen to the form. */
    private void handBack() {
        // The search result reaches the map first, matched by the toSearch Intent. The map then
        // finishes, and only after that does it have a result of its own to pass to the form
        // through toMap.
        shadowOf(map).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(map.isFinishing());
        shadowOf(form).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    @Test
    public void thePlaceAtTheCurrentPositionIsPickedAndShownOnTheForm() {
        assertEquals("北京市", ((TextView) search.findViewById(R.id.business_search_city)).getText().toString());
        // Four places are listed; only the first, the current position, shows the label, and the
        // rest hide that view.
        assertEquals(4, rows.getChildCount());
        assertEquals("东华广场", row(0, R.id.business_search_titles_tv));
        assertEquals("当前定位地址", row(0, R.id.business_search_titleshit_tv));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.business_search_titleshit_tv).getVisibility());
        // Tapping a row sets the search screen's result, which handBack then carries up.
        rows.getChildAt(0).performClick();
        handBack();
        // The map passes the place's position as string extras named lat and lon.
        assertEquals("39.9092", shadowOf(map).getResultIntent().getStringExtra("lat"));
        assertEquals("116.4068", shadowOf(map).getResultIntent().getStringExtra("lon"));
        assertEquals("东华广场", ((TextView) form.findViewById(R.id.shopaddress_select)).getText().toString());
    }

    @Test
    public void keywordsAreSearchedInTheCityWithTheDistanceFromHere() throws Exception {
        EditText keyword = (EditText) search.findViewById(R.id.business_search_et);
        // Setting the text alone starts a search; no button is pressed.
        keyword.setText("购物");
        // The list is replaced rather than added to, so the wait checks both a count of one and
        // the title.
        Screens.until(() -> rows.getChildCount() == 1 && "金街购物中心".equals(row(0, R.id.business_search_titles_tv)));
        // The distance is given in whole metres from the current position, with an m suffix.
        assertEquals("772m", row(0, R.id.business_num_tv));
        // In a search result the second text view holds the address, whereas the current-position
        // row used that view for its label.
        assertEquals("北京市东城区王府井大街120号", row(0, R.id.business_search_titleshit_tv));
        // a second keyword searches again
        keyword.setText("前门");
        Screens.until(() -> rows.getChildCount() == 1 && "前门文创园".equals(row(0, R.id.business_search_titles_tv)));
        // The second keyword's result replaces the first and carries its own distance.
        assertEquals("1186m", row(0, R.id.business_num_tv));
        rows.getChildAt(0).performClick();
        handBack();
        assertEquals("前门文创园", ((TextView) form.findViewById(R.id.shopaddress_select)).getText().toString());
    }

    @Test
    public void aKeywordWithNoPlaceInTheCityIsToldAndLeavingWithoutAPickKeepsTheForm() throws Exception {
        // 外滩 is in 上海市, not in the city of the current position
        ((EditText) search.findViewById(R.id.business_search_et)).setText("外滩");
        // Screens.toast gives the toast text, here the no-result message, and the list is emptied.
        assertEquals("没有查询到相关内容", Screens.toast());
        assertEquals(0, rows.getChildCount());
        // Finishing the search screen with no pick leaves no result, yet handBack still sees the
        // map close.
        search.finish();
        handBack();
        // With nothing picked, the map reports RESULT_CANCELED and the form's place text stays
        // empty.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(map).getResultCode());
        assertEquals("", ((TextView) form.findViewById(R.id.shopaddress_select)).getText().toString());
    }
}
