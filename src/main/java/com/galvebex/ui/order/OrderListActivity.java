/*
 * Shows the user's orders in a pull-to-refresh list filtered by a segmented tab bar. The starting
 * tab comes from the intent. Each tab index is mapped by getState to an order-state string that
 * the adapter uses as its filter, and the indicator follows the selected tab. Loading in both pull
 * directions is left to the adapter. Payment results returned under request code 1356 are parsed
 * from JSON and reported in a dialog.
 */
package com.galvebex.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.order.OrderListAdapter;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.view.Indicator;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单界面
 */
public class OrderListActivity extends TextHeaderActivity implements OnTabSelectListener {
    private Indicator indicator;
    private PullToRefreshListView listView;
    private OrderListAdapter adapter;
    /**
     * 初始选中的标签下标
     */
    private int type = 0;
    /**
     * Last filter string produced by getState, which overwrites it on every call.
     */
    private String state_type = "";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_my_order));
    }

    @Override
    public void initView() {
        // Tab index to open with, taken from the "TYPE" extra; 0 (all orders) when the extra is
        // absent.
        type = getIntent().getIntExtra("TYPE", 0);//接收传值

        String[] tabs = getResources().getStringArray(R.array.order_tab_array);
        SegmentTabLayout tabLayout = (SegmentTabLayout) findViewById(R.id.segment_tab_layout);
        tabLayout.setOnTabSelectListener(this);
        tabLayout.setTabData(tabs);
        tabLayout.setCurrentTab(type);
        indicator = (Indicator) findViewById(R.id.tab_indicator);
        // The indicator position is kept in step with the selected tab both here and in
        // onTabSelect.
        indicator.scroll(type);//传递参数。其代表着指示器的移动位置

        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        // The adapter starts filtered by the initial tab's state.
        adapter = new OrderListAdapter(this,getState(type));
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, which the listener below passes to the adapter's
        // refreshDown and refreshUp.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textView = (TextView) findViewById(R.id.empty_view);//空表视图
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
    }

    /**
      * 获取订单状态
     * @param state_type
     * @return
     */
    public String getState(int state_type) {
        // Maps a tab index to a state filter, for example 2 gives "state_send". Index 0 and any
        // index outside 1..3 give "", and the result is also stored in the field.
        switch (state_type) {
        case 0://全部
            this.state_type = "";
            break;
        case 1://待付款
            this.state_type = "state_new";
            break;
        case 2://待发货
            this.state_type = "state_send";
            break;
        case 3://待评价
            this.state_type = "state_noeval";
            break;
        default:
            this.state_type = "";
            break;
        }
        return this.state_type;
    }


    /**
     * 选择
     */
    @Override
    public void onTabSelect(int position) {
        indicator.scroll(position);   //位置动画
        // Switching tabs only changes the adapter's filter string; the adapter decides how to
        // reload.
        adapter.setState_type(getState(position));   //显示相应订单状态
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent data) {
        // 1356 is the request code handled as a payment result; the result code is not checked.
        if (1356 == arg0 && data != null) {
            String allin_pay = null;

            JSONObject resultJSOn = null;
            try {
                // The "result" extra holds a JSON string. If parsing or the "allinpay_pay_res"
                // lookup fails, allin_pay stays null; a failure in the three later lookups leaves
                // the value already read.
                resultJSOn = new JSONObject(data.getExtras()
                        .getString("result"));
                allin_pay = resultJSOn.getString("allinpay_pay_res");
                resultJSOn.getString("payAmount");
                resultJSOn.getString("payTime");
                resultJSOn.getString("payOrderId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the exact value "allinpay_pay_success" counts as paid; anything else, including
            // a parse failure, shows the cancelled message.
            if (allin_pay != null
                    && allin_pay.equals("allinpay_pay_success")) {
                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderListActivity.this);
                messagesDialog.show("支付成功");
                // Tapping the success dialog reloads the list the same way a pull-down would.
                messagesDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.refreshDown(listView);
                    }
                });
            } else {
                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(OrderListActivity.this);
                messagesDialog.show("支付取消");
            }

        }
        // super runs for every request code, after the payment handling above.
        super.onActivityResult(arg0, arg1, data);
    }
}
