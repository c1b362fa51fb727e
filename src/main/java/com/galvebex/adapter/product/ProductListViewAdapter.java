/*
 * Fills a product list with ten item views that hold no data. Tapping any row opens
 * ProductActivity, using the Context kept in this class's own mContext field. request is empty, so
 * no page is ever fetched.
 */
package com.galvebex.adapter.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;
import com.galvebex.module.Constant;
import com.galvebex.ui.product.ProductActivity;

public class ProductListViewAdapter extends BaseListViewAdapter<Constant> {

    private Context mContext;

    public ProductListViewAdapter(Activity context){
        super(context,false);
        mContext = context;
    }

    @Override
    public int getCount() {
        // The count is fixed at ten and does not depend on any loaded data.
        return 10;
    }

    @Override
    public void request(int page) {

    }

    @Override
    public View getView(int position, View convertView) {
        // No view reuse: each call inflates a new row and attaches a new click listener.
        View view = layoutInflater.inflate(R.layout.product_listview_item,null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ProductActivity.class);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

}
