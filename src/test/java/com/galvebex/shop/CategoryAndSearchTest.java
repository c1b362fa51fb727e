/*
 * Drives the category, search and search-results screens under Robolectric against the stub
 * server, reading the goods lists straight from their adapters. Each wait goes through
 * Screens.until with a condition over what the screen shows. category() opens category 1 and
 * returns only once its four goods are listed. The search test also reads and clears the stored
 * search history through its DAO, so history written by one screen is checked on the next.
 */
package com.galvebex.shop;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.view.ViewGroup;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.database.SearchHistoryDataDao;
import com.galvebex.module.discovery.RecGoods;
import com.galvebex.ui.category.CategoryCalsslyActivity;
import com.galvebex.ui.search.SearchActivity;
import com.galvebex.ui.search.SearchDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CategoryAndSearchTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Goods lists sit in a pull-to-refresh list, and the adapter belongs to the ListView inside
     * it.
     */
    private static ListAdapter goods(android.app.Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.base_listview)).getRefreshableView().getAdapter();
    }

    /**
     * Expects every item to be a RecGoods. Names come back in adapter order, which the sort checks
     * rely on.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((RecGoods) adapter.getItem(i)).goods_name);
        }
        return names;
    }

    private CategoryCalsslyActivity category() throws Exception {
        // gc_id selects category 1 and character_string carries its title. The stub serves four
        // goods for it, which the wait below expects.
        Intent intent = new Intent().putExtra("gc_id", "1").putExtra("character_string", "粮油");
        final CategoryCalsslyActivity activity = Robolectric.buildActivity(CategoryCalsslyActivity.class, intent).setup().get();
        Screens.until(() -> goods(activity).getCount() == 4);
        return activity;
    }

    @Test
    public void aCategoryListsItsGoodsAndSortsThemByPrice() throws Exception {
        CategoryCalsslyActivity activity = category();
        assertTrue(names(goods(activity)).contains("手工挂面1kg"));
        // Tapping the price tab twice flips the order. After the first tap the noodles lead, and
        // after the second the 10 kg rice does.
        activity.findViewById(R.id.shop_rb2).performClick();
        Screens.until(() -> "手工挂面1kg".equals(names(goods(activity)).get(0)));
        activity.findViewById(R.id.shop_rb2).performClick();
        Screens.until(() -> "有机大米10kg".equals(names(goods(activity)).get(0)));
    }

    @Test
    public void theFilterDrawerNarrowsByPriceAndChecksTheRange() throws Exception {
        CategoryCalsslyActivity activity = category();
        View drawer = activity.findViewById(R.id.left_drawer);
        ((EditText) drawer.findViewById(R.id.min_price_tv)).setText("40");
        ((EditText) drawer.findViewById(R.id.max_price_tv)).setText("20");
        // A minimum above the maximum, 40 against 20, is refused with a toast.
        drawer.findViewById(R.id.confirm).performClick();
        assertEquals("价格区间不正确", Screens.toast());
        ((EditText) drawer.findViewById(R.id.min_price_tv)).setText("20");
        ((EditText) drawer.findViewById(R.id.max_price_tv)).setText("60");
        drawer.findViewById(R.id.confirm).performClick();
        // From 20 to 60 two goods remain. Lowering the maximum to 49.5 drops the 5 kg rice, so
        // decimal bounds are accepted.
        Screens.until(() -> names(goods(activity)).equals(Arrays.asList("有机大米5kg", "东北黑木耳250g")));
        ((EditText) drawer.findViewById(R.id.max_price_tv)).setText("49.5");
        drawer.findViewById(R.id.confirm).performClick();
        Screens.until(() -> names(goods(activity)).equals(Arrays.asList("东北黑木耳250g")));
    }

    @Test
    public void aSearchIsKeptInHistoryAndOpensItsResults() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ViewGroup hot = activity.findViewById(R.id.search_network_value);
        // Waits for the three hot-search entries before searching.
        Screens.until(() -> hot.getChildCount() == 3);
        ((EditText) activity.findViewById(R.id.category_search_ev)).setText(" 牛奶 ");
        // The keyword was typed with spaces around it, and history stores it trimmed, as one
        // entry.
        activity.findViewById(R.id.search_tv).performClick();
        Intent next = Screens.nextStarted(activity);
        assertEquals(SearchDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("牛奶"), SearchHistoryDataDao.getInstance(RuntimeEnvironment.getApplication()).queryData());

        // The results screen is built from its own intent carrying the keyword, not from the
        // intent the search started.
        final SearchDetailsActivity results = Robolectric.buildActivity(SearchDetailsActivity.class,
                new Intent().putExtra("keyword", "牛奶")).setup().get();
        Screens.until(() -> names(goods(results)).equals(Arrays.asList("纯牛奶250ml*12")));

        // A new search screen shows the stored history. Clearing it hides the section and empties
        // the store.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.search_content_lt).getVisibility());
        again.findViewById(R.id.search_clear_tv).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.search_content_lt).getVisibility());
        assertTrue(SearchHistoryDataDao.getInstance(RuntimeEnvironment.getApplication()).queryData().isEmpty());
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyState() throws Exception {
        final SearchDetailsActivity results = Robolectric.buildActivity(SearchDetailsActivity.class,
                new Intent().putExtra("keyword", "榴莲")).setup().get();
        // The empty view becoming visible is the wait condition, after which the adapter must hold
        // no goods.
        Screens.until(() -> results.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, goods(results).getCount());
    }
}
