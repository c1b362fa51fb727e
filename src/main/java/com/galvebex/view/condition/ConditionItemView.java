/*
 * Builds one filter row for a ConditionView.Condition: a title with the condition's name over a
 * WarpLinearLayout of centred labels inflated from product_standard_item_layout, one per item,
 * each tagged with its item. The row listens to the layout and maps each click back to a
 * ConditionItem through the cast tag object. It then passes the flag, its Condition and the item
 * to the outer listener. The row is created on the first createView call and reused afterwards.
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

public class ConditionItemView implements WarpLinearLayout.OnConditionClickListener {


    public interface OnConditionClickListener {
        public void onConditionClick(boolean isSelect, ConditionView.Condition condition, ConditionView.ConditionItem item);
    }

    private OnConditionClickListener onConditionClick;

    public void setOnConditionClickListener(OnConditionClickListener onPConditionClick) {
        this.onConditionClick = onPConditionClick;
    }

    private View view;

    private List<TextView> labels = new ArrayList<>();
    private Context context;


    private ConditionView.Condition mCondition;
    private ConditionView.ConditionItem defaultItem;
    private WarpLinearLayout layout;

    public ConditionItemView(Context context, ConditionView.Condition pCondition, ConditionView.ConditionItem defaultItem) {
        this.context = context;
        mCondition = pCondition;
        this.defaultItem = defaultItem;
    }

    /**
     * Relies on layout, which only initView assigns, so createView has to be called first.
     */
    public void clearCondition() {
        layout.clearConditionClick();
    }

    public View createView() {
        // A repeat call hands back the existing row rather than inflating and adding the labels
        // again.
        if (view == null) {
            initView();
        }

        return view;
    }

    @Override
    public void onConditionClick(boolean select, Object object) {
        // Safe to cast because each label's tag is set to a ConditionView.ConditionItem in
        // initView.
        ConditionView.ConditionItem item = (ConditionView.ConditionItem) object;
        handleCondition(select, item);
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(R.layout.filter_item_layout, null, false);
        TextView key = (TextView) view.findViewById(R.id.title);
        key.setText(mCondition.name);
        layout = (WarpLinearLayout) view.findViewById(R.id.container);
        for (ConditionView.ConditionItem item : mCondition.items) {
            TextView label = (TextView) layoutInflater.inflate(R.layout.product_standard_item_layout, null, false);
            labels.add(label);
            label.setGravity(Gravity.CENTER);
            label.setText(item.conditionName);
            // onConditionClick uses this tag to learn which item was tapped.
            label.setTag(item);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(label, params);
            layout.requestLayout();
            layout.invalidate();
        }
        // Configuration happens after the loop, with every label already added, and the
        // multi-select flag is taken from the Condition.
        layout.setMutiselect(mCondition.mutiSelect);
        layout.initEvents();
        layout.setConditionClickListener(this);


    }

    private void handleCondition(boolean isSelect, ConditionView.ConditionItem item) {
        // If no listener was set, the click is logged as an error and dropped.
        if (onConditionClick == null) {
            Log.e("Specification", "未为规格点击绑定事件");
        } else {
            onConditionClick.onConditionClick(isSelect, mCondition, item);
        }
    }
}
