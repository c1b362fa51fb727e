/*
 * Feeds a sticky-header grid with goods categories. Each cell shows an optional image and the
 * category name, and each header shows the parent category's name. Headers come from getHeaderId
 * and getHeaderView, which group cells by parent id, while getView binds cells through a
 * ViewHolder kept on the row's tag. Tapping a cell opens CategoryCalsslyActivity, passing the
 * category id under a key chosen by whether the category has an image.
 */
package com.galvebex.adapter.category;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.category.GoodsClass3;
import com.galvebex.ui.category.CategoryCalsslyActivity;
import com.galvebex.utils.GlideUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class CategoryAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	private Activity context;
	private List<GoodsClass3> categories;
	private LayoutInflater mInflater;

	public CategoryAdapter(Activity context,List<GoodsClass3> categories){
		this.context=context;
		this.categories=categories;
	    mInflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public GoodsClass3 getItem(int position) {
		return categories == null ? null : categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means a fresh row, so it is inflated and gets a holder as its tag;
		// otherwise the holder stored on the recycled row is reused.
		if(convertView == null) {
			convertView=mInflater.inflate(R.layout.home_category_item_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}

		GoodsClass3 category = categories.get(position);
		holder.init(category);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Cells with the same gcParentId share a header, so siblings should sit next to each
		// other; for example, two adjacent categories with parent 5 fall under one header showing
		// that parent's name.
		GoodsClass3 category = getItem(position);
		return category.gcParentId;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// A new header view is inflated on every call, and convertView is not reused here.
		View view=mInflater.inflate(R.layout.home_categry_item_header_layout, null);
		TextView headerView=(TextView) view.findViewById(R.id.categry_item_header_tv);
		GoodsClass3 category = getItem(position);
		headerView.setText(category.gcParentName);
		return view;
	}

	private class ViewHolder implements View.OnClickListener{
		private ImageView headerView;
		private TextView nameView;
		private GoodsClass3 category;
		public ViewHolder(View convertVeiw){
			this.headerView=(ImageView) convertVeiw.findViewById(R.id.category_item_iv);
			this.nameView=(TextView) convertVeiw.findViewById(R.id.category_item_tv);
			convertVeiw.setOnClickListener(this);
		}

		public void init(GoodsClass3 category){
			// Stored so that onClick acts on the category currently bound to this recycled row,
			// not the one the row was first created for.
			this.category=category;
			// With no image URL the image view is hidden; otherwise it is made visible again,
			// because a recycled row may have been hidden for an earlier category.
			if(TextUtils.isEmpty(category.categoryImage)){
				headerView.setVisibility(View.GONE);
			}else{
				headerView.setVisibility(View.VISIBLE);
				GlideUtils.loadImage(context, category.categoryImage, headerView);
			}
	 		nameView.setText(category.gc_name);
		}

		@Override
		public void onClick(View view) {
			// Both branches open the same screen with the name; a category without an image sends
			// its id as gc_id, and one with an image sends it as b_id.
			if(TextUtils.isEmpty(category.categoryImage)){
				Intent intent=new Intent(context, CategoryCalsslyActivity.class);
				intent.putExtra("character_string",category.gc_name);
				intent.putExtra("gc_id",category.gc_id);
				context.startActivity(intent);
			}else{
				Intent intent=new Intent(context, CategoryCalsslyActivity.class);
				intent.putExtra("character_string",category.gc_name);
				intent.putExtra("b_id",category.gc_id);
				context.startActivity(intent);
			}
		}
	}
}
