/*
 * Collects a refund request for one order: it fetches the order's store and goods for display,
 * lets the user attach up to three uploaded photos, and posts the written reason. The order id
 * arrives as the "STRING_EXTRA" intent extra and drives both the initial fetch and the final post.
 * Any of the three photo slots opens the picture picker. Each picked file is uploaded at once, and
 * the server's record is appended to netWorkImagesList. That list alone decides which slots show
 * pictures, which are disabled and which file names are sent with the request.
 */
package com.galvebex.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.NetWorkImages;
import com.galvebex.module.cart.aftermarket.AfterMarketEntity;
import com.galvebex.module.cart.aftermarket.AfterMarketGoods;
import com.galvebex.module.cart.aftermarket.AfterMarketOrder;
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

public class Aftermarket2Activity extends TextHeaderActivity {
    private ImageView add_image_1, add_image_2, add_image_3;
    private EditText order_write_et;
    private TextView merchant_name_tv;
    private LinearLayout product_ll;
    private String order_id;
    /**
     * Images that uploaded successfully, in upload order. setUploadImage caps the list at three
     * entries.
     */
    private List<NetWorkImages> netWorkImagesList = new ArrayList<NetWorkImages>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_aftermarket2);
        // initView passes order_id to the form fetch, so it has to be read here first.
        order_id = getIntent().getStringExtra("STRING_EXTRA");
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(TextHeaderActivity.HeaderStyle.LEFT, "申请退款");
    }

    @Override
    public void initView() {
        add_image_1 = (ImageView) findViewById(R.id.add_image_1);
        add_image_2 = (ImageView) findViewById(R.id.add_image_2);
        add_image_3 = (ImageView) findViewById(R.id.add_image_3);
        // All three slots share this activity's onClick. Slots 2 and 3 are made visible later, as
        // uploads succeed.
        add_image_1.setOnClickListener(this);
        add_image_2.setOnClickListener(this);
        add_image_3.setOnClickListener(this);
        merchant_name_tv = (TextView) findViewById(R.id.merchant_name_tv);
        order_write_et = (EditText) findViewById(R.id.order_write_et);
        product_ll = (LinearLayout) findViewById(R.id.product_ll);
        findViewById(R.id.after_btn).setOnClickListener(this);
        // The fetch starts only after the views are found, because setData writes into
        // merchant_name_tv and product_ll.
        orderAftermarket(order_id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three slots use request code 200, so whichever slot was tapped, the new image goes
        // to the next free position in netWorkImagesList. For example, with one image held, a
        // result fills slot 2. An empty path is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            String path = data.getStringExtra("photo_path");
            if (!TextUtils.isEmpty(path)) {
                setUploadImage(path);
            }
        }
    }

    public void setUploadImage(String path) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"),
                new File(path));
        Call<BaseObjectType<NetWorkImages>> call = NetworkRequest.getInstance().uploadAfterMarketImage(
                requestBody, AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<NetWorkImages>>(this,
                getString(R.string.order_product_comment_imageupload)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<NetWorkImages>> call, Response<BaseObjectType<NetWorkImages>> response) {
                if (response.body() != null) {
                    BaseObjectType<NetWorkImages> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // With three images already held, a further successful upload is not
                            // stored, and the third branch below just reloads the same three
                            // pictures.
                            if (netWorkImagesList.size() < 3)
                                netWorkImagesList.add(entity.getObject());
                            if (netWorkImagesList.size() != 0) {
                                // Each branch reloads every filled slot, disables clicks on it and
                                // reveals the next slot. For example, after the second upload the
                                // size is 2: slots 1 and 2 get pictures and are disabled, and slot
                                // 3 becomes visible.
                                if (netWorkImagesList.size() == 1) {
                                    GlideUtils.loadImage(Aftermarket2Activity.this, netWorkImagesList.get(0).pic, add_image_1);
                                    add_image_1.setEnabled(false);
                                    add_image_2.setVisibility(View.VISIBLE);
                                } else if (netWorkImagesList.size() == 2) {
                                    GlideUtils.loadImage(Aftermarket2Activity.this, netWorkImagesList.get(1).pic, add_image_2);
                                    GlideUtils.loadImage(Aftermarket2Activity.this, netWorkImagesList.get(0).pic, add_image_1);
                                    add_image_1.setEnabled(false);
                                    add_image_2.setEnabled(false);
                                    add_image_3.setVisibility(View.VISIBLE);
                                } else if (netWorkImagesList.size() == 3) {
                                    GlideUtils.loadImage(Aftermarket2Activity.this, netWorkImagesList.get(0).pic, add_image_1);
                                    GlideUtils.loadImage(Aftermarket2Activity.this, netWorkImagesList.get(1).pic, add_image_2);
                                    GlideUtils.loadImage(Aftermarket2Activity.this, netWorkImagesList.get(2).pic, add_image_3);
                                    add_image_1.setEnabled(false);
                                    add_image_2.setEnabled(false);
                                    add_image_3.setEnabled(false);
                                }
                            }
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(Aftermarket2Activity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<NetWorkImages>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, then the ids from this screen are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_image_1:
                Intent intent1 = new Intent(Aftermarket2Activity.this, SelectPicActivity.class);
                startActivityForResult(intent1, 200);
                break;
            case R.id.add_image_2:
                Intent intent2 = new Intent(Aftermarket2Activity.this, SelectPicActivity.class);
                startActivityForResult(intent2, 200);
                break;
            case R.id.add_image_3:
                Intent intent3 = new Intent(Aftermarket2Activity.this, SelectPicActivity.class);
                startActivityForResult(intent3, 200);
                break;
            case R.id.after_btn:
                final String messages = order_write_et.getText().toString();
                // Submission is blocked only for zero-length text, so a reason made only of spaces
                // is still sent.
                if (TextUtils.isEmpty(messages)) {
                    new HelpMessagesDialog(Aftermarket2Activity.this).show("请填写退款说明");
                } else {
                    Map<String, Object> afterInfo = new HashMap<String, Object>();
                    afterInfo.put("key", AccountManagerUtils.getInstance().getUserkey());
                    afterInfo.put("client", "android");
                    afterInfo.put("order_id", order_id);
                    afterInfo.put("refund_type", "1");
                    afterInfo.put("buyer_message", messages);
                    // File names are joined with '|' and the trailing bar is cut off. For example,
                    // a.jpg and b.jpg give "a.jpg|b.jpg|", which becomes "a.jpg|b.jpg". With no
                    // images an empty string is sent.
                    String stimageUrl = "";
                    if (netWorkImagesList.size() > 0) {
                        for (NetWorkImages netWorkImages : netWorkImagesList) {
                            stimageUrl = stimageUrl + netWorkImages.file_name + "|";
                        }
                    }
                    if (!TextUtils.isEmpty(stimageUrl)) {
                        stimageUrl = stimageUrl.substring(0, stimageUrl.length() - 1);
                    }
                    afterInfo.put("refund_pic", stimageUrl);
                    afterMarketPost(afterInfo);
                }
                break;
        }
    }

    /**
     * Needs a non-null order and goods_list. Old rows are removed first, so a repeated call does
     * not duplicate goods.
     */
    public void setData(AfterMarketEntity afterMarketEntity) {
        AfterMarketOrder afterMarketOrder = afterMarketEntity.order;
        List<AfterMarketGoods> afterMarketGoods = afterMarketEntity.goods_list;
        merchant_name_tv.setText(afterMarketOrder.store_name);
        product_ll.removeAllViews();
        for (AfterMarketGoods afterlist : afterMarketGoods) {
            // With a null parent, the layout params on the item root are not applied, so
            // product_ll gives each row its default params.
            View itemView = LayoutInflater.from(this).inflate(R.layout.activity_aftermarket2_item, null);
            TextView cart_shop_name_tv = (TextView) itemView.findViewById(R.id.cart_shop_name_tv);
            TextView cart_shop_hint_tv = (TextView) itemView.findViewById(R.id.cart_shop_hint_tv);
            ImageView cartimage_ri = (ImageView) itemView.findViewById(R.id.cartimage_ri);
            cart_shop_name_tv.setText(afterlist.goods_name);
            cart_shop_hint_tv.setText(afterlist.goods_spe);
            GlideUtils.loadImage(Aftermarket2Activity.this, afterlist.goods_img_360, cartimage_ri);
            product_ll.addView(itemView);
        }
    }

    /**
     * The parameter hides the field of the same name; initView passes the field's value.
     */
    public void orderAftermarket(String order_id) {
        Call<BaseObjectType<AfterMarketEntity>> call = NetworkRequest.getInstance().refund_all_form(
                AccountManagerUtils.getInstance().getUserkey(), order_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<AfterMarketEntity>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<AfterMarketEntity>> call,
                                           Response<BaseObjectType<AfterMarketEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<AfterMarketEntity> entity = response.body();

                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // Only a success code fills the screen. A failure code shows the
                            // server's error, and any other code leaves the form empty.
                            setData(entity.datas);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(Aftermarket2Activity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }
            @Override
            public void onFailureCallback(Call<BaseObjectType<AfterMarketEntity>> call, Throwable t) {
            }
        });
    }

    /**
     * A plain Retrofit Callback is used here rather than ProgressRequestCallback, so the callbacks
     * are onResponse and onFailure.
     */
    public void afterMarketPost(Map<String, Object> afterInfo) {
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().refund_all_post(afterInfo);
        call.enqueue(new Callback<BaseObjectType<EfficacyCode>>() {
            @Override
            public void onResponse(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(Aftermarket2Activity.this);
                            messagesDialog.show("申请提交成功，等待审核");
                            // The screen closes only through this dialog click after a successful
                            // submission. On a failure code the user stays on the form to retry.
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Aftermarket2Activity.this.finish();
                                }
                            });
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(Aftermarket2Activity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectType<EfficacyCode>> call, Throwable t) {
            }
        });
    }
}
