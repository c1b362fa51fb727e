/*
 * Shows the details of one refund request whose id comes from the "STRING_EXTRA" extra. initView
 * binds seven text views and three image views, then calls afterMarketPost. That call fetches the
 * details with the user key and, on success, passes them to setData. setData fills the texts from
 * the refund part and shows the pictures from pic_list, or a no-picture label when there are none.
 */
package com.galvebex.ui.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.cart.aftermarket.AfterMarketDetails;
import com.galvebex.module.cart.aftermarket.AfterMarketDetailsEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 申请详情页面
 */
public class AftermarketDetailsActivity extends TextHeaderActivity {
    private TextView aftermarket_tv1;  //售后状态
    private TextView aftermarket_tv2;  //处理信息
    private TextView aftermarket_tv3;  //原因
    private TextView aftermarket_tv4;  //描述
    private TextView aftermarket_tv5;  // 编号
    private TextView aftermarket_tv6;  // 平台状态
    private TextView aftermarket_tv7;  // 平台信息
    /**
     * Read in setContentLayout and sent as the id of the details request.
     */
    private String refund_id;
    /**
     * The picture slots are made visible only for as many pictures as the response holds.
     */
    private ImageView image_iv_1;
    private ImageView image_iv_2;
    private ImageView image_iv_3;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_aftermarket_details);
        refund_id = getIntent().getStringExtra("STRING_EXTRA");
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "申请详情");
    }

    @Override
    public void initView() {
        aftermarket_tv1 = (TextView) this.findViewById(R.id.aftermarket_tv1);
        aftermarket_tv2 = (TextView) this.findViewById(R.id.aftermarket_tv2);
        aftermarket_tv3 = (TextView) this.findViewById(R.id.aftermarket_tv3);
        aftermarket_tv4 = (TextView) this.findViewById(R.id.aftermarket_tv4);
        aftermarket_tv5 = (TextView) this.findViewById(R.id.aftermarket_tv5);
        aftermarket_tv6 = (TextView) this.findViewById(R.id.aftermarket_tv6);
        aftermarket_tv7 = (TextView) this.findViewById(R.id.aftermarket_tv7);

        image_iv_1 = (ImageView) this.findViewById(R.id.image_iv_1);
        image_iv_2 = (ImageView) this.findViewById(R.id.image_iv_2);
        image_iv_3 = (ImageView) this.findViewById(R.id.image_iv_3);

        // The fetch starts after the views are bound, because setData writes into them.
        afterMarketPost(refund_id);
    }

    public void setData(AfterMarketDetailsEntity afterMarketDetailsEntity) {
        AfterMarketDetails afterMarketDetails = afterMarketDetailsEntity.refund;
        // pic_list is copied into a new list whose size selects the picture layout.
        List<String> image_list = new ArrayList<>();
        image_list.addAll(afterMarketDetailsEntity.pic_list);
        // The texts are set only when the refund part is present; pictures are handled either way.
        if (afterMarketDetails != null) {
            aftermarket_tv1.setText(afterMarketDetails.seller_state);
            aftermarket_tv2.setText(afterMarketDetails.seller_message);
            aftermarket_tv3.setText(afterMarketDetails.reason_info);
            aftermarket_tv4.setText(afterMarketDetails.buyer_message);
            aftermarket_tv5.setText(afterMarketDetails.refund_sn);
            aftermarket_tv6.setText(afterMarketDetails.admin_state);
            aftermarket_tv7.setText(afterMarketDetails.admin_message);
        }
        // Zero pictures shows aftermarket_tv8. Two pictures load and reveal slots 1 and 2, leaving
        // slot 3 untouched. More than three match no branch, so no slot is shown.
        if(image_list.size()==0){
            findViewById(R.id.aftermarket_tv8).setVisibility(View.VISIBLE);
        }else if(image_list.size()==1){
            GlideUtils.loadImage(AftermarketDetailsActivity.this,image_list.get(0),image_iv_1);
            image_iv_1.setVisibility(View.VISIBLE);
        }else if(image_list.size()==2){
            GlideUtils.loadImage(AftermarketDetailsActivity.this,image_list.get(1),image_iv_2);
            GlideUtils.loadImage(AftermarketDetailsActivity.this,image_list.get(0),image_iv_1);
            image_iv_1.setVisibility(View.VISIBLE);
            image_iv_2.setVisibility(View.VISIBLE);
        }else if(image_list.size()==3){
            GlideUtils.loadImage(AftermarketDetailsActivity.this,image_list.get(0),image_iv_1);
            GlideUtils.loadImage(AftermarketDetailsActivity.this,image_list.get(1),image_iv_2);
            GlideUtils.loadImage(AftermarketDetailsActivity.this,image_list.get(2),image_iv_3);
            image_iv_1.setVisibility(View.VISIBLE);
            image_iv_2.setVisibility(View.VISIBLE);
            image_iv_3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the details of the request; it submits nothing.
     */
    public void afterMarketPost(String refund_id) {
        Call<BaseObjectType<AfterMarketDetailsEntity>> call = NetworkRequest.getInstance().orderAftermarketDetails(AccountManagerUtils.getInstance().getUserkey(), refund_id);
        call.enqueue(new Callback<BaseObjectType<AfterMarketDetailsEntity>>() {
            @Override
            public void onResponse(Call<BaseObjectType<AfterMarketDetailsEntity>> call, Response<BaseObjectType<AfterMarketDetailsEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<AfterMarketDetailsEntity> entity = response.body();
                    if (entity != null) {
                        // Success hands the data to setData, and FAILURE_CODE shows the server's
                        // error. Any other code leaves the screen as laid out.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            setData(entity.datas);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AftermarketDetailsActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }

            }

            // On a transport failure the views keep their layout contents.
            @Override
            public void onFailure(Call<BaseObjectType<AfterMarketDetailsEntity>> call, Throwable t) {
            }
        });
    }


}
