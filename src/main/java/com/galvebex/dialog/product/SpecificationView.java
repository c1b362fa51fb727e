/*
 * Builds the row for one specification key: a title with the key's name and a wrapping layout of
 * one tappable label per value, preselecting the label that matches a previously chosen value.
 * Taps arrive from WarpLinearLayout through onConditionClick. They are passed on, together with
 * this view, to the OnSpecificationClick listener, so the owner can tell which key's row produced
 * the value.
 */
package com.galvebex.dialog.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.product.priducts.SpecificationItem;
import com.galvebex.module.product.priducts.SpecificationKey;
import com.galvebex.view.condition.WarpLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 规格视图
 */
public class SpecificationView implements WarpLinearLayout.OnConditionClickListener {

    private Context context;

    private View view;                                          //规格视图
    private SpecificationKey key;                               //参数key
    private OnSpecificationClick mOnSpecificationClick;
    // 规格标签集合
    private List<TextView> labels = new ArrayList<TextView>();
    /**
     * Only its specValueId is used, to mark the matching label selected when the row is built.
     */
    private SpecificationItem defaultItem;                      //曾经点选过的

    public SpecificationView(Context context, SpecificationKey key, SpecificationItem defaultItem) {
        this.context = context;
        this.key = key;
        this.defaultItem = defaultItem;
    }

    public void setOnSpecificationClick(OnSpecificationClick pOnSpecificationClick) {
        mOnSpecificationClick = pOnSpecificationClick;
    }

    public View createView() {
        // The view is inflated once and cached; later calls return the same instance, so the
        // labels and listener set up in initView are not rebuilt.
        if (view == null) {
            initView();
        }

        return view;
    }

    /**
     * 条件标签点击
     */
    @Override
    public void onConditionClick(boolean isSelect, Object object) {
        // The clicked object is cast to SpecificationItem, the type stored as each label's tag in
        // initView; isSelect is ignored.
        handleSpecification((SpecificationItem) object);
    }

    /**
     * 初始化view
     */
    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(R.layout.product_shopping_specification_layout, null, false);

        TextView name = (TextView) view.findViewById(R.id.specification_name);
        name.setText(key.specName);

        WarpLinearLayout layout = (WarpLinearLayout) view.findViewById(R.id.specification_value);

        TextView label;
        LinearLayout.LayoutParams params;
        for (SpecificationItem item : key.specValues) {
            label = (TextView) layoutInflater.inflate(R.layout.product_standards_item_layout, null, false);
            labels.add(label);
            label.setText(item.specValueName);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The item is stored on the label as its tag, so a click can be traced back to the
            // value it shows.
            label.setTag(item);
            if (defaultItem != null && defaultItem.specValueId.equals(item.specValueId)) {
                label.setSelected(true);
            }
            layout.addView(label, params);
        }
        //初始化标签点击事件
        layout.initEvents();
        layout.setConditionClickListener(this);
    }

    /**
     * 处理点击操作
     */
    private void handleSpecification(SpecificationItem item) {
        // Clicks that arrive before a listener is set are dropped.
        if (mOnSpecificationClick != null) {
            mOnSpecificationClick.onSpecificationClick(this, item);
        }
    }

    public interface OnSpecificationClick {
        void onSpecificationClick(SpecificationView view, SpecificationItem item);
    }

}
