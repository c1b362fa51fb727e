/*
 * Shows the signed-in user's coupons page by page and opens the issuing shop when a coupon is
 * tapped. request loads ten coupons per page from voucher_list with the user key; a success code
 * passes the coupon list, has-more flag and page total to notifiData, and the failure code shows
 * the server's error text in a HelpMessagesDialog. getView reuses rows through a ViewHolder kept
 * in the tag, and the holder fills in price, spending limit, title, optional state text and end
 * date for each StoreCoupon.
 */
package com.galvebex.adapter.me;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.discovery.StoreCoupon;
import com.galvebex.module.discovery.StoreCouponEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.shops.ShopsActivity;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

public class CouponAdapter extends BaseListViewAdapter<StoreCoupon> {

    /**
     * No context is stored here; the inherited mContext is used throughout and must be an
     * Activity, since it is passed to the ViewHolder constructor.
     */
    public CouponAdapter(Activity context) {
        super(context, false);
        refreshDown(null);
    }


    @Override
    public void request(int pager) {

        // The pager value is sent as given with a fixed page size of ten and the current user key.
        Call<BaseObjectType<StoreCouponEntity>> call = NetworkRequest.getInstance().voucher_list(AccountManagerUtils.getInstance().getUserkey(),pager,10);
        // Unlike the shop and balance lists, this progress callback is built from the context
        // alone, with no loading message.
        call.enqueue(new ProgressRequestCallback<BaseObjectType<StoreCouponEntity>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<StoreCouponEntity>> call, Response<BaseObjectType<StoreCouponEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<StoreCouponEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // On success the coupon data is read through getObject; its
                            // voucher_list goes to notifiData along with the envelope's has-more
                            // flag and page total.
                            StoreCouponEntity storeCouponEntity = entity.getObject();
                            notifiData(storeCouponEntity.voucher_list, entity.hasmore,entity.page_total);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            // The failure code shows the error field of getObject in a dialog;
                            // other codes, a null body and transport failures show nothing.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<StoreCouponEntity>> call, Throwable t) {

            }
        });
    }


    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            // Rows use the coupon_item layout; a recycled row reuses the holder from its tag, so
            // the six view lookups happen once per row view.
            convertView = layoutInflater.inflate(R.layout.coupon_item, null);
            holder = new ViewHolder(mContext,convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(getItem(position));
        return convertView;
    }

    private class ViewHolder {
        private View convertView;
        private LinearLayout orderProductView;
        private TextView coupon_price_tv,coupon_price_unused_tv,coupon_name_tv,coupon_time_tv,coupon_used_tv,coupon_time2_tv;

        public ViewHolder(Activity context, View convertView) {
            this.convertView = convertView;
            this.coupon_price_tv = (TextView) convertView.findViewById(R.id.coupon_price_tv);
            this.coupon_price_unused_tv = (TextView) convertView.findViewById(R.id.coupon_price_unused_tv);
            this.coupon_name_tv = (TextView) convertView.findViewById(R.id.coupon_name_tv);
            this.coupon_time_tv = (TextView) convertView.findViewById(R.id.coupon_time_tv);
            this.coupon_used_tv = (TextView) convertView.findViewById(R.id.coupon_used_tv);
            this.coupon_time2_tv = (TextView) convertView.findViewById(R.id.coupon_time2_tv);
        }

        public void init(final StoreCoupon storeCoupon) {
            // voucher_price is shown as received, while voucher_limit is wrapped between a fixed
            // prefix and suffix, so a limit of 100 reads as that prefix, 100, then that suffix.
            coupon_price_tv.setText(storeCoupon.voucher_price);
            coupon_price_unused_tv.setText("满"+storeCoupon.voucher_limit+"使用");
            coupon_name_tv.setText(storeCoupon.voucher_title);
            // Both branches set visibility because rows are recycled: without the GONE branch, a
            // coupon with empty state text would keep showing the previous coupon's state line.
            if(!TextUtils.isEmpty(storeCoupon.voucher_state_text)){
                coupon_time2_tv.setVisibility(View.VISIBLE);
                coupon_time2_tv.setText(storeCoupon.voucher_state_text);
            }else{
                coupon_time2_tv.setVisibility(View.GONE);
            }
            // The end date text gets a fixed prefix and is shown on every row whatever the state
            // text is.
            coupon_time_tv.setText("有效期至"+storeCoupon.voucher_end_date_text);
            // The listener is rebound per item, so a recycled row opens the store_id of the coupon
            // it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShopsActivity.class);
                    intent.putExtra("STRING_EXTRA", storeCoupon.store_id);
                    mContext.startActivity(intent);
                }
            });
        }

    }
}
