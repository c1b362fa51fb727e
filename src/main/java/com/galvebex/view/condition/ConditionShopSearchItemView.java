/*
 * Builds one filter row for a ConditionShopSearchView.Condition: a title with the condition's name
 * above a WarpLinearLayout holding one centred label per item, inflated from
 * product_standard_item_layout and tagged with that item. The row registers as the layout's
 * listener, turns each reported object back into a ConditionItem by cast, and passes the selection
 * flag, its Condition and the item to the listener set through setOnConditionClickListener. The
 * row is inflated on the first createView call and reused on later calls.
 */
package com.galvebex.view.condition;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;

import java.util.ArrayList;
import java.util.List;

public class ConditionShopSearchItemView implements WarpLinearLayout.OnConditionClickListener {


    public interface OnConditionClickListener {
        public void onConditionClick(boolean isSelect, ConditionShopSearchView.Condition condition, ConditionShopSearchView.ConditionItem item);
    }

    private OnConditionClickListener onConditionClick;

    public void setOnConditionClickListener(OnConditionClickListener onPConditionClick) {
        this.onConditionClick = onPConditionClick;
    }

    private View view;

    private List<TextView> labels = new ArrayList<>();
    private Context context;


    private ConditionShopSearchView.Condition mCondition;
    private ConditionShopSearchView.ConditionItem defaultItem;
    private WarpLinearLayout layout;

    public ConditionShopSearchItemView(Context context, ConditionShopSearchView.Condition pCondition, ConditionShopSearchView.ConditionItem defaultItem) {
        this.context = context;
        mCondition = pCondition;
        this.defaultItem = defaultItem;
    }

    /**
     * Only initView assigns layout, so this depends on createView having been called first.
     */
    public void clearCondition() {
        layout.clearConditionClick();
    }

    public View createView() {
        // Lazy build, so later calls return the same row without adding the labels again.
        if (view == null) {
            initView();
        }

        return view;
    }

    @Override
    public void onConditionClick(boolean select, Object object) {
        // The cast relies on initView tagging every label with a
        // ConditionShopSearchView.ConditionItem.
        ConditionShopSearchView.ConditionItem item = (ConditionShopSearchView.ConditionItem) object;
        handleCondition(select, item);
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(R.layout.filter_item_layout, null, false);
        TextView key = (TextView) view.findViewById(R.id.title);
        key.setText(mCondition.name);
        layout = (WarpLinearLayout) view.findViewById(R.id.container);
        for (ConditionShopSearchView.ConditionItem item : mCondition.items) {
            TextView label = (TextView) layoutInflater.inflate(R.layout.product_standard_item_layout, null, false);
            labels.add(label);
            label.setGravity(Gravity.CENTER);
            label.setText(item.conditionName);
            // onConditionClick reads this tag to find the tapped item.
            label.setTag(item);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(label, params);
            layout.requestLayout();
            layout.invalidate();
        }
        // Applied after the loop, once all labels are in layout; the multi-select flag comes from
        // the Condition.
        layout.setMutiselect(mCondition.mutiSelect);
        layout.initEvents();
        layout.setConditionClickListener(this);


    }

    private void handleCondition(boolean isSelect, ConditionShopSearchView.ConditionItem item) {
        // With no listener bound, the click is logged as an error and not passed on.
        if (onConditionClick == null) {
            Log.e("Specification", "未为规格点击绑定事件");
        } else {
            onConditionClick.onConditionClick(isSelect, mCondition, item);
        }
    }
}
