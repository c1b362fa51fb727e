/*
 * Lists the reviews of one product. The goods id from the "STRING_EXTRA" intent extra is given to
 * ProductCommentAdapter, which loads the rows; pull-down and pull-up on the list call the
 * adapter's refreshDown and refreshUp. A row of five filter labels sends the clicked label's value
 * to adapter.UpdateView to change which reviews are shown.
 */
package com.galvebex.ui.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.product.ProductCommentAdapter;
import com.galvebex.ui.base.BaseActivity;
import com.galvebex.view.condition.WarpLinearLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情评论
 */

public class ProductCommentActivity extends BaseActivity {

    private WarpLinearLayout commentLableView;
    private String goods_id;
    private ProductCommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_comment_layout);
        goods_id = getIntent().getStringExtra("STRING_EXTRA");
        initView();
    }

    private void initView() {
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        // The adapter starts with filter "0", the same tag as the first label, which starts
        // selected.
        adapter = new ProductCommentAdapter(this,goods_id,"0");
        listView.setAdapter(adapter);
        // Mode BOTH turns on both pull-down and pull-up, matching the two refresh handlers below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(textView);
        initRefreshListView(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshUp(listView);
            }
        });
        commentLableView = (WarpLinearLayout) findViewById(R.id.comment_lable);
        List<String> lableArray = new ArrayList<>();
        lableArray.add("全部");
        lableArray.add("好评");
        lableArray.add("中评");
        lableArray.add("差评");
        lableArray.add("晒图");
        for (int i = 0; i < lableArray.size(); i++) {
            TextView label = (TextView) LayoutInflater.from(this).inflate(R.layout.product_comment_item_lable, null, false);
            if (i == 0) {
                label.setSelected(true);
            }
            // Each label's tag is its index as a string, "0" to "4", in the order of lableArray.
            label.setTag(i + "");
            label.setText(lableArray.get(i));
            commentLableView.addView(label);
        }
        // Runs after all five labels have been added to the layout.
        commentLableView.initEvents();
        commentLableView.setConditionClickListener(new WarpLinearLayout.OnConditionClickListener() {
            @Override
            public void onConditionClick(boolean select, Object object) {
                // The value passed to the callback is cast to String and given to the adapter as
                // the new filter.
                adapter.UpdateView((String) object);

            }
        });
    }

    public void close(View v) {
        finish();
    }
}
