/*
 * Shows the courier name, the tracking number and a vertical timeline of delivery steps for one
 * order. The order id comes from the STRING_EXTRA intent extra, read in initTitleBar. initView
 * binds the views and, when the id is not empty, calls search_deliver. That method requests the
 * data through NetworkRequest.search_deliver, passing the user key, the order id and the literal
 * "android". A success code hands the result to setDate, which fills the header texts and inflates
 * one timeline row per entry into progressLayout. A failure code shows the server's error in a
 * dialog.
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

/**
 * 物流信息
 */
public class LogisticsActivity extends TextHeaderActivity {
    private String orderId;
    private LinearLayout progressLayout;//物流进度
    private TextView name_tv, no_tv;//快递商/编号

    @Override
    public void setContentLayout() {
        setContentView(R.layout.logistics_layout);
    }

    @Override
    public void initTitleBar() {
        // initView only sends the request if orderId already holds a non-empty value, so this read
        // has to happen before initView.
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
                // One inflated row per entry: the entry text goes into date_tv, and progress_tv
                // only receives a selected state. Example with three entries: row 0 hides its top
                // line and gets the theme dot, row 1 keeps both lines with a gray dot, row 2 hides
                // its bottom line with a gray dot. With a single entry both lines are hidden.
                for (int i = 0; i < deliverEntity.deliver_info.size(); i++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.progress_item_layout, null);
                    TextView date_tv = (TextView) view.findViewById(R.id.date_tv);
                    TextView progress_tv = (TextView) view.findViewById(R.id.progress_tv);
                    View v_round = view.findViewById(R.id.center);
                    // The bottom line is set visible explicitly first, so only the last-row check
                    // below hides it.
                    view.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
                    date_tv.setText(deliverEntity.deliver_info.get(i));
                    if (i == 0) {
                        view.findViewById(R.id.top).setVisibility(View.GONE);
                    }
                    if (i == deliverEntity.deliver_info.size() - 1) {
                        view.findViewById(R.id.bottom).setVisibility(View.GONE);
                    }
                    // The first entry marks the current step, with selected texts and the
                    // theme-colored dot. All later entries are unselected and gray.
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
        Call<BaseObjectType<DeliverEntity>> call = NetworkRequest.getInstance().search_deliver(AccountManagerUtils.getInstance().getUserkey(), orderid, "android");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<DeliverEntity>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<DeliverEntity>> call, Response<BaseObjectType<DeliverEntity>> response) {
                if (null != response.body()) {
                    BaseObjectType<DeliverEntity> baseObjectType = response.body();
                    if (null != baseObjectType) {
                        // Only SUCCESS_CODE and FAILURE_CODE lead to any action. Other codes, or a
                        // null body, change nothing on screen.
                        if (TextUtils.equals(baseObjectType.code, Constant.SUCCESS_CODE)) {
                            setDate(baseObjectType.datas);
                        } else if (TextUtils.equals(baseObjectType.code, Constant.FAILURE_CODE)) {
                            /**400**/
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(LogisticsActivity.this);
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
