/*
 * Shows the current user's fuel cards in a list, lets the user delete one, and hands a tapped card
 * back to the calling Activity as its result. request() loads the whole card list for the stored
 * user key and passes it to notifiData. getView binds each row through a cached ViewHolder. A
 * delete goes through a confirm dialog and then delRefuelingCard, and a successful delete calls
 * refreshDown again. Any non-"0" error_code from the server is shown in a HelpMessagesDialog.
 */
package com.galvebex.adapter.help;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;
import com.galvebex.dialog.ConfirmDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.help_me.HelpYouKa;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.BaseSequenceType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

public class HelpYouKaAdapter extends BaseListViewAdapter<HelpYouKa> {

    public HelpYouKaAdapter(Activity context) {
        super(context, false);
        // refreshDown(null) is called as soon as the base adapter is set up, so constructing the
        // adapter is all a caller does to trigger the first load.
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        // The page argument is not sent, so every call asks for the same full list for the user
        // key.
        Call<BaseSequenceType<HelpYouKa>> call = NetworkRequest.getInstance().selectRefuelingCard(
                AccountManagerUtils.getInstance().getUserkey());

        call.enqueue(new ProgressRequestCallback<BaseSequenceType<HelpYouKa>>(mContext, mContext.getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseSequenceType<HelpYouKa>> call, Response<BaseSequenceType<HelpYouKa>> response) {
                // A null body, for example on an HTTP error, leaves the list unchanged and shows
                // nothing.
                if (response.body() != null) {
                    BaseSequenceType<HelpYouKa> entity = response.body();
                    if (entity != null) {
                        // Only the string "0" counts as success, and any other code, null
                        // included, takes the dialog branch.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            notifiData(entity.getList());
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }


            }

            // Nothing is done on a network failure in this method.
            @Override
            public void onFailureCallback(Call<BaseSequenceType<HelpYouKa>> call, Throwable t) {

            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        // A row view is inflated and its holder built only the first time; recycled rows reuse the
        // holder kept in the view's tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_help_youka_item, null);

            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are rebound on every call, so the text and both click listeners always refer to the
        // item now at this position.
        holder.initView(getItem(position));
        return convertView;
    }


    private class ViewHolder {
        private View convert;
        private Activity activity;
        private TextView youkaTitles;
        private TextView youkaNo;
        private TextView youkaName;
        private ImageView youkaDel;

        public ViewHolder(Activity context, View convertView) {
            this.activity = context;
            this.convert = convertView;

            youkaTitles = (TextView) convertView.findViewById(R.id.youka_titles_tv);
            youkaNo = (TextView) convertView.findViewById(R.id.youka_no_tv);
            youkaName = (TextView) convertView.findViewById(R.id.youka_name_tv);
            youkaDel = (ImageView) convertView.findViewById(R.id.youka_del_tv);
        }

        public void initView(final HelpYouKa helpYouKa) {
            youkaTitles.setText(getTypeName(helpYouKa.type));
            youkaName.setText(helpYouKa.name + "(" + helpYouKa.mobile + ")");
            youkaNo.setText(helpYouKa.card_number);

            youkaDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog dialog = new ConfirmDialog(mContext);
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete request runs only when the confirm dialog's button
                            // listener fires, not on the first tap of the icon.
                            delRefuelingCard(helpYouKa.id);
                        }
                    });
                    // A card number under five characters is shown whole. Otherwise only its last
                    // four are shown, e.g. "6222001234" (length 10) gives substring(6) = "1234". A
                    // null card_number would throw here.
                    if (helpYouKa.card_number.length() < 5) {
                        dialog.show("确认要删除尾号" + helpYouKa.card_number + "的银行卡吗？");
                    } else {
                        dialog.show("确认要删除尾号" + helpYouKa.card_number.substring(helpYouKa.card_number.length() - 4) + "的加油卡吗？");
                    }
                }
            });

            // Tapping the row, rather than the delete icon, selects the card, puts it in the
            // result Intent and closes the Activity.
            convert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // putExtra only accepts the object if HelpYouKa is Serializable or Parcelable,
                    // so that type must stay one of the two.
                    intent.putExtra("OBJECT_EXTRA", helpYouKa);
                    mContext.setResult(mContext.RESULT_OK, intent);
                    mContext.finish();
                }
            });
        }
    }

    /**
     * Maps type codes 1 to 4 to fixed labels; any other value gives an empty string, so the title
     * view shows nothing.
     */
    public String getTypeName(int type) {
        String stateName = "";
        if (type == 1) {
            stateName = "中石化加油卡";
        } else if (type == 2) {
            stateName = "中石油加油卡";
        } else if (type == 3) {
            stateName = "(平台代发)中石化加油卡";
        } else if (type == 4) {
            stateName = "(平台代发)中石油加油卡";
        }
        return stateName;
    }

    /**
     * Deletes the card with the given id for the current user key, then reloads the list on
     * success.
     */
    public void delRefuelingCard(String id) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().delRefuelingCard(AccountManagerUtils.getInstance().getUserkey(), id);

        call.enqueue(new ProgressRequestCallback<BaseObjectType>(mContext, mContext.getString(R.string.loading_1)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.error_code, "0")) {
                            // The list is reloaded from the server rather than having the row
                            // removed locally, so it shows what the server now holds.
                            refreshDown(null);
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }

}
