/*
 * Drives the order-type filter panel for HelpOrderActivity. createView clears the container and
 * the condition list, then translateModel reads the current HelpSetting from AccountManagerUtils
 * and turns its order_type levels into one single-choice Condition. Each Condition becomes a
 * ConditionHelpSearchItemView row in the container, with this object as the row's listener. A
 * label click stores the tapped item's id in type. The confirm button passes type to
 * searchCondition, and the reset button empties type and rebuilds the rows.
 */
package com.galvebex.view.condition;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvebex.R;
import com.galvebex.module.HelpSetting;
import com.galvebex.module.Level;
import com.galvebex.ui.support_system.order_all.HelpOrderActivity;
import com.galvebex.utils.AccountManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class ConditionHelpSearchView implements ConditionHelpSearchItemView.OnConditionClickListener, View.OnClickListener {


    /**
     * Holds the conditionId of the last tapped label; it is empty after construction and after
     * reset.
     */
    private String type = "";

    private View parent;
    public enum ConditionType {
        GIFT, GROUPBUY, XIANSHI, OWN_SHOP, SHOPPINGMETHOD, MERCHANT, COUPON
    }

    private List<ConditionHelpSearchView> mConditionViews;

    /**
     * This is an inner class, so each instance needs an enclosing ConditionHelpSearchView, as in
     * translateModel. mutiSelect stays true unless the four-argument constructor sets it.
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
         * Always returns null, so every row is built with a null default item.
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
    private HelpOrderActivity mActivity;

    private EditText minPrice, maxPrice;

    /**
     * parent must contain views with the ids confirm and reset; both are wired to onClick here.
     */
    public ConditionHelpSearchView(Context context, HelpOrderActivity pActivity, LinearLayout container, View parent) {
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

    /**
     * Each call rebuilds mConditions and the container from the current help setting.
     */
    public void loadCondition() {

        createView();

    }


    /**
     * 把原有数据结构转换为通用数据结构
     */


    private void translateModel() {

        HelpSetting helpSetting = AccountManagerUtils.getInstance().getHelpSetting();
        // With no help setting the list stays empty, and createView adds no rows.
        if (helpSetting != null) {
            Condition condition;
            ConditionItem item;
            // 订单类型
            condition = new Condition(ConditionType.GIFT, "type", "订单类型", false);
            for (Level se : helpSetting.order_type) {
                item = new ConditionItem(se.val, se.name);
                condition.add(item);
            }
            mConditions.add(condition);
        }
    }


    /**
     * 自动生成页面
     */
    private void createView() {
        // Views and model are both cleared before rebuilding, so repeated calls never duplicate
        // rows.
        container.removeAllViews();
        mConditions.clear();
        translateModel();


        for (Condition condition : mConditions) {
            // The row object is kept only as the tag of its view; this class holds no other
            // reference to it.
            ConditionHelpSearchItemView view = new ConditionHelpSearchItemView(context, condition, condition.getDefaultItem());
            View v = view.createView();
            v.setTag(view);
            container.addView(v);
            view.setOnConditionClickListener(this);

        }
    }

    /**
     * Clears the stored value and rebuilds the rows so no label stays selected.
     */
    public void clearCondition() {
        type = "";
        createView();
    }


    @Override
    public void onConditionClick(boolean isSelect, Condition condition, ConditionItem item) {
        // isSelect is not checked, so confirm sends the last tapped item's id whether that tap
        // selected or deselected the label.
        type = item.conditionId;
    }




    @Override
    public void onClick(View v) {

        // Clicks from any view other than reset or confirm have no effect.
        switch (v.getId()) {

            case R.id.reset:
                clearCondition();
                break;
            case R.id.confirm:
                // type is the empty string if no label has been tapped since construction or the
                // last reset.
                mActivity.searchCondition(type);
                break;


        }
    }
}
