/*
 * Builds the filter panel for a category listing and sends the chosen filters to
 * CategoryCalsslyActivity. loadCondition rebuilds four fixed yes/no conditions and renders one row
 * per condition into the container, with this object as the click listener for each row. Item
 * clicks record key-to-id pairs in a shared map. Confirm checks the price range, adds the
 * non-blank prices and calls searchCondition, or shows a toast if the range is invalid. Reset
 * empties the prices and the map, then rebuilds the rows so their displayed state matches.
 */
package com.galvebex.view.condition;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvebex.R;
import com.galvebex.ui.category.CategoryCalsslyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConditionView implements ConditionItemView.OnConditionClickListener,View.OnClickListener{
	private Context context;
	private List<Condition> mConditions;
	private LinearLayout container;
	
	private View parent;
	private CategoryCalsslyActivity mActivity;
	private List<ConditionView> mConditionViews;
	private EditText minPrice;
	private EditText maxPrice;
	
	
	/**
	 * Holds the chosen filter values by condition key ("gift", "groupbuy", "xianshi", "own_shop")
	 * plus "price_from" and "price_to". The same instance is passed to the activity on each
	 * confirm.
	 */
	private Map<String,Object> toMaps = new HashMap<String,Object>();
	
	//赠品 抢购 限时折扣 自营 购物方式 商家 电子保障券
	public enum ConditionType{GIFT, GROUPBUY, XIANSHI, OWN_SHOP, SHOPPINGMETHOD, MERCHANT,COUPON}
	
	/**
	 * The parent view must hold the confirm, reset, min_price_tv and max_price_tv views. Otherwise
	 * findViewById yields null and wiring the buttons throws.
	 */
	public ConditionView(Context context, CategoryCalsslyActivity pActivity,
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
	
	/**
	 * Appends four single-select conditions in display order. Each offers id "1" or "0", and that
	 * id is what ends up in the map under the condition's key.
	 */
	private void translateModel(){
		//赠品
		Condition condition1 = new Condition(ConditionType.GIFT, "gift","是否有赠品", false);
		ConditionItem item_g1 = new ConditionItem("1", "有");
		condition1.add(item_g1);
		ConditionItem item_g2 = new ConditionItem("0", "否");
		condition1.add(item_g2);
		mConditions.add(condition1);
		// 抢购
		Condition condition2 = new Condition(ConditionType.GROUPBUY, "groupbuy","是否抢购", false);
		ConditionItem item_gr1 = new ConditionItem("1", "有");
		condition2.add(item_gr1);
		ConditionItem item_gr2 = new ConditionItem("0", "否");
		condition2.add(item_gr2);
		mConditions.add(condition2);
		// 限时折扣
		Condition condition3 = new Condition(ConditionType.XIANSHI, "xianshi","是否限时折扣", false);
		ConditionItem item_x1 = new ConditionItem("1", "有");
		condition3.add(item_x1);
		ConditionItem item_x2 = new ConditionItem("0", "否");
		condition3.add(item_x2);
		mConditions.add(condition3);
		// 自营
		Condition condition4 = new Condition(ConditionType.OWN_SHOP, "own_shop","是否自营", false);
		ConditionItem item_o1 = new ConditionItem("1", "有");
		condition4.add(item_o1);
		ConditionItem item_o2 = new ConditionItem("0", "否");
		condition4.add(item_o2);
		mConditions.add(condition4);
		
	}
	
	private void createView(){
		container.removeAllViews();
		// translateModel only appends, so without this clear every load or reset would add another
		// copy of the four conditions.
		mConditions.clear();
		translateModel();
		for(Condition condition : mConditions){
			// getDefaultItem returns null here, so each row is created with no preselected item.
			ConditionItemView view = new ConditionItemView(context, condition, condition.getDefaultItem());
			View v = view.createView();
			v.setTag(view);
			container.addView(v);
			view.setOnConditionClickListener(this);
		}
		
	}
	
	/**
	 * A group of choices sent under key. mutiSelect is true by default, but every condition built
	 * here passes false.
	 */
	public class Condition{
		public ConditionType type;
		public String key;
		public String name;
		public List<ConditionItem> items;
		public boolean mutiSelect = true;
		public Condition(ConditionType type,String key,  String pName) {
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
	 * conditionId is the value sent to the activity, and conditionName is the visible label.
	 */
	public class ConditionItem{
		public ConditionItem(String pConditionId, String pConditionName) {
			conditionId = pConditionId;
			conditionName = pConditionName;
		}
		public String conditionId;
		public String conditionName;
	}
	
	public void clearCondition(){
		minPrice.setText("");
		maxPrice.setText("");
		toMaps.clear();
		// Rebuilding the rows drops any visible selection, so the panel matches the now-empty map.
		createView();
	}		
	@Override
	public void onConditionClick(boolean isSelect, Condition condition,
			ConditionItem item ) {
		// Only one id per key is kept, and a later click overwrites it. isSelect is ignored, so
		// deselecting still records the clicked item's id.
		toMaps.put(condition.key, item.conditionId);
	}
	
	/**
	 * Example: min blank and max "200" pass validation, so price_to is set to "200" and any
	 * earlier price_from is removed before searchCondition runs.
	 */
	public void searchByCondition(){
		if(equalsPriceValues()){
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
	 * True when either field is blank. With both filled, it is false if min exceeds max (e.g. 50
	 * and 20) or if either text is not a parsable number.
	 */
	public boolean equalsPriceValues(){
		
		boolean z = true;
		if(!maxPrice.getText().toString().equals("")
				&&!minPrice.getText().toString().equals("")){
			try{
			 double iMaxnum = Double.parseDouble( maxPrice.getText().toString() ) ;
			 double iMinnum = Double.parseDouble( minPrice.getText().toString() ) ;
			 //最小值大于最大值时区间无效
			 if(iMinnum>iMaxnum) z =false;
			}catch(NumberFormatException e){
				z = false;
			}
		 }
		return z;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Any other id is ignored.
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
