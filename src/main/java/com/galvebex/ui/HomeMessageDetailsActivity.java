/*
 * Shows the details of one message. It reads an id from the STRING_EXTRA extra, fetches the detail
 * for the stored user key, sets the header title from the response and fills a list with
 * name/value rows. The first two sections of the layout are always hidden. The third section
 * appears only when show_delivery is set, and a click on it opens Logistics2Activity with the
 * response's message_id. initTitleBar has to run before initView, because initView sends the
 * order_id that initTitleBar reads.
 */
package com.galvebex.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.Level;
import com.galvebex.module.help_me.order.HelpOrderDetails;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.me.Logistics2Activity;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

/**消息详情
 * */
public class HomeMessageDetailsActivity extends TextHeaderActivity {

    /**
     * Starts as an empty string, and getStringExtra replaces it with null when the extra is
     * absent.
     */
    private String order_id = "";
    private TextView order_states_tv;
    private TextView add_order_times;
    private TextView order_leix_tv;
    private LinearLayout orders_desc_ll;

    private LinearLayout order_ll_1;
    private LinearLayout order_ll_2;
    private LinearLayout order_ll_3;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_help_order2);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "消息详情", "");
        order_id = getIntent().getStringExtra("STRING_EXTRA");
    }

    @Override
    public void initView() {
        order_states_tv = (TextView) findViewById(R.id.order_states_tv);
        add_order_times = (TextView) findViewById(R.id.add_order_times);
        order_leix_tv = (TextView) findViewById(R.id.order_leix_tv);
        orders_desc_ll = (LinearLayout) findViewById(R.id.orders_desc_ll);

        order_ll_1 = (LinearLayout) findViewById(R.id.order_ll_1);
        order_ll_2 = (LinearLayout) findViewById(R.id.order_ll_2);
        order_ll_3 = (LinearLayout) findViewById(R.id.order_ll_3);

        // Sections 1 and 2 are hidden for every message; only section 3 depends on the response.
        order_ll_1.setVisibility(View.GONE);
        order_ll_2.setVisibility(View.GONE);


        // The request starts as soon as the views are bound, so every field it touches is already
        // set.
        getOrderInfo(order_id);
    }

    /**订单详情
     * */
    public void getOrderInfo(String id) {
        // Fetches the detail for the current user key and the given id. A success fills the
        // screen; any other code shows the server's msg in a dialog; network failures are ignored.
        Call<BaseObjectType<HelpOrderDetails>> call = NetworkRequest.getInstance().messageDetail(AccountManagerUtils.getInstance().getUserkey(), id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<HelpOrderDetails>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<HelpOrderDetails>> call, Response<BaseObjectType<HelpOrderDetails>> response) {
                if (response.body() != null) {
                    BaseObjectType<HelpOrderDetails> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            final HelpOrderDetails helpOrderDetails = entity.getObject();

                            // The header title comes from the response, replacing the title set in
                            // initTitleBar.
                            title.setText(helpOrderDetails.title);
                                    // The click passes the response's message_id, not the id this
                                    // screen was opened with.
                                    if (helpOrderDetails.show_delivery) {
                                        order_ll_3.setVisibility(View.VISIBLE);
                                        order_ll_3.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(HomeMessageDetailsActivity.this, Logistics2Activity.class);
                                                intent.putExtra("STRING_EXTRA", helpOrderDetails.message_id);//Intent 传递值
                                                startActivity(intent);
                                            }
                                        });


                            }
                            // Clears old rows first so that rows never pile up if the detail is
                            // loaded again.
                            orders_desc_ll.removeAllViews();
                            if (helpOrderDetails.content != null) {
                                for (Level level : helpOrderDetails.content) {
                                    // Each Level becomes one inflated row with its name and val,
                                    // added in the order the server sent them.
                                    View view = LayoutInflater.from(HomeMessageDetailsActivity.this).inflate(R.layout.activity_help_order_item, null);
                                    TextView name = (TextView) view.findViewById(R.id.level_name_tv);
                                    TextView val = (TextView) view.findViewById(R.id.level_val_tv);
                                    name.setText(level.name);
                                    val.setText(level.val);

                                    orders_desc_ll.addView(view);
                                }
                            } else {//空界面
                                    // A null content list hides the whole list. An empty but
                                    // non-null list keeps it visible with no rows.
                                    orders_desc_ll.setVisibility(View.GONE);

                            }
                        } else{
                            // Unlike the other screens, any code other than SUCCESS_CODE shows the
                            // dialog, not only FAILURE_CODE.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HomeMessageDetailsActivity.this);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }

            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<HelpOrderDetails>> call, Throwable t) {

            }
        });
    }
}
