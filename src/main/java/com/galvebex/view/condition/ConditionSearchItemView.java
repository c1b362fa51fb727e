/*
 * Builds one filter row for a ConditionSearchView.Condition: a titled WarpLinearLayout holding one
 * centred label per item, each inflated from product_standards_item_layout2 and tagged with its
 * item. The row listens to its layout and casts each reported object back to a ConditionItem. It
 * forwards the flag, the Condition and the item to the listener set by
 * setOnConditionClickListener, which is ConditionSearchView in the shown code. The row is inflated
 * once, on the first createView call.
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

public class ConditionSearchItemView implements WarpLinearLayout.OnConditionClickListener {


    public interface OnConditionClickListener {
        public void onConditionClick(boolean isSelect, ConditionSearchView.Condition condition, ConditionSearchView.ConditionItem item);
    }

    private OnConditionClickListener onConditionClick;

    public void setOnConditionClickListener(OnConditionClickListener onPConditionClick) {
        this.onConditionClick = onPConditionClick;
    }

    private View view;

    private List<TextView> labels = new ArrayList<>();
    private Context context;


    private ConditionSearchView.Condition mCondition;
    private ConditionSearchView.ConditionItem defaultItem;
    private WarpLinearLayout layout;

    public ConditionSearchItemView(Context context, ConditionSearchView.Condition pCondition, ConditionSearchView.ConditionItem defaultItem) {
        this.context = context;
        mCondition = pCondition;
        this.defaultItem = defaultItem;
    }

    /**
     * layout is null until initView runs from createView, so call createView before this.
     */
    public void clearCondition() {
        layout.clearConditionClick();
    }

    public View createView() {
        // Repeated calls return the cached row instead of adding the labels a second time.
        if (view == null) {
            initView();
        }

        return view;
    }

    @Override
    public void onConditionClick(boolean select, Object object) {
        // Every label's tag is a ConditionSearchView.ConditionItem from initView, which is what
        // makes this cast valid.
        ConditionSearchView.ConditionItem item = (ConditionSearchView.ConditionItem) object;
        handleCondition(select, item);
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(R.layout.filter_item_layout, null, false);
        TextView key = (TextView) view.findViewById(R.id.title);
        key.setText(mCondition.name);
        layout = (WarpLinearLayout) view.findViewById(R.id.container);
        for (ConditionSearchView.ConditionItem item : mCondition.items) {
            TextView label = (TextView) layoutInflater.inflate(R.layout.product_standards_item_layout2, null, false);
            labels.add(label);
            label.setGravity(Gravity.CENTER);
            label.setText(item.conditionName);
            // This tag is what lets a click be mapped back to its item.
            label.setTag(item);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(label, params);
            layout.requestLayout();
            layout.invalidate();
        }
        // Runs once all labels are children of layout. ConditionSearchView passes false for all
        // four of its rows.
        layout.setMutiselect(mCondition.mutiSelect);
        layout.initEvents();
        layout.setConditionClickListener(this);


    }

    private void handleCondition(boolean isSelect, ConditionSearchView.ConditionItem item) {
        // Without a listener the click is only logged as an error.
        if (onConditionClick == null) {
            Log.e("Specification", "未为规格点击绑定事件");
        } else {
            onConditionClick.onConditionClick(isSelect, mCondition, item);
        }
    }
}
