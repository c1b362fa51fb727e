/*
 * Lists goods classes as a side menu where one entry is marked as selected. The caller passes the
 * chosen position to setBoderView, which stores it and refreshes the list. Each bind then shows
 * the border view and theme colour on that row, and hides the border with black text on every
 * other row.
 */
package com.galvebex.adapter.category;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;
import com.galvebex.module.category.GoodsClass;

import java.util.List;

public class MenuAdapter extends BaseListViewAdapter<GoodsClass> {
	private Activity mContext;
	private boolean isFirstLoading=true;
	/**
	 * Defaults to 0, so the first entry shows as selected until setBoderView is called.
	 */
	private int currentPosition;

	public MenuAdapter(Activity context, List<GoodsClass> goodsClassList){
		super(context);
		this.mContext = context;
		// Items are added into the base adapter's entities list rather than kept as the caller's
		// list.
		entities.addAll(goodsClassList);
	}

	@Override
	public void request(int page) {

	}

	public interface OnChangeListener{

	};
	public  OnChangeListener onChangeListener;
	public void setOnChangeListener(OnChangeListener onChangeListener){
		this.onChangeListener=onChangeListener;
	}

	@Override
	public View getView(int position, View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.home_category_menu_item_layout, null);
			holder = new ViewHolder(mContext, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.init(getItem(position), position);
		return convertView;
	}

	public void setBoderView(int position){
		this.currentPosition=position;
		notifyDataSetChanged();
	}
	private class ViewHolder{
	    private Activity context;
		private View convertView;
		private TextView titleView;
		public ViewHolder(Activity context, View convertView){
		    this.context=context;
			this.convertView=convertView;
			this.titleView=(TextView) convertView.findViewById(R.id.title_tv);
		}

		public void init(GoodsClass goodsClass, int position) {
			titleView.setText(goodsClass.gc_name);
			// Both branches set visibility and colour, because a recycled row may still carry the
			// selected look from another position.
			if(currentPosition==position){
				convertView.findViewById(R.id.category_boder_v).setVisibility(View.VISIBLE);
				titleView.setTextColor(mContext.getResources().getColor(R.color.colorTheme2));
			}else{
				convertView.findViewById(R.id.category_boder_v).setVisibility(View.GONE);
				titleView.setTextColor(mContext.getResources().getColor(R.color.color_black));
			}
		}
	}
}
