/*
 * Fills a grid with a fixed number of product cells that carry no data, and each tap opens
 * ProductActivity without extras.
 */
package com.galvebex.adapter.discovery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galvebex.R;
import com.galvebex.adapter.BaseGridViewAdapter;
import com.galvebex.module.Constant;
import com.galvebex.ui.product.ProductActivity;

public class StoreProducGridViewAdapter extends BaseGridViewAdapter<Constant> {
	public StoreProducGridViewAdapter(Activity context) {
		super(context,false);
	}

	@Override
	public int getCount() {
		// Always reports ten cells, whatever entities the base adapter holds.
		return 10;
	}

	@Override
	public void request(int page) {

	}

	@Override
	public View getView(int position, View convertView) {
		// Each call inflates a new cell instead of reusing convertView.
		View view=layoutInflater.inflate(R.layout.product_gridview_item, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, ProductActivity.class);
				mContext.startActivity(intent);
			}
		});

		return view;
	}
}
