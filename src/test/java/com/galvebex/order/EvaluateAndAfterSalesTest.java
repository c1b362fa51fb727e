/*
 * Covers evaluating a received order and both kinds of after-sales request against the stub
 * server's tables. Before each test one order of goods 1 is placed through OrderDesk. Each test
 * moves it to the state it needs by rewriting its server row: 40 for a finished order, 20 for one
 * that is paid but not sent. The details screen is opened for that order, next() follows a tap
 * into the next screen, and photo() answers that screen's picker with a temp file. Results are
 * checked through dialog messages and the evaluate, refunds and goods tables.
 */
package com.galvebex.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.order.AfterMarketListActivity;
import com.galvebex.ui.order.Aftermarket2Activity;
import com.galvebex.ui.order.AftermarketActivity;
import com.galvebex.ui.order.AftermarketDetailsActivity;
import com.galvebex.ui.order.EvaluateActivity;
import com.galvebex.ui.order.OrderDetailsActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static com.galvebex.order.OrderDesk.text;
import static com.galvebex.Screens.until;
import static com.galvebex.order.OrderDesk.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Evaluating a finished order, and after-sales for one line or a whole paid order. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateAndAfterSalesTest {

    /**
     * The rule gives each test its own server tables, so the evaluate and refunds tables start
     * empty and get(0) is this test's row.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Row of the order placed in setup, taken from the server's orders table. Tests change its
     * state and fields through it.
     */
    private JsonObject order;

    @Before
    public void anOrder() throws Exception {
        stub.loginAs("13800000100");
        OrderDesk.order("1|1");
        // The placed order is the last row, after the seeded ones.
        order = OrderDesk.placed(stub.server);
    }

    private OrderDetailsActivity details() throws Exception {
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("STRING_EXTRA", order.get("order_id").getAsString())).setup().get();
        // The state label is empty until the details arrive from the server, so a non-empty label
        // means the screen is ready.
        until(() -> !text(details, R.id.order_state_tv).isEmpty());
        return details;
    }

    /** Opens the screen that the details screen started with the tap on the view. */
    private static <T extends Activity> T next(Activity from, int viewId, Class<T> screen) {
        // Only the first view with the id is tapped; in a list that is the first row's button.
        views(from.getWindow().getDecorView(), viewId).get(0).performClick();
        // getNextStartedActivity takes the intent off the queue, so each tap can be followed only
        // once.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Answers the photo picker the screen started with a small picture file; waits for the upload. */
    private static void photo(Activity screen) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        // Only the path reaches the screen, through the photo_path extra below, so the content
        // need not be a full picture.
        Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photo_path", file.getPath()));
        // The upload counts as done once the latest progress dialog has closed. This relies on the
        // screen having opened one for the upload.
        until(() -> !ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFinishedOrderIsEvaluatedWithAPhoto() throws Exception {
        // Evaluation is only offered for state 40; setup left the order in its placed state.
        OrderDesk.lastOrder(stub.server, "40");
        // A fresh details screen is used, and the evaluate button on it is followed to the
        // evaluate screen.
        EvaluateActivity evaluate = next(details(), R.id.evaluation_tv, EvaluateActivity.class);
        // The form is built after the order's goods load, so the comment field may not exist at
        // first.
        until(() -> evaluate.findViewById(R.id.order_write_et) != null);
        EditText comment = (EditText) evaluate.findViewById(R.id.order_write_et);
        comment.requestFocus();   // the user taps the field before typing
        comment.setText("米很香，送货快");
        // The first image slot starts the picker that photo() answers.
        evaluate.findViewById(R.id.add_image_1).performClick();
        photo(evaluate);
        // The submit button is the toolbar's right-hand view.
        evaluate.findViewById(R.id.right).performClick();
        assertEquals("成功提交评价", Screens.dialogMessage());

        // Goods 1 is the only line, so one evaluation row is written.
        JsonObject eval = stub.server.table("evaluate").get(0);
        assertEquals("米很香，送货快", eval.get("geval_content").getAsString());
        assertEquals("1", eval.get("geval_goodsid").getAsString());
        // The stored image name is the server's, not the temp file's, so only its ending is
        // checked.
        assertTrue(eval.getAsJsonArray("geval_image_240").get(0).getAsString().endsWith("file.jpg"));
        // Submitting an evaluation also raises the goods row's evaluation count from 0 to 1.
        assertEquals(1, stub.server.table("goods").get(0).get("evaluation_count").getAsInt());
        // A details screen opened again hides the evaluate button once the order has been
        // evaluated.
        assertEquals(View.GONE, details().findViewById(R.id.evaluation_tv).getVisibility());
    }

    @Test
    public void eachGoodsOfAnOrderKeepsItsOwnStars() throws Exception {
        // A second order with goods 1 and 2 is placed on top of setup's order; lastOrder then
        // finishes only this newer one.
        OrderDesk.order("1|1,2|1");
        JsonObject two = OrderDesk.lastOrder(stub.server, "40");
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class,
                new Intent().putExtra("STRING_EXTRA", two.get("order_id").getAsString())).setup().get();
        View root = evaluate.getWindow().getDecorView();
        // One rating bar per goods line. They are set before the photo so that the redraw after
        // the picture shows whether each line keeps its own stars.
        until(() -> views(root, R.id.product_e_rb).size() == 2);
        ((RatingBar) views(root, R.id.product_e_rb).get(0)).setRating(3);
        ((RatingBar) views(root, R.id.product_e_rb).get(1)).setRating(2);
        views(root, R.id.add_image_1).get(0).performClick();
        photo(evaluate);   // the list is drawn again with the picture
        evaluate.findViewById(R.id.right).performClick();
        assertEquals("成功提交评价", Screens.dialogMessage());
        assertEquals(2, stub.server.table("evaluate").size());
        for (JsonObject eval : stub.server.table("evaluate")) {
            // Goods 1 was in the first row and got 3 stars; goods 2 got 2. Each evaluation row
            // must keep its own line's score.
            assertEquals(eval.get("geval_goodsid").getAsString().equals("1") ? 3 : 2, eval.get("geval_scores").getAsInt());
        }
    }

    @Test
    public void anOrderNotYetReceivedCannotBeEvaluated() throws Exception {
        // The order is still in the state it was placed in, never received, so the screen refuses
        // it on opening.
        Robolectric.buildActivity(EvaluateActivity.class,
                new Intent().putExtra("STRING_EXTRA", order.get("order_id").getAsString())).setup();
        assertEquals("该订单不能评价", Screens.dialogMessage());
    }

    @Test
    public void aReceivedLineIsReturnedWithAReasonAndListed() throws Exception {
        // A single line can be returned only once the order is received, state 40.
        OrderDesk.lastOrder(stub.server, "40");
        // the goods have a picture on the server
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The picture is uploaded through the app's own call with the logged-in key, so the url it
        // gets back is one the stub server can serve.
        String picture = NetworkRequest.getInstance().uploadImage(RequestBody.create(MediaType.parse("image/png"), png.toByteArray()),
                AccountManagerUtils.getInstance().getUserkey()).execute().body().datas.url;
        // This is the server's own order row, so the after-sales screens get the goods with this
        // picture.
        order.getAsJsonArray("goods").get(0).getAsJsonObject().addProperty("goods_image_url", picture);
        AftermarketActivity form = next(details(), R.id.order_sh_tv, AftermarketActivity.class);
        // The form is ready once the goods' name is shown.
        until(() -> text(form, R.id.cart_shop_name_tv).equals("有机大米5kg"));
        form.findViewById(R.id.after_btn).performClick();
        // Submitting without a reason is refused before anything is sent.
        assertEquals("请选择申请退款原因", Screens.dialogMessage());
        // The error dialog is closed so that OrderDesk.dialog() next returns the reason picker.
        OrderDesk.dialog().dismiss();

        form.findViewById(R.id.aftermarket_tv).performClick();
        ListView reasons = (ListView) OrderDesk.dialog().findViewById(R.id.aftermarket_listview);
        // The dialog's list does not lay out its rows under the test, so they are filled in before
        // one is tapped.
        shadowOf(reasons).populateItems();
        // Position 2 is the third reason, whose text the form shows next.
        reasons.performItemClick(reasons.getChildAt(2), 2, 2);
        assertEquals("不想要了", text(form, R.id.aftermarket_tv));
        ((EditText) form.findViewById(R.id.order_write_et)).setText("买多了");
        form.findViewById(R.id.after_btn).performClick();
        assertEquals("申请提交成功，等待审核", Screens.dialogMessage());
        // A single line is refunded at its goods price, 59.90, without the order's delivery.
        assertEquals("59.90", stub.server.table("refunds").get(0).get("refund_amount").getAsString());

        // The after-sales list needs no extras and lists the account's requests.
        AfterMarketListActivity list = Robolectric.buildActivity(AfterMarketListActivity.class).setup().get();
        until(() -> !views(list.findViewById(R.id.base_listview), R.id.after_details_tv).isEmpty());
        ImageView shown = (ImageView) views(list.findViewById(R.id.base_listview), R.id.product_avater_iv).get(0);
        // The row's image loads from the url set on the goods above, so it is waited for.
        until(() -> shown.getDrawable() != null);   // the row shows the goods' picture
        AftermarketDetailsActivity refund = next(list, R.id.after_details_tv, AftermarketDetailsActivity.class);
        // The details screen shows the chosen reason and the written explanation in separate
        // fields.
        until(() -> text(refund, R.id.aftermarket_tv3).equals("不想要了"));
        assertEquals("买多了", text(refund, R.id.aftermarket_tv4));
    }

    @Test
    public void aPaidOrderNotYetSentIsRefundedWholeWithAnExplanation() throws Exception {
        // State 20 is a paid order not yet sent, which offers the whole-order refund instead of a
        // per-line one.
        OrderDesk.lastOrder(stub.server, "20");
        Aftermarket2Activity form = next(details(), R.id.refund_cancel, Aftermarket2Activity.class);
        until(() -> text(form, R.id.merchant_name_tv).equals("星河生活馆"));
        form.findViewById(R.id.after_btn).performClick();
        // Unlike the line form, this one is refused for a missing explanation. The photo is
        // optional, but here one is attached.
        assertEquals("请填写退款说明", Screens.dialogMessage());
        OrderDesk.dialog().dismiss();

        form.findViewById(R.id.add_image_1).performClick();
        photo(form);
        ((EditText) form.findViewById(R.id.order_write_et)).setText("不想要了，请退款");
        form.findViewById(R.id.after_btn).performClick();
        assertEquals("申请提交成功，等待审核", Screens.dialogMessage());
        JsonObject refund = stub.server.table("refunds").get(0);
        // A whole-order refund asks for the full order amount, delivery included.
        assertEquals(order.get("order_amount").getAsString(), refund.get("refund_amount").getAsString());
        assertEquals(1, refund.getAsJsonArray("pic_list").size());
        // A details screen opened again shows the refund state label once a request exists.
        assertEquals(View.VISIBLE, details().findViewById(R.id.refund_tv).getVisibility());
    }
}
