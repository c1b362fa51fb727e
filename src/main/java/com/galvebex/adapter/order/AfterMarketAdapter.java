/*
 * Shows the signed-in user's after-sale refund records as a paged list, with one row per store
 * group and its products listed under it. The base adapter drives paging by calling request with a
 * page number, and the response is passed to notifiData. getView binds each group through a
 * ViewHolder kept in the row's tag. Each row's details link opens AftermarketDetailsActivity for
 * that group's refund_id.
 */
package com.galvebex.adapter.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.cart.AfterMarketGroupList;
import com.galvebex.module.cart.AfterMarketListEntity;
import com.galvebex.module.cart.cartProduct;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.order.AftermarketDetailsActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;

import retrofit2.Call;
import retrofit2.Response;

public class AfterMarketAdapter extends BaseListViewAdapter<AfterMarketGroupList> {


    public AfterMarketAdapter(Activity context) {
        super(context, false);
        // Loading is started from the constructor by calling refreshDown(null) once the base
        // adapter is set up.
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        // Asks the refund list endpoint for the given page, keyed by the current user's key, with
        // a fixed page size of 10.
        final Call<BaseObjectType<AfterMarketListEntity>> call = NetworkRequest.getInstance().meRefundList(AccountManagerUtils.getInstance().getUserkey(), page, 10);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<AfterMarketListEntity>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<AfterMarketListEntity>> call, Response<BaseObjectType<AfterMarketListEntity>> response) {
                // Only a body whose code equals Constant.SUCCESS_CODE reaches notifiData, together
                // with hasmore and page_total for paging. FAILURE_CODE shows the server's error
                // text in a HelpMessagesDialog, and any other code leaves the list unchanged.
                if (response.body() != null) {
                    BaseObjectType<AfterMarketListEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            notifiData(entity.datas.refund_list, entity.hasmore, entity.page_total);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<AfterMarketListEntity>> call, Throwable t) {

            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        // Rows are recycled: a layout is inflated and its ViewHolder stored in the tag only when
        // convertView is null, otherwise the tagged holder is reused and rebound.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.after_order_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.initView(getItem(position));
        return convertView;
    }

    private class ViewHolder {
        private View convertView;
        private TextView merchant_name_tv,state_type;
        private TextView cart_amount_tv1;
        private TextView after_details_tv;
        private LinearLayout orderProductView;

        public ViewHolder(Activity context, View convertView) {
            this.convertView = convertView;
            merchant_name_tv = (TextView) convertView.findViewById(R.id.merchant_name_tv);
            state_type = (TextView) convertView.findViewById(R.id.state_type);
            cart_amount_tv1 = (TextView) convertView.findViewById(R.id.cart_amount_tv1);
            after_details_tv = (TextView) convertView.findViewById(R.id.after_details_tv);
            orderProductView = (LinearLayout) convertView.findViewById(R.id.order_product_ll);

        }

        public void initView(final AfterMarketGroupList groupList) {
            // Clears the product rows left by the group last bound to this recycled view; without
            // this, each rebind would append to the old list.
            orderProductView.removeAllViews();
            merchant_name_tv.setText(groupList.store_name);
            state_type.setText(groupList.state_desc);
            // cart_amount_tv1 shows the record's add_time.
            cart_amount_tv1.setText(groupList.add_time);
            // One product row is inflated for each entry in goods_list, showing goods_img_360 and
            // goods_name. An empty list leaves the product area blank.
            for (cartProduct product : groupList.goods_list) {
                View productView = LayoutInflater.from(mContext).inflate(R.layout.after_order_product_item, null, false);
                ImageView product_avater_iv = (ImageView) productView.findViewById(R.id.product_avater_iv);
                TextView name_tv = (TextView) productView.findViewById(R.id.name_tv);
                //加载图片
                GlideUtils.loadImage(mContext, product.goods_img_360, product_avater_iv);
                name_tv.setText(product.goods_name);
                orderProductView.addView(productView);
            }
            // The listener is replaced on every bind so that it captures the current groupList.
            // The details screen receives refund_id under the key STRING_EXTRA.
            after_details_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AftermarketDetailsActivity.class);
                    intent.putExtra("STRING_EXTRA", groupList.refund_id);
                    mContext.startActivity(intent);
                }
            });
        }
    }

}
