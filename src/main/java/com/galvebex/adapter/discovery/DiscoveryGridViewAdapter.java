/*
 * Shows recommended goods either as a grid or as a list, and UpdateViews switches between the two
 * at runtime. Each row takes its image, name, sales count and price from a RecGoods through a
 * ViewHolder kept on the row's tag. Tapping a row opens ProductActivity with the goods id.
 * UpdataView swaps in a new goods list and refreshes.
 */
package com.galvebex.adapter.discovery;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.discovery.RecGoods;
import com.galvebex.ui.product.ProductActivity;
import com.galvebex.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryGridViewAdapter extends BaseAdapter {
private LayoutInflater layoutInflater;
	private Activity mContext;
	/**
	 * Starts empty, but the constructor and UpdataView replace it with the list the caller passes
	 * in.
	 */
	private List<RecGoods> rec_goods_list = new ArrayList<>();
	/**
	 * 0 selects the grid item layout; any other value selects the second list layout.
	 */
	private int type = 0;

	@Override
	public int getCount() {
		return rec_goods_list.size();
	}

	@Override
	public Object getItem(int position) {
		return rec_goods_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There are two view types, one per layout, so rows are recycled only between rows of the
		// same layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type depends only on the current mode, not on the position, so every row reports the
		// same type at any moment.
		return type == 0 ? 0 : 1;
	}

	public DiscoveryGridViewAdapter(Activity activity, List<RecGoods> item) {
		mContext = activity;
		layoutInflater = LayoutInflater.from(mContext);
		this.rec_goods_list = item;
	}

	/**
	 * Changing the mode and then notifying makes every visible row bind again with the layout that
	 * matches the new type.
	 */
	public void UpdateViews(int type) {
		this.type = type;
		notifyDataSetChanged();
	}

	public void UpdataView(List<RecGoods> item) {
		this.rec_goods_list = item;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout is chosen only when a row is first inflated; each layout has its own view
		// type, so recycled rows always match the current type.
		if (convertView == null) {
			if (type == 0) {
				convertView = layoutInflater.inflate(R.layout.product_gridview_item, null);
			} else {
				convertView = layoutInflater.inflate(R.layout.product_listview_item2, null);
			}
			holder = new ViewHolder(mContext, convertView);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		holder.init(rec_goods_list.get(position));
		return convertView;
	}

	private class ViewHolder {
		private Activity context;
		private TextView sale_tv;
		private TextView product_name;
		private TextView product_price;
		private View convertView;
		private ImageView product_img;

		public ViewHolder(Activity context, View convertView) {
			this.context = context;
			this.convertView = convertView;
			this.product_img = (ImageView) convertView.findViewById(R.id.product_img);
			this.product_name = (TextView) convertView.findViewById(R.id.product_name);
			this.product_price = (TextView) convertView.findViewById(R.id.product_price);
			this.sale_tv = (TextView) convertView.findViewById(R.id.sale_tv);
		}

		public void init(final RecGoods homeProductList) {
			GlideUtils.loadImage(context, homeProductList.goods_image_url, product_img);
			product_name.setText(homeProductList.goods_name);
			// Sales and price are shown as fixed prefixes followed by the raw values from
			// RecGoods.
			sale_tv.setText("销量" + homeProductList.goods_salenum);
			product_price.setText("￥" + homeProductList.goods_price);
			// A new listener is set on every bind, so a recycled row opens the goods it currently
			// shows, captured through the final parameter.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProductActivity.class);
					intent.putExtra("STRING_EXTRA", homeProductList.goods_id);
					context.startActivity(intent);
				}
			});
		}
	}
}
