/*
 * Fills a product grid with ten item views that hold no data. Tapping any cell starts
 * ProductActivity with a plain Intent. request is empty, so no page is ever fetched.
 */
package com.galvebex.adapter.product;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galvebex.R;
import com.galvebex.adapter.BaseGridViewAdapter;
import com.galvebex.module.Constant;
import com.galvebex.ui.product.ProductActivity;

public class ProducGridViewAdapter extends BaseGridViewAdapter<Constant> {

    public ProducGridViewAdapter(Activity context){
        super(context,false);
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
        // convertView is not reused, so every call inflates a new view and attaches a new click
        // listener.
        View view = layoutInflater.inflate(R.layout.product_gridview_item,null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductActivity.class);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

}
