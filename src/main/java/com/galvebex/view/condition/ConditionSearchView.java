/*
 * Drives the goods-search filter panel for SearchDetailsActivity. createView rebuilds four fixed
 * yes/no conditions, keyed gift, groupbuy, xianshi and own_shop and each with items "1" and "0",
 * as ConditionSearchItemView rows in the container. A label click records the condition key mapped
 * to the item id in toMaps. Confirm checks the price range, adds or removes price_from and
 * price_to, and hands the map to searchCondition. Reset empties both price fields and the map and
 * rebuilds the rows. Entries in toMaps persist across confirms until reset.
 */
package com.galvebex.view.condition;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvebex.R;
import com.galvebex.ui.search.SearchDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConditionSearchView implements ConditionSearchItemView.OnConditionClickListener, View.OnClickListener {


    /**
     * Search parameters: one entry per Condition.key plus price_from and price_to. A later tap in
     * the same row overwrites that row's earlier id.
     */
    private Map<String,Object> toMaps = new HashMap<String, Object>();

    private View parent;
    public enum ConditionType {
        GIFT, GROUPBUY, XIANSHI, OWN_SHOP, SHOPPINGMETHOD, MERCHANT, COUPON
    }

    private List<ConditionSearchView> mConditionViews;

    /**
     * This is an inner class, so instances belong to an enclosing ConditionSearchView. mutiSelect
     * is true unless the four-argument constructor sets it.
     */
    public class Condition {
        public boolean mutiSelect = true;
        public List<ConditionItem> items = new ArrayList<>();
        public ConditionType type;
        public String key;
        public String name;

        public Condition(ConditionType type, String key, String pName) {
            this.type = type;
            this.key = key;
            name = pName;
        }

        /**
         * Always returns null, so rows get a null default item.
         */
        public ConditionItem getDefaultItem() {
            return null;
        }

        public void add(ConditionItem item) {
            items.add(item);
        }

        public Condition(ConditionType type, String key, String pName, boolean pMutiSelect) {
            this(type, key, pName);
            mutiSelect = pMutiSelect;
        }
    }

    public class ConditionItem {
        public String conditionId;
        public String conditionName;

        public ConditionItem(String pConditionId, String pConditionName) {
            conditionId = pConditionId;
            conditionName = pConditionName;

        }
    }


    private Context context;
    private List<Condition> mConditions;
    private LinearLayout container;
    private SearchDetailsActivity mActivity;

    private EditText minPrice, maxPrice;

    /**
     * parent must contain the ids confirm, reset, min_price_tv and max_price_tv. The two EditTexts
     * are read on each confirm.
     */
    public ConditionSearchView(Context context, SearchDetailsActivity pActivity, LinearLayout container, View parent) {
        this.context = context;
        mConditions = new ArrayList<>();
        this.container = container;
        this.parent = parent;
        mActivity = pActivity;


        parent.findViewById(R.id.confirm).setOnClickListener(this);
        parent.findViewById(R.id.reset).setOnClickListener(this);
        minPrice = (EditText) parent.findViewById(R.id.min_price_tv);
        maxPrice = (EditText) parent.findViewById(R.id.max_price_tv);

    }

    public void loadCondition() {

        createView();

    }


    /**
     * 把原有数据结构转换为通用数据结构
     */
    private void translateModel() {
        Condition condition1;
        ConditionItem item_g1, item_g2;
        // condition1是否有赠品
        condition1 = new Condition(ConditionType.GIFT, "gift", "是否有赠品",false);
        item_g1 = new ConditionItem("1", "有");
        condition1.add(item_g1);
        item_g2 = new ConditionItem("0", "否");
        condition1.add(item_g2);
        mConditions.add(condition1);

        Condition condition2;
        ConditionItem item_gr1, item_gr2;
        // condition2是否抢购
        condition2 = new Condition(ConditionType.GROUPBUY, "groupbuy", "是否抢购",false);
        item_gr1 = new ConditionItem("1", "有");
        condition2.add(item_gr1);
        item_gr2 = new ConditionItem("0", "否");
        condition2.add(item_gr2);
        mConditions.add(condition2);


        Condition condition3;
        ConditionItem item_x1, item_x2;
        // condition3是否限时折扣
        condition3 = new Condition(ConditionType.XIANSHI, "xianshi", "是否限时折扣",false);
        item_x1 = new ConditionItem("1", "有");
        condition3.add(item_x1);
        item_x2 = new ConditionItem("0", "否");
        condition3.add(item_x2);
        mConditions.add(condition3);



        Condition condition4;
        ConditionItem item_o1, item_o2;
        // condition4是否自营
        condition4 = new Condition(ConditionType.OWN_SHOP, "own_shop", "是否自营",false);
        item_o1 = new ConditionItem("1", "有");
        condition4.add(item_o1);
        item_o2 = new ConditionItem("0", "否");
        condition4.add(item_o2);
        mConditions.add(condition4);


    }


    /**
     * 自动生成页面
     */
    private void createView() {
        // Clearing both lists first keeps repeated loads or resets from duplicating rows or
        // conditions.
        container.removeAllViews();
        mConditions.clear();
        translateModel();


        for (Condition condition : mConditions) {
            ConditionSearchItemView view = new ConditionSearchItemView(context, condition, condition.getDefaultItem());
            View v = view.createView();
            v.setTag(view);
            container.addView(v);
            view.setOnConditionClickListener(this);

        }
    }

    /**
     * Resets the inputs and map, and rebuilds the rows so no label stays selected.
     */
    public void clearCondition() {
        minPrice.setText("");
        maxPrice.setText("");
        toMaps.clear();
        createView();
    }


    @Override
    public void onConditionClick(boolean isSelect, Condition condition, ConditionItem item) {
        // isSelect is ignored, so a tap that deselects a label still leaves its id in the map. For
        // example, tapping the first label of the gift row stores gift → "1".
        toMaps.put(condition.key,item.conditionId);

    }


    public void  searchByCondition(){


        // An empty price field removes any key put on an earlier confirm.
        if(equalsPriceValues()){
            // Example: max "100" with min "" puts price_to = "100" and removes price_from.
            if(!maxPrice.getText().toString().equals("")){
                toMaps.put("price_to",maxPrice.getText().toString());
            } else {
                toMaps.remove("price_to");
            }
            if(!minPrice.getText().toString().equals("")){
                toMaps.put("price_from",minPrice.getText().toString());
            } else {
                toMaps.remove("price_from");
            }
            mActivity.searchCondition(toMaps);
        }else {
            // On an invalid range the map is left unchanged and no search runs.
            mActivity.showShortToast("价格区间不正确");
        }


    }



    public boolean equalsPriceValues(){
        boolean z = true;
        // The range is checked only when both fields have text, so one empty field passes. Min
        // "50" with max "20" fails because 50 > 20; min "20" with max "20" passes because only a
        // strictly greater minimum fails.
        if(!maxPrice.getText().toString().equals("")&&!minPrice.getText().toString().equals("")){
            // Text that is not a number gives false.
            try {
                double iMaxnum = Double.parseDouble(maxPrice.getText().toString());
                double iMinnum = Double.parseDouble(minPrice.getText().toString());
                if(iMinnum > iMaxnum){
                    z = false;
                }
            } catch (NumberFormatException e) {
                z = false;
            }
        }

        return z;
    }



    @Override
    public void onClick(View v) {

        // Clicks from any view other than reset or confirm are ignored.
        switch (v.getId()) {

            case R.id.reset:
                clearCondition();
                break;
            case R.id.confirm:
                searchByCondition();
                break;


        }
    }
}
