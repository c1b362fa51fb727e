/*
 * Shows the details of a single help order fetched from the server. initTitleBar stores the order
 * id from the launching intent, and initView binds the views and then requests the order with the
 * current user key. The async callback fills the fields and maps the numeric state to a label and
 * colour. It hides the note row when there is no note and builds one row per description entry,
 * where a long press copies the value to the clipboard.
 */
package com.galvebex.ui.support_system.help_center;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Level;
import com.galvebex.module.help_me.order.HelpOrderDetails;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class HelpOrderDetailsActivity

    extends TextHeaderActivity {

    private TextView order_leix_tv;  //订单类型
    private TextView order_states_tv;  //订单状态
    private TextView order_leix2_tv;
    private TextView order_num_tv;  //支付方式
    private TextView order_leix3_tv;
    private TextView order_num2_tv;  //订单费用
    private TextView add_order_times_tv;
    private TextView add_order_times;  //：下单时间
    private TextView order_sn_tv;
    private TextView order_sn;  //下单编号
    private TextView note_tv;
    private LinearLayout orders_desc_ll;
    private LinearLayout note_ll;


    /**
     * Stays empty until initTitleBar runs, and becomes null if the intent has no "STRING_EXTRA"
     * extra, since getStringExtra returns null for a missing key.
     */
    private String order_id = "";//订单传入的id

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_help_order);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "订单详情", "");
        // getOrderInfo in initView reads this field, so this assignment has to run before
        // initView, or the request is sent with the empty default id.
        order_id = getIntent().getStringExtra("STRING_EXTRA");
    }

    @Override
    public void initView() {
        order_leix_tv = findViewById(R.id.order_leix_tv);
        order_states_tv = findViewById(R.id.order_states_tv);
        order_leix2_tv = findViewById(R.id.order_leix2_tv);
        order_num_tv = findViewById(R.id.order_num_tv);
        order_leix3_tv = findViewById(R.id.order_leix3_tv);
        order_num_tv = findViewById(R.id.order_num_tv);
        order_num2_tv = findViewById(R.id.order_num2_tv);
        add_order_times_tv = findViewById(R.id.add_order_times_tv);
        add_order_times = findViewById(R.id.add_order_times);
        order_sn_tv = findViewById(R.id.order_sn_tv);
        order_sn = findViewById(R.id.order_sn);
        note_tv = findViewById(R.id.note_tv);
        orders_desc_ll = findViewById(R.id.orders_desc_ll);
        note_ll = findViewById(R.id.note_ll);
        // This is called last so that every view the callback writes to is already bound.
        getOrderInfo(order_id);
    }


    /**
     * The request is asynchronous, so every view update happens later inside the callback and not
     * before this method returns.
     */
    public void getOrderInfo(String order_id) {
        Call<BaseObjectType<HelpOrderDetails>> call = NetworkRequest.getInstance().getOrderInfo(
            AccountManagerUtils.getInstance().getUserkey(), order_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<HelpOrderDetails>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<HelpOrderDetails>> call,
                                           Response<BaseObjectType<HelpOrderDetails>> response) {
                if (response.body() != null) {
                    BaseObjectType<HelpOrderDetails> entity = response.body();
                    if (entity != null) {
                        // Only the error code "0" counts as success. TextUtils.equals treats a
                        // null code as a mismatch, so a missing code goes to the dialog branch.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            final HelpOrderDetails helpOrderDetails = entity.getObject();
                            order_leix_tv.setText(helpOrderDetails.type); //订单类型
                            // Codes 0 and 1 use the theme colour, 3 uses the sale-font colour, and
                            // 2 keeps the layout's colour. Any other code leaves the label as the
                            // layout set it.
                            if (helpOrderDetails.state == 0) {
                                order_states_tv.setTextColor(ContextCompat
                                    .getColor(HelpOrderDetailsActivity.this, R.color.colorTheme));
                                order_states_tv.setText("未支付");
                            } else if (helpOrderDetails.state == 1) {
                                order_states_tv.setText("进行中");
                                order_states_tv.setTextColor(ContextCompat
                                    .getColor(HelpOrderDetailsActivity.this, R.color.colorTheme));
                            } else if (helpOrderDetails.state == 2) {
                                order_states_tv.setText("交易成功");
                            } else if (helpOrderDetails.state == 3) {
                                order_states_tv.setText("交易失败");
                                order_states_tv.setTextColor(ContextCompat.getColor(HelpOrderDetailsActivity.this,
                                    R.color.color_product_salea_font));
                            }
                            order_num_tv.setText(helpOrderDetails.pay_type);//支付方式
                            order_num2_tv.setText(helpOrderDetails.order_fee);//订单费用
                            // add_time is turned into text with the given pattern, for example
                            // "2019-03-05 14:07:09" in this format.
                            add_order_times.setText(
                                StringUtils.timeStamp2Date(helpOrderDetails.add_time, "yyyy-MM-dd HH:mm:ss"));//下单时间
                            order_sn.setText(helpOrderDetails.order_sn);
                            // isEmpty is true for both null and "", so either one hides the note
                            // row.
                            if (TextUtils.isEmpty(helpOrderDetails.note)) {
                                note_ll.setVisibility(View.GONE);
                            } else {
                                note_ll.setVisibility(View.VISIBLE);
                                note_tv.setText(helpOrderDetails.note);
                            }
                            // Clearing the container first means a repeated load replaces the rows
                            // instead of adding a second copy of them.
                            orders_desc_ll.removeAllViews();

                            // A null list hides the container. An empty list leaves it visible but
                            // with no rows.
                            if (helpOrderDetails.order_desc != null) {
                                for (Level level : helpOrderDetails.order_desc) {
                                    View view =
                                        LayoutInflater.from(HelpOrderDetailsActivity.this).inflate(R.layout.activity_help_order_item, null);
                                    TextView level_name_tv = view.findViewById(R.id.level_name_tv);
                                    // This is declared final so the long-click listener can read
                                    // its current text.
                                    final EditText level_val_tv = view.findViewById(R.id.level_val_tv);
                                    level_name_tv.setText(level.name);
                                    level_val_tv.setText(level.val);
                                    level_val_tv.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            ClipboardManager cm = (ClipboardManager) getSystemService(
                                                Context.CLIPBOARD_SERVICE);
                                            // This copies the field's text as it is at the moment
                                            // of the press, so any edits the user made are
                                            // included.
                                            cm.setText(level_val_tv.getText().toString());
                                            // Returning false leaves the long press unconsumed, so
                                            // the EditText's own long-press handling still runs
                                            // after the copy.
                                            return false;
                                        }
                                    });
                                    orders_desc_ll.addView(view);

                                }
                            } else {
                                orders_desc_ll.setVisibility(View.GONE);
                            }

                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HelpOrderDetailsActivity.this);
                            // The dialog shows the server's message for a non-zero error code.
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            // This method does nothing on a failed request, so the fields keep their layout
            // defaults.
            @Override
            public void onFailureCallback(Call<BaseObjectType<HelpOrderDetails>> call, Throwable t) {
            }
        });
    }
}
