/*
 * Binds the logged-in user's messages to list rows and fetches them one page at a time. The
 * constructor calls refreshDown(null), so the first load starts before any list view is attached.
 * request(page) asks the server for that page and, on a success code, passes the returned list to
 * notifiData. Each row shows a message's tag, title and content, and its me_crowd_product_tv opens
 * HomeMessageDetailsActivity with the message id under the "STRING_EXTRA" key.
 */
package com.galvebex.ui.messages;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;
import com.galvebex.module.Constant;
import com.galvebex.module.Messages;
import com.galvebex.network.BaseSequenceType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.HomeMessageDetailsActivity;
import com.galvebex.utils.AccountManagerUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MessagesAdapter extends BaseListViewAdapter<Messages> {

    public MessagesAdapter(Activity context) {
        super(context, false);
        // Starts the initial load immediately; null is passed because no list view exists yet at
        // construction time.
        refreshDown(null);
    }

    @Override
    protected View getView(int postion, View convertView) {
        ViewHolder holder = null;
        // Inflates and caches a ViewHolder only for new rows; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.messages_item, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(getItem(postion));
        return convertView;
    }

    @Override
    public void request(int page) {
        // The page number is sent as a string, e.g. page 2 becomes "2".
        Call<BaseSequenceType<Messages>> call = NetworkRequest.getInstance().getMemberMessageList(AccountManagerUtils.getInstance().getUserkey(), page + "");
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Messages>>(mContext, mContext.getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Messages>> call, Response<BaseSequenceType<Messages>> response) {
                if (response.body() != null) {
                    BaseSequenceType<Messages> entity = response.body();
                    if (entity != null) {
                        // Non-success codes and network failures leave the current data untouched.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            List<Messages> messages = entity.getList();
                            notifiData(messages);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Messages>> call, Throwable t) {

            }
        });
    }

    private class ViewHolder {

        /**
         * Kept so the row's click handler can start the detail screen.
         */
        Activity activity;

        TextView message_date_tv;
        TextView message_titles_tv;
        TextView message_context_tv;
        TextView me_crowd_product_tv;


        public ViewHolder(Activity mContext, View convertView) {
            activity = mContext;
            message_date_tv = (TextView) convertView.findViewById(R.id.message_date_tv);
            message_titles_tv = (TextView) convertView.findViewById(R.id.message_titles_tv);
            message_context_tv = (TextView) convertView.findViewById(R.id.message_context_tv);
            me_crowd_product_tv = (TextView) convertView.findViewById(R.id.me_crowd_product_tv);
        }

        public void init(final Messages messages) {
            // The message's tag field is what fills the date view.
            message_date_tv.setText(messages.tag);
            message_titles_tv.setText(messages.title);
            message_context_tv.setText(messages.content);

            // The listener is rebound on every bind so a recycled row opens the message it
            // currently shows, not the one it was created for.
            me_crowd_product_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, HomeMessageDetailsActivity.class);
                    intent.putExtra("STRING_EXTRA", messages.id);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
