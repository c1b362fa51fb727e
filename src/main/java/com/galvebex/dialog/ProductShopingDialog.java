/*
 * A full-screen popup where the user picks a product's specification values and a quantity, then
 * confirms, adds to the cart or buys. The constructor builds one SpecificationView per key in
 * spec_detail, each preselected from spec. Each tap runs onSpecificationClick, which replaces that
 * key's entry in selectItems. When the new combination maps to a goods id other than the one in
 * goodInfos, it fetches that goods' details to refresh the image and price. getGoodsId turns the
 * current selection into a goods id through spec_list, and showDialog decides what the commit
 * button does with that id and the CountView count.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.dialog.product.ProductSpecification;
import com.galvebex.dialog.product.Specification;
import com.galvebex.dialog.product.SpecificationView;
import com.galvebex.module.Constant;
import com.galvebex.module.product.priducts.GoodInfo;
import com.galvebex.module.product.priducts.PriductEntitys;
import com.galvebex.module.product.priducts.SpecificationItem;
import com.galvebex.module.product.priducts.SpecificationKey;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.order.OrderEditActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.utils.StringUtils;
import com.galvebex.view.cart.CountView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class ProductShopingDialog extends PopupWindow implements View.OnClickListener, SpecificationView.OnSpecificationClick {

    private Activity context;
    private View contentView;
    private List<SpecificationView> mSpecificationViews;
    private String productType;

    private TextView sp_tv, sp_price;
    private ImageView avatarView;
    private LinearLayout specifications;
    private CountView number;
    private Button commit_tv;

    /**
     * spec is the initial selection, one item per specification key, and spec_detail lists the
     * keys that become rows, in display order.
     */
    public List<SpecificationItem> spec;
    public List<SpecificationKey> spec_detail;
    /**
     * Maps a key to a goods id. The key is the selected specValueIds joined with "|" in selection
     * order, such as "3|8". Only getGoodsId reads it.
     */
    private Map<String, String> spec_list;

    /**
     * Holds the current selection, one item per specification. It starts as the same list object
     * as spec, but createSpecificationArray always returns a new list, so taps never modify spec
     * itself.
     */
    private List<SpecificationItem> selectItems;

    private OnSpecificationCallback callback;
    private ProductSpecification productSpecification;
    private Specification specification;

    /**
     * Holds the goods currently shown. goodsDetail replaces it on success, and
     * onSpecificationClick compares its goods_id against the id of the new selection.
     */
    private GoodInfo goodInfos;

    @Override
    public void onClick(View v) {
        // Only close_iv is registered with this listener in the constructor; commit_tv gets its
        // own listener in showDialog.
        switch (v.getId()) {
            case R.id.commit_tv:
                dismiss();
                break;
            case R.id.close_iv:
                dismiss();
                break;
        }
    }

    @Override
    public void onSpecificationClick(SpecificationView view, SpecificationItem item) {
        // The selection is rebuilt first so that getGoodsId sees the tapped value. A details
        // request is only made when that combination resolves to a different goods id.
        selectItems = createSpecificationArray(selectItems, item);
        if (!goodInfos.goods_id.equals(getGoodsId())){
            goodsDetail(getGoodsId());
        }

    }

    public ProductShopingDialog(Activity context, List<SpecificationItem> spec, List<SpecificationKey> spec_detail,
                                Map<String, String> spec_list, OnSpecificationCallback sCallback, GoodInfo goodInfos, String ImageUrl) {
        this.context = context;
        this.spec = spec;
        this.selectItems = spec;
        this.spec_detail = spec_detail;
        this.spec_list = spec_list;
        this.callback = sCallback;
        this.goodInfos = goodInfos;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.product_shopping_dialog_layout, null);
        contentView.findViewById(R.id.close_iv).setOnClickListener(this);
        commit_tv = (Button) contentView.findViewById(R.id.commit_tv);
        number = (CountView) contentView.findViewById(R.id.number);
        sp_tv = (TextView) contentView.findViewById(R.id.sp_tv);

        // Keeps the soft keyboard hidden when the focusable popup opens.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //设置PopupWindow外部区域是否可触摸
        setOutsideTouchable(true);
        //设置PopupWindow的宽和高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //设置PopupWindow的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.MyAnimation);
        setBackgroundDrawable(dw);
        this.setContentView(contentView);
        this.setTouchable(true);
        this.setFocusable(true);
        //刷新状态
        this.update();

        this.avatarView = (ImageView) contentView.findViewById(R.id.avatar_iv);
        this.sp_tv = (TextView) contentView.findViewById(R.id.sp_tv);
        this.sp_price = (TextView) contentView.findViewById(R.id.sp_price);
        this.specifications = (LinearLayout) contentView.findViewById(R.id.specifications);
        this.mSpecificationViews = new ArrayList<>();

        //点击外边隐藏dialog
        contentView.setOnTouchListener(new View.OnTouchListener(){
            // The popup fills the screen, so the area above the top of product_shopping_lt is the
            // dimmed overlay, and an ACTION_UP there dismisses. Returning true consumes every
            // event that reaches contentView, including the DOWN that comes before the UP.
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(R.id.product_shopping_lt).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // Builds one row per key, in spec_detail order. A key with no matching item in spec gets
        // null as its preselected item.
        for (SpecificationKey sz : spec_detail) {
            SpecificationView specificationView = new SpecificationView(context, sz, getSpecificationItemByKey(sz, spec));
            mSpecificationViews.add(specificationView);
            specificationView.setOnSpecificationClick(this);
            specifications.addView(specificationView.createView());
        }
        // A count of 0 coming from the CountView is pushed back to 1, so the quantity shown stays
        // at least 1.
        number.setOnChangeListener(new CountView.OnChangeListener() {
            @Override
            public void change(int count) {
                if (count == 0) {
                    number.setNumView(1);
                }
            }

            @Override
            public void onClick() {
                // Tapping the count opens CartEditDialog with the current count and 99. Its result
                // is applied the same way, with 0 becoming 1.
                CartEditDialog dialog = new CartEditDialog(context);
                dialog.show(number.getNumber(), 99);
                dialog.setOnChangeListener(new CartEditDialog.OnChangeListener() {
                    @Override
                    public void change(int count) {
                        if (count == 0) {
                            number.setNumView(1);
                        } else {
                            number.setNumView(count);
                        }
                    }
                });
            }
        });

        if (!TextUtils.isEmpty(ImageUrl)){
            // ImageUrl may hold several comma-separated URLs, and only the first is loaded;
            // "a.jpg,b.jpg" loads a.jpg.
            GlideUtils.loadImage(context,ImageUrl.split(",")[0], avatarView);
        }
        // The price is concatenated into a string before it is formatted for display.
        sp_price.setText(StringUtils.homegetPriceSpannableString(""+goodInfos.gcgx_price));
        setInitView();

    }

    public interface OnSpecificationCallback {
        /**
         * is is false when the plain confirm path fires this and true after a successful cart add.
         * Both callers send a count of 0 as 1.
         */
        void onSpecification(String goodsId, int count, boolean is);
    }

    /**
     * Returns a new list in the same order as items, where the entry sharing newItem's specId is
     * swapped for newItem unless its value id already matches. For example, items [color value 3,
     * size value 7] with newItem size value 8 give [color 3, size 8]. A null newItem copies items
     * unchanged, and a newItem whose specId matches no entry is not added.
     */
    public List<SpecificationItem> createSpecificationArray(List<SpecificationItem> items, SpecificationItem newItem) {
        List<SpecificationItem> arrays = new ArrayList<>();
        for (SpecificationItem item : items) {
            if (null == newItem || !item.specId.equals(newItem.specId)) {
                arrays.add(item);
                continue;
            }
            if (item.specValueId.equals(newItem.specValueId)) {
                arrays.add(item);
            } else {
                arrays.add(newItem);
            }
        }
        return arrays;
    }

    /**
     * Each name is followed by two spaces; names Red and M give "请选择: Red  M  ".
     */
    public void setInitView() {
        // 初始化的规格数据
        String str = "请选择: ";
        for (SpecificationItem item : selectItems) {
            str += item.specName + "  ";
        }
        sp_tv.setText(str);
    }

    /**
     * 通过key获取specificationitem
     */
    public SpecificationItem getSpecificationItemByKey(SpecificationKey key, List<SpecificationItem> spec) {
        // Returns the first item whose specId equals the key's specId, or null when the list is
        // null, empty or has no match.
        if (null == spec || spec.isEmpty()) {
            return null;
        }

        for (SpecificationItem item : spec) {
            if (TextUtils.equals(item.specId, key.specId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * type is compared with the ordinals of Constant.SelectSpec; it picks the button label and is
     * captured by the click listener. Calling this while the popup is already showing dismisses it
     * instead.
     */
    public void showDialog(View parent, final int type) {
        if (type == Constant.SelectSpec.PRODUCT_NORMAL.ordinal()) {
            commit_tv.setText("确定");
        } else if (type == Constant.SelectSpec.PRODUCT_CART.ordinal()) {
            commit_tv.setText("加入购物车");
        } else if (type == Constant.SelectSpec.PRODUCT_BUY.ordinal()) {
            commit_tv.setText("立即购买");
        }
        commit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == Constant.SelectSpec.PRODUCT_NORMAL.ordinal()) {
                    if (ProductShopingDialog.this.callback != null) {
                        // The confirm path reports the current goods id and count to the caller
                        // without any request.
                        ProductShopingDialog.this.callback.onSpecification(getGoodsId(), number.getNumber() == 0 ? 1 : number.getNumber(), false);
                    }
                    dismiss();
                } else if (type == Constant.SelectSpec.PRODUCT_CART.ordinal()) {
                    // The raw count is sent as the quantity, and the popup is dismissed right
                    // away, before the request answers.
                    setAddCarts(getGoodsId(), number.getNumber() + "");

                    dismiss();
                } else if (type == Constant.SelectSpec.PRODUCT_BUY.ordinal()) {
                    // The buy path passes "goodsId|count" to OrderEditActivity as STRING_EXTRA;
                    // goods 1024 with count 2 gives "1024|2".
                    String cart_id = getGoodsId() + "|" + number.getNumber();
                    Intent intent = new Intent(context, OrderEditActivity.class);
                    intent.putExtra("TYPE", "0");
                    intent.putExtra("STRING_EXTRA", cart_id);
                    context.startActivity(intent);
                    dismiss();
                }
            }
        });
        // 显示窗口
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
        } else {
            this.dismiss();
        }
    }


    /**
     * 通过选中规格的id获取GoodsId
     */
    public String getGoodsId() {
        // Joins the specValueIds with "|" in selection order and looks up that exact key in
        // spec_list. For example, value ids 3 and 8 build "3|8|", which is trimmed to "3|8".
        // Returns "" when the selection is empty or no key matches.
        String GoodsKey = "";
        String GoodsId = "";
        for (SpecificationItem specificationItem : selectItems) {
            GoodsKey += specificationItem.specValueId + "|";
        }

        // The trim is skipped for an empty selection, where substring(0, -1) would throw.
        if (!TextUtils.isEmpty(GoodsKey)) {
            GoodsKey = GoodsKey.substring(0, GoodsKey.length() - 1);

        }
        Set<String> setKey = spec_list.keySet();
        for (String specKey : setKey) {
            if (specKey.equals(GoodsKey)) {
                GoodsId = spec_list.get(specKey);
            }
        }
        return GoodsId;
    }

    /**
     * Requests the details of goods_id with the user key and the platform string "android".
     */
    public void goodsDetail(String goods_id) {
        Call<BaseObjectType<PriductEntitys>> call = NetworkRequest.getInstance().goodsDetails(
                AccountManagerUtils.getInstance().getUserkey(), goods_id, "android");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PriductEntitys>>(context) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PriductEntitys>> call, Response<BaseObjectType<PriductEntitys>> response) {
                if (response.body() != null) {
                    BaseObjectType<PriductEntitys> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // Replacing goodInfos makes later taps compare against this goods id.
                            goodInfos = entity.getObject().goods_info;
                            if (!TextUtils.isEmpty(entity.getObject().goods_image)){
                                // goods_image is a comma-separated list, and only its first entry
                                // is shown.
                                String[] imgStr = entity.getObject().goods_image.split(",");
                                GlideUtils.loadImage(context, imgStr[0], avatarView);
                            }
                            sp_price.setText(StringUtils.homegetPriceSpannableString(""+goodInfos.gcgx_price));

                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            // A failure code shows the server's error text. Other codes leave the
                            // views as they were.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            // Network failures are ignored, and the previous goods stay shown.
            @Override
            public void onFailureCallback(Call<BaseObjectType<PriductEntitys>> call, Throwable t) {

            }
        });

    }



    /**
     * Adds quantity of goods_id to the user's cart. On success, the callback gets the goods id
     * recomputed from the selection at that moment, with a count of 0 sent as 1 and the flag set
     * to true.
     */
    public void setAddCarts(String goods_id, String quantity) {
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().addCarts(
                AccountManagerUtils.getInstance().getUserkey(), goods_id, quantity);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(context) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            if (ProductShopingDialog.this.callback != null) {
                                ProductShopingDialog.this.callback.onSpecification(getGoodsId(), number.getNumber() == 0 ? 1 : number.getNumber(), true);
                            }
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            // Network failures are ignored, so the callback is not fired.
            @Override
            public void onFailureCallback(Call<BaseObjectType<EfficacyCode>> call, Throwable t) {

            }
        });


    }


}
