/*
 * Lets a user file a refund for one order item and attach up to three pictures. setContentLayout
 * reads the order id and order-goods id from the intent. initView binds the views and starts
 * orderAftermarket, whose result is kept in afterMarketEntity and shown by setData. A reason comes
 * back through the AfterMarketDialog callback onAfterMarket. Pictures come from SelectPicActivity
 * under request code 200 and are uploaded by setUploadImage into netWorkImagesList. The submit
 * button merges the reason, ids, price, message and picture names into one map for
 * afterMarketPost. The reason dialog and the submit both depend on the fetch having succeeded
 * first.
 */
package com.galvebex.ui.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.AfterMarketDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.NetWorkImages;
import com.galvebex.module.cart.aftermarket.AfterMarketEntity;
import com.galvebex.module.cart.aftermarket.AfterMarketGoods;
import com.galvebex.module.cart.aftermarket.AfterMarketOrder;
import com.galvebex.module.cart.aftermarket.AfterMarketReason;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.pic_images.SelectPicActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 申请售后
 */
public class AftermarketActivity extends TextHeaderActivity implements AfterMarketDialog.OnItemSpeAfterMarket {
    private TextView aftermarket_tv;
    private TextView merchant_name_tv;
    private TextView cart_shop_name_tv;
    private TextView cart_shop_hint_tv;
    private ImageView cartimage_ri;
    private ImageView add_image_1;
    private ImageView add_image_2;
    private ImageView add_image_3;
    private EditText order_write_et;
    /**
     * Read from the "STRING_EXTRA" extra; it is sent both in the fetch and in the submit map.
     */
    private String order_id;
    private String order_goods_id;
    private AfterMarketDialog afterMarketDialog;
    /**
     * Set only by onAfterMarket; the submit is refused while this is null or its reason_id is
     * empty.
     */
    private AfterMarketReason afterMarketReason;
    /**
     * Stays null until the fetch succeeds. Reason taps are ignored while it is null, and the
     * submit reads the refund amount from its goods part.
     */
    private AfterMarketEntity afterMarketEntity;
    /**
     * Uploaded pictures in upload order. The list size decides which slots are drawn, and each
     * file_name is joined into refund_pic.
     */
    private List<NetWorkImages> netWorkImagesList = new ArrayList<>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_aftermarket);
        // Both ids are read here and used by initView's fetch and by the submit.
        order_id = getIntent().getStringExtra("STRING_EXTRA");
        order_goods_id = getIntent().getStringExtra("OBJECT_EXTRA");
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "申请退款");
    }

    @Override
    public void initView() {
        add_image_1 = (ImageView) findViewById(R.id.add_image_1);
        add_image_2 = (ImageView) findViewById(R.id.add_image_2);
        add_image_3 = (ImageView) findViewById(R.id.add_image_3);
        cartimage_ri = (ImageView) findViewById(R.id.cartimage_ri);
        // All three picture slots go to onClick, which starts the same picker with code 200.
        add_image_1.setOnClickListener(this);
        add_image_2.setOnClickListener(this);
        add_image_3.setOnClickListener(this);
        aftermarket_tv = (TextView) this.findViewById(R.id.aftermarket_tv);
        aftermarket_tv.setOnClickListener(this);
        merchant_name_tv = (TextView) this.findViewById(R.id.merchant_name_tv);
        cart_shop_name_tv = (TextView) this.findViewById(R.id.cart_shop_name_tv);
        cart_shop_hint_tv = (TextView) this.findViewById(R.id.cart_shop_hint_tv);
        order_write_et = (EditText) this.findViewById(R.id.order_write_et);
        this.findViewById(R.id.after_btn).setOnClickListener(this);
        //申请售后
        orderAftermarket(order_id, order_goods_id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for request code 200 carrying a non-empty "photo_path" trigger an
        // upload; a cancelled pick changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    String path = data.getStringExtra("photo_path");
                    if (!TextUtils.isEmpty(path)) {
                        setUploadImage(path);
                    }
                    break;
            }
        }
    }

    public void setUploadImage(String path) {
        // Sends the picked file under a generic image media type along with the user key; the
        // progress callback shows the upload message while the call runs.
        MediaType parse = MediaType.parse("image/*");
        RequestBody body = RequestBody.create(parse, new File(path));
        String userkey = AccountManagerUtils.getInstance().getUserkey();
        Call<BaseObjectType<NetWorkImages>> call = NetworkRequest.getInstance().uploadAfterMarketImage(body, userkey);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<NetWorkImages>>(AftermarketActivity.this, getString(R.string.order_product_comment_imageupload)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<NetWorkImages>> call, Response<BaseObjectType<NetWorkImages>> response) {
                if (response.body() != null) {
                    BaseObjectType<NetWorkImages> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // The list holds at most three entries. A later successful upload is
                            // not stored, but the slots are still redrawn from the first three.
                            if (netWorkImagesList.size() < 3) {
                                netWorkImagesList.add(entity.getObject());
                            }
                            // Each success fills the slots up to the list size, disables the
                            // filled ones, and reveals the next slot. For example, at size 2 slot
                            // 2 shows index 1 and slot 3 becomes visible.
                            if (netWorkImagesList.size() != 0) {
                                if (netWorkImagesList.size() == 1) {
                                    GlideUtils.loadImage(AftermarketActivity.this, netWorkImagesList.get(0).pic, add_image_1);
                                    add_image_1.setEnabled(false);
                                    add_image_2.setVisibility(View.VISIBLE);
                                } else if (netWorkImagesList.size() == 2) {
                                    GlideUtils.loadImage(AftermarketActivity.this, netWorkImagesList.get(1).pic, add_image_2);
                                    GlideUtils.loadImage(AftermarketActivity.this, netWorkImagesList.get(0).pic, add_image_1);
                                    add_image_1.setEnabled(false);
                                    add_image_2.setEnabled(false);
                                    add_image_3.setVisibility(View.VISIBLE);
                                } else if (netWorkImagesList.size() == 3) {
                                    GlideUtils.loadImage(AftermarketActivity.this, netWorkImagesList.get(0).pic, add_image_1);
                                    GlideUtils.loadImage(AftermarketActivity.this, netWorkImagesList.get(1).pic, add_image_2);
                                    GlideUtils.loadImage(AftermarketActivity.this, netWorkImagesList.get(2).pic, add_image_3);
                                    add_image_1.setEnabled(false);
                                    add_image_2.setEnabled(false);
                                    add_image_3.setEnabled(false);
                                }
                            }
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AftermarketActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }

            }

            // Transport failures leave the list and slots as they were.
            @Override
            public void onFailureCallback(Call<BaseObjectType<NetWorkImages>> call, Throwable t) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.aftermarket_tv:
                // The reason picker opens only after the fetch has stored the entity. The dialog
                // is built once from that reason_list and reused on later taps.
                if (afterMarketEntity == null) {
                    break;
                }
                if (afterMarketDialog == null) {
                    afterMarketDialog = new AfterMarketDialog(afterMarketEntity.reason_list, this, AftermarketActivity.this);
                }
                afterMarketDialog.show();
                break;
            // Every slot starts the same request, so the result cannot tell which slot was tapped.
            // Placement always follows the list size instead.
            case R.id.add_image_1:
                Intent intent = new Intent(this, SelectPicActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.add_image_2:
                Intent intent1 = new Intent(this, SelectPicActivity.class);
                startActivityForResult(intent1, 200);
                break;
            case R.id.add_image_3:
                Intent intent2 = new Intent(this, SelectPicActivity.class);
                startActivityForResult(intent2, 200);
                break;
            case R.id.after_btn:
                // A submit needs a chosen reason with a non-empty reason_id; otherwise a prompt
                // asks the user to pick one.
                if (afterMarketReason != null && !TextUtils.isEmpty(afterMarketReason.reason_id)) {
                    Map<String, Object> afterInfo = new HashMap<>();
                    afterInfo.put("key", AccountManagerUtils.getInstance().getUserkey());
                    afterInfo.put("client", "android");
                    afterInfo.put("order_id", order_id);
                    afterInfo.put("order_goods_id", order_goods_id);
                    // refund_type is always "1". refund_amount is the goods_pay_price taken from
                    // the fetched entity.
                    afterInfo.put("refund_type", "1");
                    afterInfo.put("reason_id", afterMarketReason.reason_id);
                    afterInfo.put("refund_amount", afterMarketEntity.goods.goods_pay_price);
                    afterInfo.put("buyer_message", order_write_et.getText().toString());
                    // Joins the file names with "|" and then cuts the trailing one. For example,
                    // a.jpg and b.jpg give "a.jpg|b.jpg|" and then "a.jpg|b.jpg"; with no pictures
                    // refund_pic is "".
                    String stimageUrl = "";
                    if (netWorkImagesList.size() > 0) {
                        for (NetWorkImages netWorkImages : netWorkImagesList) {
                            stimageUrl += netWorkImages.file_name + "|";
                        }
                    }
                    if (!TextUtils.isEmpty(stimageUrl)) {
                        stimageUrl = stimageUrl.substring(0, stimageUrl.length() - 1);
                    }
                    afterInfo.put("refund_pic", stimageUrl);
                    afterMarketPost(afterInfo);
                } else {
                    new HelpMessagesDialog(this).show("请选择申请退款原因");
                }
                break;
        }
    }

    /**
     * Fills the store name from the order part, and the goods name, spec and 360 image from the
     * goods part.
     */
    public void setData(AfterMarketEntity afterMarketEntity) {
        AfterMarketOrder afterMarketOrder = afterMarketEntity.order;
        AfterMarketGoods afterMarketGoods = afterMarketEntity.goods;
        merchant_name_tv.setText(afterMarketOrder.store_name);
        cart_shop_name_tv.setText(afterMarketGoods.goods_name);
        cart_shop_hint_tv.setText(afterMarketGoods.goods_spe);
        GlideUtils.loadImage(this, afterMarketGoods.goods_img_360, cartimage_ri);
    }

    /**
     * Fetches the refund form for this order item using the user key. On success the result is
     * kept for the reason dialog and the submit, and then displayed.
     */
    public void orderAftermarket(String order_id, String order_goods_id) {
        String userkey = AccountManagerUtils.getInstance().getUserkey();
        Call<BaseObjectType<AfterMarketEntity>> call = NetworkRequest.getInstance().orderAftermarket(userkey, order_id, order_goods_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<AfterMarketEntity>>(AftermarketActivity.this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<AfterMarketEntity>> call, Response<BaseObjectType<AfterMarketEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<AfterMarketEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            afterMarketEntity = entity.datas;
                            setData(entity.datas);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AftermarketActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }

            }

            // Transport failures show nothing, so afterMarketEntity stays null and reason taps
            // keep being ignored.
            @Override
            public void onFailureCallback(Call<BaseObjectType<AfterMarketEntity>> call, Throwable t) {
            }
        });
    }

    @Override
    public void onAfterMarket(AfterMarketReason afterMarketReason) {
        this.afterMarketReason = afterMarketReason;
        aftermarket_tv.setText(afterMarketReason.reason_info);
    }

    /**
     * Posts the submit map through a plain Callback, so no progress dialog is shown. On success,
     * clicking the dialog finishes the activity, so the screen closes only after the user
     * confirms.
     */
    public void afterMarketPost(Map<String, Object> afterInfo) {
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().afterMarketPost(afterInfo);
        call.enqueue(new Callback<BaseObjectType<EfficacyCode>>() {
            @Override
            public void onResponse(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AftermarketActivity.this);
                            messagesDialog.show("申请提交成功，等待审核");
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AftermarketActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }

            }

            // Transport failures show nothing and leave the form as filled, so the user can submit
            // again.
            @Override
            public void onFailure(Call<BaseObjectType<EfficacyCode>> call, Throwable t) {
            }
        });
    }


}
