/*
 * Builds one filter row for a ConditionHelpSearchView.Condition: a title with the condition's name
 * above a WarpLinearLayout that holds one centred label per item, each label tagged with its item.
 * The row registers itself as the layout's click listener. It casts the object it receives back to
 * a ConditionItem and forwards the selection flag, its own Condition and that item to the listener
 * given to setOnConditionClickListener. The row is inflated on the first createView call and
 * reused after that.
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

public class ConditionHelpSearchItemView implements WarpLinearLayout.OnConditionClickListener {


    public interface OnConditionClickListener {
        public void onConditionClick(boolean isSelect, ConditionHelpSearchView.Condition condition, ConditionHelpSearchView.ConditionItem item);
    }

    private OnConditionClickListener onConditionClick;

    public void setOnConditionClickListener(OnConditionClickListener onPConditionClick) {
        this.onConditionClick = onPConditionClick;
    }

    private View view;

    private List<TextView> labels = new ArrayList<>();
    private Context context;


    private ConditionHelpSearchView.Condition mCondition;
    private ConditionHelpSearchView.ConditionItem defaultItem;
    private WarpLinearLayout layout;

    public ConditionHelpSearchItemView(Context context, ConditionHelpSearchView.Condition pCondition, ConditionHelpSearchView.ConditionItem defaultItem) {
        this.context = context;
        mCondition = pCondition;
        this.defaultItem = defaultItem;
    }

    /**
     * layout is assigned only inside initView, so createView must have run before this is called.
     */
    public void clearCondition() {
        layout.clearConditionClick();
    }

    public View createView() {
        // Builds lazily, so a second call returns the same row instead of adding the labels again.
        if (view == null) {
            initView();
        }

        return view;
    }

    @Override
    public void onConditionClick(boolean select, Object object) {
        // The cast holds because initView sets every label's tag to a ConditionItem of this
        // condition.
        ConditionHelpSearchView.ConditionItem item = (ConditionHelpSearchView.ConditionItem) object;
        handleCondition(select, item);
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(R.layout.filter_item_layout, null, false);
        TextView key = (TextView) view.findViewById(R.id.title);
        key.setText(mCondition.name);
        layout = (WarpLinearLayout) view.findViewById(R.id.container);
        for (ConditionHelpSearchView.ConditionItem item : mCondition.items) {
            TextView label = (TextView) layoutInflater.inflate(R.layout.product_standards_item_layout2, null, false);
            labels.add(label);
            label.setGravity(Gravity.CENTER);
            label.setText(item.conditionName);
            // This tag is how onConditionClick recovers which item was tapped.
            label.setTag(item);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(label, params);
            layout.requestLayout();
            layout.invalidate();
        }
        // These calls run after the loop, once every label is a child of layout. The flag comes
        // from the Condition, and ConditionHelpSearchView builds its order-type row with false.
        layout.setMutiselect(mCondition.mutiSelect);
        layout.initEvents();
        layout.setConditionClickListener(this);


    }

    private void handleCondition(boolean isSelect, ConditionHelpSearchView.ConditionItem item) {
        // With no listener set, the click is only logged as an error and goes no further.
        if (onConditionClick == null) {
            Log.e("Specification", "未为规格点击绑定事件");
        } else {
            onConditionClick.onConditionClick(isSelect, mCondition, item);
        }
    }
}
