/*
 * A dialog that lists ShopSelectItem rows under a title; tapping a row reports its id and label to
 * the callback and then dismisses. The rows are built in onCreate, so the list given to the
 * constructor is read when the dialog is first created.
 */
package com.galvebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.help_me.ShopSelectItem;

import java.util.List;

public class ShopSelectDialog extends Dialog {
    private List<ShopSelectItem> shopSelectItemList = null;
    private Context mContext = null;
    private TextView title_tv;
    private String titles;
    private LinearLayout context_ll;
    OnSpecificationCallback specificationCallback;

    public ShopSelectDialog(String titles, List<ShopSelectItem> shopSelectItemList, Context context, OnSpecificationCallback
            specificationCallback) {
        super(context, R.style.dialog);
        this.specificationCallback = specificationCallback;
        this.mContext = context;
        this.titles = titles;
        this.shopSelectItemList = shopSelectItemList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_select_layout);
        title_tv = findViewById(R.id.title_tv);
        // An empty title leaves whatever text the layout already gives title_tv.
        if (!TextUtils.isEmpty(titles)){
            title_tv.setText(titles);
        }

        context_ll = findViewById(R.id.context_ll);

        // A null list shows only the title, with no rows.
        if (shopSelectItemList != null) {
            for (final ShopSelectItem shopSelectItem : shopSelectItemList) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.shop_select_item, null);
                TextView context_tv = itemView.findViewById(R.id.context_tv);
                // A row shows name, or commission when name is empty.
                if (TextUtils.isEmpty(shopSelectItem.name)){
                    context_tv.setText(shopSelectItem.commission);
                }
                if (!TextUtils.isEmpty(shopSelectItem.name)){
                    context_tv.setText(shopSelectItem.name);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (specificationCallback != null) {
                            // The reported label follows the same rule as the row text: name, or
                            // commission when name is empty.
                            specificationCallback.onSpecification(shopSelectItem.id, TextUtils.isEmpty(shopSelectItem.name)?shopSelectItem.commission:shopSelectItem.name);
                        }
                        dismiss();
                    }
                });
                context_ll.addView(itemView);
            }
        }


        // Tapping outside cancels the dialog without calling the callback.
        setCanceledOnTouchOutside(true);
    }

    public interface OnSpecificationCallback {
        void onSpecification(String ID, String names);
    }
}
