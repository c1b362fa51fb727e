/*
 * Robolectric tests that drive the goods page and its comment page against the stub server held by
 * StubServerRule, then check both the widgets and the server's tables. Each goods test opens a
 * ProductActivity through open or openShown, which put the goods id in the STRING_EXTRA extra.
 * openShown also waits until the name field shows the expected name, so later reads see loaded
 * data. Actions that need an account first call stub.loginAs, and afterwards stub.server.table is
 * read to confirm that the write reached the server. The spec chooser is reached through the
 * latest popup window the application has shown.
 */
package com.galvebex.shop;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.ui.LoginActivity;
import com.galvebex.ui.product.ProductActivity;
import com.galvebex.ui.product.ProductCommentActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    /**
     * JUnit builds a new test instance, and so a new StubServerRule, for each test method.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private ProductActivity open(String goodsId) throws Exception {
        // setup() takes the activity through create, start and resume, so the goods request has
        // been started when this returns, though its reply may not be bound yet.
        final ProductActivity activity = Robolectric.buildActivity(ProductActivity.class,
                new Intent().putExtra("STRING_EXTRA", goodsId)).setup().get();
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ProductActivity openShown(String goodsId, String name) throws Exception {
        final ProductActivity activity = open(goodsId);
        // Waiting on the name is what tells the caller the goods reply has been bound; the price,
        // spec and freight assertions that follow rely on it.
        Screens.until(() -> name.equals(text(activity, R.id.name_tv)));
        return activity;
    }

    private static PopupWindow popup() {
        // It returns whichever popup was shown last, so call it right after the click that opens
        // the one wanted.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theGoodsPageShowsTheGoodsAndAddsItToFavourites() throws Exception {
        stub.loginAs("13800000100");
        ProductActivity activity = openShown("1", "有机大米5kg");
        assertEquals("￥49.9", text(activity, R.id.price_tv));
        assertEquals("重量:5kg", text(activity, R.id.specification));
        // The gift line is the first child of the promotion container, read through its
        // sale_item_tv.
        assertEquals("[赠品]手工挂面1kg", ((TextView) ((ViewGroup) activity.findViewById(R.id.product_sale_ll))
                .getChildAt(0).findViewById(R.id.sale_item_tv)).getText().toString());
        assertEquals("运费￥8.00(有货)", text(activity, R.id.freight_tv));
        activity.findViewById(R.id.collection_tv).performClick();
        assertEquals("收藏成功", Screens.toast());
        // The favourite row is tied to member 1001, the account loginAs signed in as in this stub,
        // and to goods 1.
        List<JsonObject> favorites = stub.server.table("favorites");
        assertEquals(1, favorites.size());
        assertEquals("1001", favorites.get(0).get("member_id").getAsString());
        assertEquals("1", favorites.get(0).get("goods_id").getAsString());
    }

    @Test
    public void theSpecDialogAddsTheChosenQuantityToTheCart() throws Exception {
        stub.loginAs("13800000100");
        ProductActivity activity = openShown("1", "有机大米5kg");
        activity.findViewById(R.id.cart_tv).performClick();
        View content = popup().getContentView();
        assertEquals("加入购物车", ((TextView) content.findViewById(R.id.commit_tv)).getText().toString());
        // Tapping the quantity text opens an edit dialog instead of stepping the count; the typed
        // 3 applies only on confirm, and the commit then stores 3 as goods_num.
        content.findViewById(R.id.number).findViewById(R.id.num_tv).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.num_et)).setText("3");
        edit.findViewById(R.id.confirm).performClick();
        content.findViewById(R.id.commit_tv).performClick();
        assertEquals("成功加入购物车", Screens.toast());
        List<JsonObject> cart = stub.server.table("cart");
        assertEquals(1, cart.size());
        assertEquals("1", cart.get(0).get("goods_id").getAsString());
        assertEquals("3", cart.get(0).get("goods_num").getAsString());
    }

    @Test
    public void choosingASpecPicksItsGoodsAndTheServerChecksItsStock() throws Exception {
        stub.loginAs("13800000100");
        ProductActivity activity = openShown("1", "有机大米5kg");
        activity.findViewById(R.id.cart_tv).performClick();
        View content = popup().getContentView();
        ViewGroup specs = content.findViewById(R.id.specifications);
        ViewGroup values = specs.getChildAt(0).findViewById(R.id.specification_value);
        assertEquals("10kg", ((TextView) values.getChildAt(1)).getText().toString());
        // Picking the second value, 10kg, switches to another goods; the wait for 99 in the spec
        // price makes sure the commit refers to that goods, which the server refuses for stock,
        // leaving the cart empty.
        values.getChildAt(1).performClick();
        final TextView price = content.findViewById(R.id.sp_price);
        Screens.until(() -> price.getText().toString().contains("99"));
        content.findViewById(R.id.commit_tv).performClick();
        assertEquals("库存不足", Screens.dialogMessage());
        assertEquals(0, stub.server.table("cart").size());
    }

    @Test
    public void withoutLoginTheButtonsOpenTheLoginScreen() throws Exception {
        ProductActivity activity = openShown("1", "有机大米5kg");
        // With no loginAs call, the favourite tap starts LoginActivity and writes nothing to the
        // server.
        activity.findViewById(R.id.collection_tv).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, stub.server.table("favorites").size());
    }

    @Test
    public void anUnknownGoodsShowsTheServersMessageAndClosesOnConfirm() throws Exception {
        // open, not openShown: id 999 gets an error reply, so the name would never fill in.
        ProductActivity activity = open("999");
        assertEquals("商品不存在", Screens.dialogMessage());
        // Confirming the error dialog is what finishes the page.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void theCommentPageListsTheGoodsEvaluationsByLabel() throws Exception {
        final ProductCommentActivity activity = Robolectric.buildActivity(ProductCommentActivity.class,
                new Intent().putExtra("STRING_EXTRA", "1")).setup().get();
        final ListAdapter list = ((PullToRefreshListView) activity.findViewById(R.id.base_listview)).getRefreshableView().getAdapter();
        // Goods 1 lists three evaluations before filtering; tapping the fourth label child narrows
        // the list to one.
        Screens.until(() -> list.getCount() == 3);
        ((ViewGroup) activity.findViewById(R.id.comment_lable)).getChildAt(3).performClick();
        Screens.until(() -> list.getCount() == 1);
    }
}
