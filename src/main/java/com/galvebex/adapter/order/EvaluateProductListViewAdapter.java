/*
 * Binds a list of purchased products awaiting review, where each row has a picture, a name, a star
 * rating, a comment box and three image slots. Each row is drawn from a per-product review draft
 * held in orderMapTo under the product's rec_id. The adapter never writes to that map itself.
 * Every user action is sent as a Message to the caller's Handler, with the product key under
 * "orderKey" and a "ct" value giving the kind: 2 for comment text, 3 for rating, none for an image
 * pick. Whatever the Handler's owner puts into the map is what init redraws on the next bind.
 */
package com.galvebex.adapter.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.cart.EvaluateProduct;
import com.galvebex.module.cart.EvaluateTo;
import com.galvebex.pic_images.SelectPicActivity;
import com.galvebex.utils.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待评价主页适配器
 */

public class EvaluateProductListViewAdapter extends BaseAdapter {
    /**
     * The list and map given to the constructor are stored by reference, so the adapter reads the
     * caller's current data. These initial empty instances are replaced at once.
     */
    private List<EvaluateProduct> homeProductList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Activity mContext;
    private Handler mHandler;
    private Map<String, EvaluateTo> orderMapTo = new HashMap<>();

    /**
     * Shared by all rows: a comment box's focus listener sets it, and every text watcher reads it
     * as the product the typed comment belongs to.
     */
    private String rec_id;

    public EvaluateProductListViewAdapter(Activity activity, List<EvaluateProduct> homeProductList, Map<String, EvaluateTo> orderMapTo, Handler mHandler) {
        this.mContext = activity;
        this.homeProductList = homeProductList;
        this.orderMapTo = orderMapTo;
        this.mHandler = mHandler;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return homeProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain row positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.evaluate_product_listview_item, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(homeProductList.get(position));

        return convertView;
    }

    private class ViewHolder {
        private Activity context;
        private ImageView home_7_images, add_image_1, add_image_2, add_image_3;
        /**
         * These are the drawables the layout gives the three slots at inflate time. They are kept
         * so a recycled row can reset its slots to their empty look before showing this product's
         * images.
         */
        private Drawable add_image_empty_1, add_image_empty_2, add_image_empty_3;
        private TextView home_7_names;
        private RatingBar product_e_rb;
        private EditText order_write_et;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            home_7_images = (ImageView) convertView.findViewById(R.id.home_7_images);
            add_image_1 = (ImageView) convertView.findViewById(R.id.add_image_1);
            add_image_2 = (ImageView) convertView.findViewById(R.id.add_image_2);
            add_image_3 = (ImageView) convertView.findViewById(R.id.add_image_3);
            add_image_empty_1 = add_image_1.getDrawable();
            add_image_empty_2 = add_image_2.getDrawable();
            add_image_empty_3 = add_image_3.getDrawable();
            home_7_names = (TextView) convertView.findViewById(R.id.home_7_names);
            product_e_rb = (RatingBar) convertView.findViewById(R.id.product_e_rb);
            order_write_et = (EditText) convertView.findViewById(R.id.order_write_et);
            // Starting progress only; init overwrites it with the stored score on every bind.
            product_e_rb.setProgress(5);
        }

