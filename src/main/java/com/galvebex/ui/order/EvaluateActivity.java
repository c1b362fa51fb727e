/*
 * Collects a review for one order, with a score, text and up to three photos per product plus
 * three store ratings, and submits it as one JSON request. setContentLayout reads the order id and
 * asks for camera and storage access. initView binds the rating bars and calls evaluateOrder,
 * which loads the order's products and seeds one draft per rec_id in orderMapTo; that map and
 * mHandler go to the list adapter. The adapter reports text and rating edits through mHandler,
 * which also sets orderKey, the product a later photo upload attaches to. onRightClick serializes
 * the drafts and posts them.
 */
package com.galvebex.ui.order;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.order.EvaluateProductListViewAdapter;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.NetWorkImages;
import com.galvebex.module.cart.EvaluateEntity;
import com.galvebex.module.cart.EvaluateProduct;
import com.galvebex.module.cart.EvaluateTo;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.view.NewestListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class EvaluateActivity extends TextHeaderActivity {

    /**
     * Read from the "STRING_EXTRA" intent extra; it is used both in the load request and as
     * "order_id" in the submitted body.
     */
    private String order_id;
    private NewestListView base_mlistview;

    /**
     * Replaced with the server's product list when the load succeeds; the adapter receives this
     * same list.
     */
    private List<EvaluateProduct> order_goods = new ArrayList<>();
    /**
     * Per-product draft keyed by rec_id; the same map object is passed to the adapter, so edits
     * applied in mHandler are what onRightClick later serializes.
     */
    private Map<String, EvaluateTo> orderMapTo = new HashMap<>();
    private EvaluateProductListViewAdapter evaluateProductListViewAdapter;
    private RatingBar miaoshu_rb;
    private RatingBar fuwu_rb;
    private RatingBar fahuo_rb;
    /**
     * Last product key reported through mHandler; setUploadImage adds the uploaded image to this
     * product's draft, so a message carrying orderKey has to arrive before the photo result.
     */
    private String orderKey = "";

    @Override
    public void setContentLayout() {

        setContentView(R.layout.activity_evaluate);
        order_id = getIntent().getStringExtra("STRING_EXTRA");
        // Requests camera and storage permissions with request code 1 as the screen opens, before
        // any photo is picked.
        requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        // Example body: {"key":…, "order_id":"9", "store_desccredit":5, "store_servicecredit":5,
        // "store_deliverycredit":4, "goods":{"11":{"score":4, "comment":"ok", "anony":"0",
        // "evaluate_image":["a.jpg"]}}}, with one goods entry per rec_id.
        try {
            JSONObject j = new JSONObject();
            JSONObject jso = new JSONObject();
            for (Map.Entry<String, EvaluateTo> entry : orderMapTo.entrySet()) {
                JSONObject jso2 = new JSONObject();

                JSONArray jao1 = new JSONArray();
                // Only each uploaded image's file_name is sent, not the whole image object.
                for (NetWorkImages netWorkImages : entry.getValue().evaluate_image) {
                    jao1.put(netWorkImages.file_name);
                }
                jso2.put("score", entry.getValue().score);
                jso2.put("comment", entry.getValue().comment);
                jso2.put("anony", entry.getValue().anony);
                jso2.put("evaluate_image", jao1);
                jso.putOpt(entry.getKey(), jso2);
            }
            j.put("key", AccountManagerUtils.getInstance().getUserkey());
            j.put("order_id", order_id);
            // The three store values are the bars' progress, which starts at 5 in initView unless
            // the user changes it.
            j.put("store_desccredit", miaoshu_rb.getProgress());
            j.put("store_servicecredit", fuwu_rb.getProgress());
            j.put("store_deliverycredit", fahuo_rb.getProgress());
            j.put("goods", jso);
            // Reached only if every put succeeded; a JSONException skips the request and only
            // prints the trace.
            evaluateCommit(j);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void evaluateCommit(JSONObject j) {

        // The body is sent as a JSON string, with the user key passed again as a separate
        // argument.
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().evaluateCommit(j.toString(),
                AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {

                if (response.body() == null) {
                } else {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity == null) {

                    } else {
                        // 当code=200时显示成功提交
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // On success the activity closes only after the user clicks the
                            // dialog, not as soon as it is shown.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(EvaluateActivity.this);
                            messagesDialog.show("\u6210\u529f\u63d0\u4ea4\u8bc4\u4ef7");
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EvaluateActivity.this.finish();
                                }
                            });
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            // A failure code shows the error text carried in the response object;
                            // other codes show nothing.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(EvaluateActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<EfficacyCode>> call, Throwable t) {}
        });
    }

    @Override
    public void initTitleBar() {
        // Sets the header title and a right-side label; initView recolors the R.id.right text
        // view.
        initHeaderStyle(HeaderStyle.BOTH, "\u8bc4\u4ef7\u6652\u5355", "\u63d0\u4ea4");
    }

    @Override
    public void initView() {
        TextView right = (TextView) findViewById(R.id.right);
        right.setTextColor(ContextCompat.getColor(this, R.color.colorTheme2));
        base_mlistview = (NewestListView) findViewById(R.id.base_mlistview);
        miaoshu_rb = (RatingBar) findViewById(R.id.miaoshu_rb);
        fuwu_rb = (RatingBar) findViewById(R.id.fuwu_rb);
        fahuo_rb = (RatingBar) findViewById(R.id.fahuo_rb);

        // Store ratings default to 5, matching the per-product default score of 5 seeded in
        // evaluateOrder.
        fahuo_rb.setProgress(5);
        fuwu_rb.setProgress(5);
        miaoshu_rb.setProgress(5);

        // The load starts only after the views are bound, because its callback sets the adapter on
        // base_mlistview.
        evaluateOrder(order_id);
    }

    public void evaluateOrder(String order_id) {

        Call<BaseObjectType<EvaluateEntity>> call = NetworkRequest.getInstance().evaluateOrder(
                AccountManagerUtils.getInstance().getUserkey(), order_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EvaluateEntity>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<EvaluateEntity>> call, Response<BaseObjectType<EvaluateEntity>> response) {

                if (response.body() == null) {
                } else {
                    BaseObjectType<EvaluateEntity> entity = response.body();
                    if (entity == null) {

                    } else {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            order_goods = entity.datas.order_goods;
                            // Every product gets a draft with score 5 and anony "0" before the
                            // adapter sees the map; a repeated rec_id overwrites the earlier
                            // entry, leaving one draft for that key.
                            for (EvaluateProduct evaluateProduct : order_goods) {
                                EvaluateTo evaluateTo = new EvaluateTo();
                                evaluateTo.score = 5;
                                evaluateTo.anony = "0";
                                orderMapTo.put(evaluateProduct.rec_id, evaluateTo);
                            }
                            // The adapter receives the product list, the shared draft map and
                            // mHandler, which it uses to report edits back.
                            evaluateProductListViewAdapter = new EvaluateProductListViewAdapter(EvaluateActivity.this,
                                    order_goods, orderMapTo, mHandler);
                            base_mlistview.setAdapter(evaluateProductListViewAdapter);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(EvaluateActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<EvaluateEntity>> call, Throwable t) {}
        });
    }

    // Edits from the list adapter: ct 2 carries the comment text, ct 3 the rating
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            // orderKey is updated by every message whatever its ct, so any edit also selects the
            // target of the next photo upload.
            orderKey = b.getString("orderKey");
            if (b.getInt("ct", 0) == 2) {
                orderMapTo.get(orderKey).comment = b.getString("context");
            }
            if (b.getInt("ct", 0) == 3) {
                // A rating of 0 is ignored and the previous score is kept; for example, progress 0
                // on a fresh draft leaves score at 5.
                if (b.getInt("progress",0) > 0) {
                    orderMapTo.get(orderKey).score = b.getInt("progress",0);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 with RESULT_OK and a non-empty "photo_path" extra starts an
        // upload; a cancelled pick does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                String path = data.getStringExtra("photo_path");
                if (!TextUtils.isEmpty(path)) {
                    setUploadImage(path);
                }
            }
        }
    }

    public void setUploadImage(String path) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), new File(path));
        Call<BaseObjectType<NetWorkImages>> call = NetworkRequest.getInstance().uploadImage(body,
                AccountManagerUtils.getInstance().getUserkey());
        // The progress callback shows the image-upload string resource while the request runs.
        call.enqueue(new ProgressRequestCallback<BaseObjectType<NetWorkImages>>(this,
                getString(R.string.order_product_comment_imageupload)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<NetWorkImages>> call,
                                           Response<BaseObjectType<NetWorkImages>> response) {
                if (response.body() == null) {
                } else {
                    BaseObjectType<NetWorkImages> entity = response.body();
                    if (entity == null) {
                    } else {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // Caps each product at three images: for example, a fourth successful
                            // upload is dropped, although the list is still refreshed.
                            if (orderMapTo.get(orderKey).evaluate_image.size() < 3) {
                                orderMapTo.get(orderKey).evaluate_image.add(entity.getObject());
                            }
                            // Redraws the list so the new image appears under its product.
                            evaluateProductListViewAdapter.notifyDataSetChanged();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(EvaluateActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<NetWorkImages>> call, Throwable t) {}
        });
    }
}
