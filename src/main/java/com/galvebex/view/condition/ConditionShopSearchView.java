/*
 * Builds the filter panel for a shop search and sends the chosen filters to
 * SearchShopsDetailsActivity. The constructor wires the confirm and reset buttons and the two
 * price fields found in the parent view, and loadCondition renders one row per Condition into the
 * container. Clicks on condition items write key-to-id pairs into a shared map. Confirm checks the
 * price range, adds the prices and calls searchCondition with that map, or shows a toast if the
 * range is invalid. Reset empties the price fields and the map.
 */
package com.galvebex.view.condition;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvebex.R;
import com.galvebex.ui.search.SearchShopsDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConditionShopSearchView implements ConditionShopSearchItemView.OnConditionClickListener,View.OnClickListener{
	private Context context;
	private List<Condition> mConditions;
	private LinearLayout container;
	
	private View parent;
	private SearchShopsDetailsActivity mActivity;
	private List<ConditionShopSearchView> mConditionViews;
	private EditText minPrice;
	private EditText maxPrice;
	
	
	/**
	 * Collects the selected values, keyed by Condition.key plus "price_from" and "price_to". The
	 * same map instance is handed to the activity on every confirm, and entries stay until reset
	 * clears them.
	 */
	private Map<String,Object> toMaps = new HashMap<String,Object>();
	
	public enum ConditionType{GIFT, GROUPBUY, XIANSHI, OWN_SHOP, SHOPPINGMETHOD, MERCHANT,COUPON}
	
	/**
	 * The parent must contain views with the ids confirm, reset, min_price_tv and max_price_tv. A
	 * missing button makes findViewById return null, so setOnClickListener throws a
	 * NullPointerException.
	 */
	public ConditionShopSearchView(Context context, SearchShopsDetailsActivity pActivity,
			LinearLayout container, View parent) {
		this.context = context;
		this.mConditions = new ArrayList<Condition>();
		this.container = container;
		this.parent = parent;
		this.mActivity = pActivity;
		
		parent.findViewById(R.id.confirm).setOnClickListener(this);
		parent.findViewById(R.id.reset).setOnClickListener(this);
		
		minPrice = (EditText) parent.findViewById(R.id.min_price_tv);
		maxPrice = (EditText) parent.findViewById(R.id.max_price_tv);
	}

	public void loadCondition(){
		createView();
	}
	
	private void translateModel(){
		
	}
	
	/**
	 * Removing the old views first keeps repeated loads from stacking rows. Each row's View is
	 * tagged with its item view so the item view can be read back from the View.
	 */
	private void createView(){
		container.removeAllViews();
		translateModel();
		for(Condition condition : mConditions){
			ConditionShopSearchItemView view = new ConditionShopSearchItemView(context, condition, condition.getDefaultItem());
			View v = view.createView();
			v.setTag(view);
			container.addView(v);
			view.setOnConditionClickListener(this);
		}
	}
	/**
	 * A group of choices whose selected item id is sent under key. It allows multiple selection
	 * unless the four-argument constructor passes false.
	 */
	public class Condition{
		public ConditionType type;
		public String key;
		public String name;
		public List<ConditionItem> items;
		public boolean mutiSelect = true;
		public Condition(ConditionType type,String key, String pName) {
			items = new ArrayList<ConditionItem>();
			this.type = type;
			this.key = key;
			this.name = pName;
		}
		public Condition(ConditionType type, String key,String pName, boolean pMutiSelect) {
			this(type, key,pName);
			mutiSelect=pMutiSelect;
		}
		
		public void add(ConditionItem item){
			items.add(item);
		}
		
		//返回默认选择的项
		public ConditionItem getDefaultItem(){
			return null;
		}
	}
	/**
	 * conditionId is the value stored in the filter map, and conditionName is the label for the
	 * choice.
	 */
	public class ConditionItem{
		public ConditionItem(String pConditionId, String pConditionName) {
			conditionId = pConditionId;
			conditionName = pConditionName;
		}
		public String conditionId;
		public String conditionName;
	}
	
	/**
	 * Only the price fields and the map are reset. The rows are not rebuilt, so item views keep
	 * whatever selection they show.
	 */
	public void clearCondition(){
		minPrice.setText("");
		maxPrice.setText("");
		toMaps.clear();
	}		
	@Override
	public void onConditionClick(boolean isSelect, Condition condition,
			ConditionItem item) {
		// The map holds one value per key, so a later click replaces the earlier id. isSelect is
		// not read, so a deselect click also stores the item's id.
		toMaps.put(condition.key, item.conditionId);
	}
	
	/**
	 * Example: min "5" and max blank pass validation, so price_from becomes "5" and price_to is
	 * removed before the search call.
	 */
	public void searchByCondition(){
		if(equalsPriceValues()){
			// A blank field is left out of the map, and any price stored from an earlier
			// confirm is removed.
			if(!maxPrice.getText().toString().equals("")){
				toMaps.put("price_to",maxPrice.getText().toString());
			}else{
				toMaps.remove("price_to");
			}
			if(!minPrice.getText().toString().equals("")){
				toMaps.put("price_from",minPrice.getText().toString());
			}else{
				toMaps.remove("price_from");
			}
			mActivity.searchCondition(toMaps);
		}else{
			mActivity.showShortToast("价格区间不正确");
		}
		
	}
	
	/**
	 * The range counts as valid unless both fields are filled. Then min "10" with max "5.5" gives
	 * false, and "abc" in either field gives false through the caught NumberFormatException.
	 */
	public boolean equalsPriceValues(){
		
		boolean z = true;
		if(!maxPrice.getText().toString().equals("")
				&&!minPrice.getText().toString().equals("")){
			 // Decimal values are accepted; text that is not a number makes the range invalid.
			 try {
				 double iMaxnum = Double.parseDouble( maxPrice.getText().toString() ) ;
				 double iMinnum = Double.parseDouble( minPrice.getText().toString() ) ;
				 //最小值大于最大值时区间无效
				 if(iMinnum>iMaxnum) z =false;
			 } catch (NumberFormatException e) {
				 z = false;
			 }
		 }
		return z;
	}

	@Override
	public void onClick(View v) {
		// Only the reset and confirm ids are handled. Clicks from any other view do nothing.
		switch(v.getId()){
			case R.id.reset:
				clearCondition();
				break;
			case R.id.confirm:
				searchByCondition();
				break;
		}
	}
}