        public void init(final EvaluateProduct homeProductList) {

            GlideUtils.loadImage(context, homeProductList.goods_image_url, home_7_images);
            home_7_names.setText(homeProductList.goods_name);

            // The old listener is detached first. Otherwise setProgress on a recycled row would
            // fire the previous product's listener and send a ct=3 message with the wrong
            // orderKey.
            product_e_rb.setOnRatingBarChangeListener(null);
            // Every rec_id in the list must have an entry in orderMapTo; if not, this lookup
            // returns null and the dereference throws.
            product_e_rb.setProgress(orderMapTo.get(homeProductList.rec_id).score);
            // All three slots are reset to empty and clickable before filling, so a row last used
            // for a product with images does not carry those images over.
            add_image_1.setImageDrawable(add_image_empty_1);
            add_image_2.setImageDrawable(add_image_empty_2);
            add_image_3.setImageDrawable(add_image_empty_3);
            add_image_1.setEnabled(true);
            add_image_2.setEnabled(true);
            add_image_3.setEnabled(true);
            // With n stored images (1 to 3), slots 1..n show images 0..n-1 and are disabled. For
            // example, two images fill and disable slots 1 and 2, so only slot 3 still accepts a
            // click.
            if (orderMapTo.get(homeProductList.rec_id).evaluate_image.size() != 0) {
                if (orderMapTo.get(homeProductList.rec_id).evaluate_image.size() == 1) {
                    GlideUtils.loadImage(context, orderMapTo.get(homeProductList.rec_id).evaluate_image.get(0).file_url, add_image_1);
                    add_image_1.setEnabled(false);
                } else if (orderMapTo.get(homeProductList.rec_id).evaluate_image.size() == 2) {
                    GlideUtils.loadImage(context, orderMapTo.get(homeProductList.rec_id).evaluate_image.get(1).file_url, add_image_2);
                    GlideUtils.loadImage(context, orderMapTo.get(homeProductList.rec_id).evaluate_image.get(0).file_url, add_image_1);
                    add_image_1.setEnabled(false);
                    add_image_2.setEnabled(false);
                } else if (orderMapTo.get(homeProductList.rec_id).evaluate_image.size() == 3) {
                    GlideUtils.loadImage(context, orderMapTo.get(homeProductList.rec_id).evaluate_image.get(0).file_url, add_image_1);
                    GlideUtils.loadImage(context, orderMapTo.get(homeProductList.rec_id).evaluate_image.get(1).file_url, add_image_2);
                    GlideUtils.loadImage(context, orderMapTo.get(homeProductList.rec_id).evaluate_image.get(2).file_url, add_image_3);
                    add_image_1.setEnabled(false);
                    add_image_2.setEnabled(false);
                    add_image_3.setEnabled(false);
                }
            }
            // Each slot first tells the Handler which product the next picture is for (orderKey
            // only, no ct). It then opens SelectPicActivity with request code 200. The result
            // arrives in the hosting activity's onActivityResult, where the receiver can pair it
            // with the key sent just before.
            add_image_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = mHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("orderKey", homeProductList.rec_id);
                    msg.setData(b);
                    msg.sendToTarget();

                    Intent intent = new Intent(context, SelectPicActivity.class);
                    context.startActivityForResult(intent, 200);
                }
            });
            add_image_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = mHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("orderKey", homeProductList.rec_id);
                    msg.setData(b);
                    msg.sendToTarget();

                    Intent intent = new Intent(context, SelectPicActivity.class);
                    context.startActivityForResult(intent, 200);
                }
            });
            add_image_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = mHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("orderKey", homeProductList.rec_id);
                    msg.setData(b);
                    msg.sendToTarget();
                    Intent intent = new Intent(context, SelectPicActivity.class);
                    context.startActivityForResult(intent, 200);
                }
            });
            // Fires on both gaining and losing focus, storing this row's rec_id in the shared
            // field that the text watcher reads.
            order_write_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    rec_id=homeProductList.rec_id;
                }
            });
            order_write_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Message msg = mHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("orderKey", rec_id);
                    b.putInt("ct", 2);
                    b.putString("context", order_write_et.getText().toString());
                    msg.setData(b);
                    msg.sendToTarget();
                }
            });
            // Registered only after the stored score is applied, so only later changes send ct=3.
            // The message carries the integer progress rather than the float rating, plus the
            // current comment text.
            product_e_rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    Message msg = mHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putInt("ct", 3);
                    b.putInt("progress", product_e_rb.getProgress());
                    b.putString("orderKey", homeProductList.rec_id);
                    b.putString("context", order_write_et.getText().toString());
                    msg.setData(b);
                    msg.sendToTarget();
                }
            });
        }
    }

}
