/*
 * Shows the courier name, the tracking number and a vertical timeline of delivery steps for one
 * order. The order id arrives in the STRING_EXTRA intent extra and is read in initTitleBar.
 * initView binds the views and, when the id is not empty, calls search_deliver, which requests the
 * data through deliveryInfo with the stored user key. On a success code the result goes to
 * setDate, which fills the header texts and inflates one timeline row per entry into
 * progressLayout. On a failure code the server's error is shown in a dialog.
 */
package com.galvebex.ui.me;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.cart.DeliverEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

public class Logistics2Activity extends TextHeaderActivity {
    private String orderId;
    private LinearLayout progressLayout;//物流进度
    private TextView name_tv, no_tv;//快递商/编号

    @Override
    public void setContentLayout() {
        setContentView(R.layout.logistics_layout);
    }

    @Override
    public void initTitleBar() {
        // initView depends on this value: if orderId is still null or empty when initView runs, no
        // request is sent.
        orderId = getIntent().getStringExtra("STRING_EXTRA");
        initHeaderStyle(HeaderStyle.LEFT, "物流信息");
    }

    /**
     * 信息设置
     */
    public void setDate(DeliverEntity deliverEntity) {
        if (deliverEntity != null) {
            name_tv.setText(deliverEntity.express_name);
            no_tv.setText(deliverEntity.shipping_code);
            if (deliverEntity.deliver_info.size() > 0) {
                // Each entry becomes one row. Its text goes to date_tv, while progress_tv only
                // gets a selected state. Example with three entries: row 0 hides its top line and
                // is highlighted with the theme dot, row 1 keeps both lines and gets a gray dot,
                // row 2 hides its bottom line and gets a gray dot. A single entry hides both
                // lines.
                for (int i = 0; i < deliverEntity.deliver_info.size(); i++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.progress_item_layout, null);
                    TextView date_tv = (TextView) view.findViewById(R.id.date_tv);
                    TextView progress_tv = (TextView) view.findViewById(R.id.progress_tv);
                    View v_round = view.findViewById(R.id.center);
                    // The bottom connector is made visible explicitly first, so the last-row check
                    // below is the only thing that hides it.
                    view.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
                    date_tv.setText(deliverEntity.deliver_info.get(i));
                    if (i == 0) {
                        view.findViewById(R.id.top).setVisibility(View.GONE);
                    }
                    if (i == deliverEntity.deliver_info.size() - 1) {
                        view.findViewById(R.id.bottom).setVisibility(View.GONE);
                    }
                    // Only the first entry is drawn as the current step: its texts are selected
                    // and its dot uses the theme color.
                    if (i == 0) {
                        date_tv.setSelected(true);
                        progress_tv.setSelected(true);
                        v_round.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_theme_bg));
                    } else {
                        date_tv.setSelected(false);
                        progress_tv.setSelected(false);
                        v_round.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_gray_bg));
                    }
                    progressLayout.addView(view);
                }
            }
        }
    }

    @Override
    public void initView() {
        progressLayout = (LinearLayout) findViewById(R.id.progress_lt);
        name_tv = (TextView) findViewById(R.id.name_tv);
        no_tv = (TextView) findViewById(R.id.no_tv);
        if (!TextUtils.isEmpty(orderId)) {
            search_deliver(orderId);
        }
    }

    /**
     * 物流信息
     */
    public void search_deliver(String orderid) {
        Call<BaseObjectType<DeliverEntity>> call = NetworkRequest.getInstance().deliveryInfo(AccountManagerUtils.getInstance().getUserkey(), orderid);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<DeliverEntity>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<DeliverEntity>> call, Response<BaseObjectType<DeliverEntity>> response) {
                if (null != response.body()) {
                    BaseObjectType<DeliverEntity> baseObjectType = response.body();
                    if (null != baseObjectType) {
                        // Only SUCCESS_CODE and FAILURE_CODE are handled. Any other code, or a
                        // null body, leaves the screen as it is.
                        if (TextUtils.equals(baseObjectType.code, Constant.SUCCESS_CODE)) {
                            setDate(baseObjectType.datas);
                        } else if (TextUtils.equals(baseObjectType.code, Constant.FAILURE_CODE)) {
                            /**400**/
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(Logistics2Activity.this);
                            messagesDialog.show(baseObjectType.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<DeliverEntity>> call, Throwable t) {

            }
        });
    }
}
