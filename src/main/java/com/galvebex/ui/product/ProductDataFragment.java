/*
 * Shows a product detail page. onCreateView inflates one layout and caches its views, then the
 * host pushes data in through the public setters: product info, gifts, store scores, recommended
 * goods, comments, address and banner. setDataProduct fills the main fields, rebuilds the
 * promotion rows and then calls setGiftProduct with a flag telling whether a promotion row was
 * added; that flag decides whether the sales block gets hidden. Clicks on the spec, shipping and
 * read-all-comments areas go to the inherited onChildFragmentClickListener, while
 * recommended-goods rows and the merchant label start activities with an id under "STRING_EXTRA".
 * Every setter uses views found in onCreateView, so none may run before it.
 */
package com.galvebex.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.cart.GiftProduct;
import com.galvebex.module.product.priducts.CommendGoods;
import com.galvebex.module.product.priducts.Geval;
import com.galvebex.module.product.priducts.GoodInfo;
import com.galvebex.module.product.priducts.GoodsHairInfo;
import com.galvebex.module.product.priducts.SpecificationItem;
import com.galvebex.module.product.priducts.StoreDesccredit;
import com.galvebex.module.product.priducts.StoreEntity;
import com.galvebex.module.product.priducts.StoreProduct;
import com.galvebex.ui.base.BaseSupportFragment;
import com.galvebex.ui.shops.ShopsActivity;
import com.galvebex.utils.AppUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.utils.StringUtils;
import com.galvebex.view.FlyBanner;
import com.galvebex.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductDataFragment extends BaseSupportFragment implements View.OnClickListener {
    /**
     * TextViews bound once in onCreateView; miaoshu, fuwu and fahuo show the description, service
     * and delivery scores, and each "_h_" partner shows that score's percent text.
     */
    private TextView name_hint2_tv, name_hint_tv, name_tv, price_tv, sub_price_tv, coupon_tv, nation_tv, freight_tv,
            merchant_name_tv, merchant_tv, miaoshu_tv, miaoshu_h_tv,
            fuwu_tv, fuwu_h_tv, fahuo_tv, fahuo_h_tv, comment_num_tv, specification;//描述，服务，发货

    /**
     * Containers that the setters rebuild: merchant_product_lt holds recommended store goods,
     * comment_lt holds reviews and product_sale_ll holds promotion and gift rows.
     */
    private LinearLayout merchant_product_lt, comment_lt, product_sale_ll;
    private FlyBanner productBanner;
    /**
     * Root view kept so that setGiftProduct can look up sales_lt after inflation.
     */
    private View convertView;


    /**
     * The Bundle is empty and nothing here reads arguments back; all data arrives through the
     * setters.
     */
    public static ProductDataFragment newInstance() {
        ProductDataFragment fragment = new ProductDataFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container.
        convertView = inflater.inflate(R.layout.fragment_product_data, container, false);
        name_tv = (TextView) convertView.findViewById(R.id.name_tv);
        name_hint_tv = (TextView) convertView.findViewById(R.id.name_hint_tv);
        name_hint2_tv = (TextView) convertView.findViewById(R.id.name_hint2_tv);
        price_tv = (TextView) convertView.findViewById(R.id.price_tv);
        sub_price_tv = (TextView) convertView.findViewById(R.id.sub_price_tv);
        coupon_tv = (TextView) convertView.findViewById(R.id.coupon_tv);
        nation_tv = (TextView) convertView.findViewById(R.id.nation_tv);
        freight_tv = (TextView) convertView.findViewById(R.id.freight_tv);
        specification = (TextView) convertView.findViewById(R.id.specification);
        merchant_name_tv = (TextView) convertView.findViewById(R.id.merchant_name_tv);
        merchant_tv = (TextView) convertView.findViewById(R.id.merchant_tv);
        miaoshu_tv = (TextView) convertView.findViewById(R.id.miaoshu_tv);
        miaoshu_h_tv = (TextView) convertView.findViewById(R.id.miaoshu_h_tv);
        fuwu_tv = (TextView) convertView.findViewById(R.id.fuwu_tv);
        fuwu_h_tv = (TextView) convertView.findViewById(R.id.fuwu_h_tv);
        fahuo_tv = (TextView) convertView.findViewById(R.id.fahuo_tv);
        fahuo_h_tv = (TextView) convertView.findViewById(R.id.fahuo_h_tv);

        comment_num_tv = (TextView) convertView.findViewById(R.id.comment_num_tv);
        productBanner = (FlyBanner) convertView.findViewById(R.id.product_banner);
        // 轮播图设为正方形，边长为应用宽度
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) productBanner.getLayoutParams();
        // Width and height both take the app width, so the banner is square; at 1080 px wide it
        // becomes 1080x1080. The cast requires the banner's parent to be a LinearLayout.
        linearParams.height = AppUtils.getAppWidth(getActivity());
        linearParams.width = AppUtils.getAppWidth(getActivity());
        productBanner.setLayoutParams(linearParams);
        merchant_product_lt = (LinearLayout) convertView.findViewById(R.id.merchant_product_lt);
        comment_lt = (LinearLayout) convertView.findViewById(R.id.comment_lt);
        // These three targets reach onClick below, which forwards each one unchanged.
        convertView.findViewById(R.id.comment_allread_tv).setOnClickListener(this);
        convertView.findViewById(R.id.standard_lt).setOnClickListener(this);
        convertView.findViewById(R.id.shipping_lt).setOnClickListener(this);

        product_sale_ll = (LinearLayout) convertView.findViewById(R.id.product_sale_ll);
        return convertView;
    }


    /**
     * Clears old rows first so a repeated call replaces reviews instead of adding to them; it adds
     * one row per Geval in list order. An empty list leaves the section blank, and the list must
     * not be null because the for-each would throw.
     */
    public void setCommentData(List<Geval> goods_eval_list) {
        comment_lt.removeAllViews();
        for (final Geval geval : goods_eval_list) {
            // Inflating with a null parent drops the item root's layout params, so comment_lt
            // applies its default params when the row is added.
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.product_comment_item, null);
            RoundImageView comment_avatar_iv = (RoundImageView) itemView.findViewById(R.id.comment_avatar_iv);
            TextView comment_nickname_tv = (TextView) itemView.findViewById(R.id.comment_nickname_tv);
            TextView comment_date_tv = (TextView) itemView.findViewById(R.id.comment_date_tv);
            TextView comment_comment_tv = (TextView) itemView.findViewById(R.id.comment_comment_tv);
            // A null or empty avatar URL falls back to the local placeholder image.
            if (TextUtils.isEmpty(geval.member_avatar)) {
                GlideUtils.loadImage(getActivity(), R.mipmap.test_avatar_icon, comment_avatar_iv);
            } else {
                GlideUtils.AraImage(getActivity(), geval.member_avatar, comment_avatar_iv);
            }
            comment_nickname_tv.setText(geval.geval_frommembername);
            comment_date_tv.setText(geval.geval_addtime_date);
            comment_comment_tv.setText(geval.geval_content);
            comment_lt.addView(itemView);
        }
    }

    /**
     * Rebuilds the recommended-goods rows from scratch; num is used only in the coupon text, so
     * "3" gives "可用平台代金券数量：3张".
     */
    public void setStoreGoods(List<CommendGoods> goods_commend_list, String num) {
        merchant_product_lt.removeAllViews();
        for (final CommendGoods commendGoods : goods_commend_list) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.product_guess_item, null);
            ImageView guessimage_ri = (ImageView) itemView.findViewById(R.id.guessimage_ri);
            TextView titles_tv = (TextView) itemView.findViewById(R.id.titles_tv);
            TextView price_tv = (TextView) itemView.findViewById(R.id.price_tv);
            GlideUtils.loadImage(getActivity(), commendGoods.goods_image_url, guessimage_ri);
            titles_tv.setText(commendGoods.goods_name);
            price_tv.setText(StringUtils.homegetPriceSpannableString(commendGoods.goods_promotion_price));
            // Each listener captures its own final commendGoods, so every row opens the product it
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProductActivity.class);
                    intent.putExtra("STRING_EXTRA", commendGoods.goods_id);
                    getActivity().startActivity(intent);
                }
            });
            merchant_product_lt.addView(itemView);
        }

        coupon_tv.setText("可用平台代金券数量：" + num + "张");
    }

    /**
     * A null storeInfo leaves every store view unchanged; otherwise store_credit and its three
     * credit objects are read without checks and must be present.
     */
    public void setStoreInfo(final StoreProduct storeInfo) {
        if (storeInfo != null) {
            merchant_name_tv.setText(storeInfo.store_name);
            StoreEntity storeEntity = storeInfo.store_credit;
            StoreDesccredit desccredit = storeEntity.store_desccredit;
            StoreDesccredit servicecredit = storeEntity.store_servicecredit;
            StoreDesccredit deliverycredit = storeEntity.store_deliverycredit;

            miaoshu_tv.setText(desccredit.credit);
            // The percent label is hidden when its text is empty, so the score stands alone; the
            // same rule repeats for service and delivery.
            if (TextUtils.isEmpty(desccredit.percent_text)) {
                miaoshu_h_tv.setVisibility(View.GONE);
            } else {
                miaoshu_h_tv.setVisibility(View.VISIBLE);
                miaoshu_h_tv.setText(desccredit.percent_text);
            }
            fuwu_tv.setText(servicecredit.credit);
            if (TextUtils.isEmpty(servicecredit.percent_text)) {
                fuwu_h_tv.setVisibility(View.GONE);
            } else {
                fuwu_h_tv.setVisibility(View.VISIBLE);
                fuwu_h_tv.setText(servicecredit.percent_text);
            }
            fahuo_tv.setText(deliverycredit.credit);
            if (TextUtils.isEmpty(deliverycredit.percent_text)) {
                fahuo_h_tv.setVisibility(View.GONE);
            } else {
                fahuo_h_tv.setVisibility(View.VISIBLE);
                fahuo_h_tv.setText(deliverycredit.percent_text);
            }
            // The listener goes on merchant_tv, not on the store name, and each call replaces the
            // previous one with the new store_id.
            merchant_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShopsActivity.class);
                    intent.putExtra("STRING_EXTRA", storeInfo.store_id);
                    getActivity().startActivity(intent);
                }
            });
        }
    }

    /**
     * Joins name:value pairs, so [color:red, size:L] becomes "color:red  ,  size:L"; a null or
     * empty list shows "默认".
     */
    public void setSpecification(List<SpecificationItem> spec) {
        if (spec == null || spec.isEmpty()) {
            specification.setText("默认");
        } else {
            String str = "";
            for (SpecificationItem item : spec) {
                // str is empty only before the first pair, because every pair adds at least ":",
                // so the separator is placed between pairs and never in front.
                if (!TextUtils.isEmpty(str)) {
                    str += "  ,  ";
                }
                str += item.specName + ":" + item.specValueName;
            }
            specification.setText(str);
        }
    }

    /**
     * Takes a comma-separated URL string, so "a,b" gives [a, b]; a null or empty string leaves the
     * banner as it was. String.split keeps empty pieces between adjacent commas but drops trailing
     * empty ones.
     */
    public void setProductBanner(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            String imgStr[] = imageUrl.split(",");
            List<String> bannerImages = new ArrayList<String>();
            for (int i = 0; i < imgStr.length; i++) {
                bannerImages.add(imgStr[i]);
            }
            productBanner.setImagesUrl(bannerImages);
        }
    }

    /**
     * Promotion rows are cleared even when goods_info is null; in that case no other view changes
     * and setGiftProduct is not called. isv records whether a promotion row was added.
     */
    public void setDataProduct(GoodInfo goods_info, List<GiftProduct> gift_array) {
        product_sale_ll.removeAllViews();
        if (goods_info != null) {
            boolean isv = false;
            name_tv.setText(goods_info.goods_name);
            name_hint_tv.setText(goods_info.goods_jingle);
            // The evaluation count is formatted into the label_comment_num_text string resource.
            comment_num_tv.setText(getString(R.string.label_comment_num_text, goods_info.evaluation_count));
            price_tv.setText("￥" + goods_info.gcgx_price);
            sub_price_tv.setText("￥" + goods_info.gcgx_line_through_price);
            setSpecification(goods_info.spec);
            name_hint2_tv.setText("销量 " + goods_info.goods_salenum);

            // gcgx_type cannot equal both values, so at most one promotion row is added. An
            // upper_limit of 2 gives "[抢购]最低2件起 " plus remark; 0 gives "[抢购]" plus remark.
            if (!TextUtils.isEmpty(goods_info.gcgx_type) && goods_info.gcgx_type.equals("groupbuy")) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.product_item_sale, null);
                TextView sale_item_tv = (TextView) itemView.findViewById(R.id.sale_item_tv);
                if (goods_info.upper_limit >= 1) {
                    sale_item_tv.setText("[抢购]最低" + goods_info.upper_limit + "件起 " + goods_info.remark);
                } else {
                    sale_item_tv.setText("[抢购]" + goods_info.remark);
                }
                product_sale_ll.addView(itemView);
                isv = true;
            }

            if (!TextUtils.isEmpty(goods_info.gcgx_type) && goods_info.gcgx_type.equals("xianshi")) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.product_item_sale, null);
                TextView sale_item_tv = (TextView) itemView.findViewById(R.id.sale_item_tv);
                // A lower_limit of 3 gives "[remark]直降" plus down_price plus "最低3件起"; below 1 the
                // minimum part is omitted.
                if (goods_info.lower_limit < 1) {
                    sale_item_tv.setText("[" + goods_info.remark + "]直降" + goods_info.down_price);
                } else {
                    sale_item_tv.setText("[" + goods_info.remark + "]直降" + goods_info.down_price + "最低" + goods_info.lower_limit + "件起");
                }
                product_sale_ll.addView(itemView);
                isv = true;
            }

            // Gift rows are appended after any promotion row, inside the same container.
            setGiftProduct(gift_array, isv);
        }
    }


    /**
     * sales_lt is hidden only when no promotion row was added and the gift list is null or empty;
     * nothing here makes it visible again, so once hidden it stays hidden on later calls. Gift
     * rows are appended without clearing, so calling this directly twice duplicates them;
     * setDataProduct clears first.
     */
    public void setGiftProduct(List<GiftProduct> gift_array, boolean isV) {
        if (gift_array == null) {
            if (!isV) {
                convertView.findViewById(R.id.sales_lt).setVisibility(View.GONE);
            }
        } else {
            if (!isV) {
                if (gift_array.size() < 1) {
                    convertView.findViewById(R.id.sales_lt).setVisibility(View.GONE);
                }
            }

            for (GiftProduct gitfProduct : gift_array) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.product_item_sale, null);
                TextView sale_item_tv = (TextView) itemView.findViewById(R.id.sale_item_tv);
                sale_item_tv.setText("[赠品]" + gitfProduct.gift_goodsname);
                product_sale_ll.addView(itemView);
            }
        }
    }

    /**
     * A null argument leaves both views unchanged; freight text is content followed by if_store_cn
     * in brackets, for example "X(Y)".
     */
    public void setDataAddress(GoodsHairInfo goods_hair_info) {
        if (goods_hair_info != null) {
            nation_tv.setText("至 " + goods_hair_info.area_name);
            freight_tv.setText(goods_hair_info.content + "(" + goods_hair_info.if_store_cn + ")");
        }
    }


    @Override
    public void onClick(View v) {
        // The base class's onClick runs before the id dispatch below.
        super.onClick(v);
        // All three ids do the same thing: forward the clicked view so that the listener tells
        // them apart by id; nothing happens when no listener is set.
        switch (v.getId()) {
            case R.id.standard_lt:
                if (onChildFragmentClickListener != null) {
                    onChildFragmentClickListener.fragmentClick(v);
                }
                break;
            case R.id.shipping_lt:
                if (onChildFragmentClickListener != null) {
                    onChildFragmentClickListener.fragmentClick(v);
                }
                break;
            case R.id.comment_allread_tv:
                if (onChildFragmentClickListener != null) {
                    onChildFragmentClickListener.fragmentClick(v);
                }
                break;
        }
    }


}
