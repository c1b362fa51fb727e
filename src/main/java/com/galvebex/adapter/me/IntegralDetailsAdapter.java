/*
 * Lists the signed-in user's balance log entries page by page, each row showing a description, a
 * time text and an amount. request fetches ten entries per page from predepositlog with the user
 * key through a ProgressRequestCallback that shows a loading message. On success it passes the
 * entry list, has-more flag and page total to notifiData, and on the failure code it shows the
 * server's error text in a dialog. getView recycles rows through a ViewHolder kept in the tag;
 * rows have no click handling.
 */
package com.galvebex.adapter.me;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.me.Assets;
import com.galvebex.module.me.AssetsList;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 余额，充值记录
 *
 */
public class IntegralDetailsAdapter extends BaseListViewAdapter<Assets> {
    private Context context;

    public IntegralDetailsAdapter(Activity activity) {
        super(activity, false);
        this.context = activity;
        refreshDown(null);
    }

    @Override
    public void request(final int pager) {
        // The pager value goes out as given with a fixed page size of ten and the user key read at
        // call time.
        Call<BaseObjectType<AssetsList>> call = NetworkRequest.getInstance().predepositlog(AccountManagerUtils.getInstance().getUserkey(), pager, 10);
        // The inherited mContext supplies both the progress owner and the loading string.
        call.enqueue(new ProgressRequestCallback<BaseObjectType<AssetsList>>(mContext, mContext.getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<AssetsList>> call, Response<BaseObjectType<AssetsList>> response) {
                if (response.body() != null) {
                    BaseObjectType<AssetsList> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // 成功回调
                            AssetsList payData = entity.getObject();
                            // A success response whose object is null skips notifiData, so the
                            // list keeps its previous entries instead of taking a null list.
                            if(payData!=null) {
                                notifiData(payData.list, entity.hasmore,entity.page_total);
                            }
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            // The failure code shows the error field of getObject in a
                            // HelpMessagesDialog; a null body, other codes and transport failures
                            // show nothing.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }

            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<AssetsList>> call, Throwable t) {

            }
        });
    }


    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            // Rows use the integral_details_item layout; recycled rows reuse the holder from their
            // tag, so the three lookups run once per row view.
            convertView = layoutInflater.inflate(R.layout.integral_details_item, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(getItem(position));
        return convertView;
    }

    private class ViewHolder {
        private TextView i_name_tv, i_date_tv, i_num_tv;
        private Activity context;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            this.i_name_tv = (TextView) convertView.findViewById(R.id.i_name_tv);
            this.i_date_tv = (TextView) convertView.findViewById(R.id.i_date_tv);
            this.i_num_tv = (TextView) convertView.findViewById(R.id.i_num_tv);
        }

        public void init(final Assets assets) {
            // All three fields are set as received, with no prefix or formatting, so lg_av_amount
            // is shown without a currency sign, unlike the product grid's price.
            i_name_tv.setText(assets.lg_desc);
            i_date_tv.setText(assets.lg_add_time_text);
            i_num_tv.setText(assets.lg_av_amount);
        }

    }
}
