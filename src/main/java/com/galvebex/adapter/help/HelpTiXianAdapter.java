/*
 * Lists the current user's bank cards and lets the user pick or delete one. Loading runs through
 * request, which asks the server for the whole card list and hands a successful result to
 * notifiData. Tapping a card returns it to the hosting activity and closes that activity. A long
 * press asks for confirmation, then deletes the card through delRefuelingCard, and after a
 * successful delete the list reloads via refreshDown. The host activity is therefore expected to
 * have been started for a result.
 */
package com.galvebex.adapter.help;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;
import com.galvebex.dialog.ConfirmDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.help_me.HelpTiXian;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.BaseSequenceType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

public class HelpTiXianAdapter extends BaseListViewAdapter<HelpTiXian> {

    public HelpTiXianAdapter(Activity context) {
        super(context, false);
        // Starts loading the card list as soon as the adapter is built.
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        // The page argument is not sent, so every call fetches the full card list for the stored
        // user key.
        Call<BaseSequenceType<HelpTiXian>> call = NetworkRequest.getInstance().selectBankCard(
                AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<HelpTiXian>>(mContext,
                mContext.getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<HelpTiXian>> call, Response<BaseSequenceType<HelpTiXian>> response) {
                // Only error_code "0" passes the list on to notifiData. Any other code shows the
                // server's msg in a dialog, and a missing body changes nothing.
                if (response.body() != null) {
                    BaseSequenceType<HelpTiXian> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.error_code, "0")) {
                            notifiData(entity.getList());
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            // This override does nothing on a network failure, so the list keeps whatever it
            // showed before.
            @Override
            public void onFailureCallback(Call<BaseSequenceType<HelpTiXian>> call, Throwable t) {
            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            // The holder is created once per inflated view and stored in its tag, so scrolled-in
            // rows reuse the looked-up TextViews.
            convertView = layoutInflater.inflate(R.layout.activity_help_tixian_item, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.initView(getItem(position));
        return convertView;
    }

    private class ViewHolder {
        private Activity activity;
        /**
         * Kept so that initView can attach listeners to the whole row.
         */
        private View convert;

        private TextView cardTitles;
        private TextView cardName;
        private TextView cardNo;

        public ViewHolder(Activity context, View convertView) {
            this.activity = context;
            this.convert = convertView;
            cardTitles = (TextView) convertView.findViewById(R.id.card_name_tv);
            cardName = (TextView) convertView.findViewById(R.id.name_tv);
            cardNo = (TextView) convertView.findViewById(R.id.card_no_tv);
        }

        public void initView(final HelpTiXian helpTiXian) {
            cardTitles.setText(helpTiXian.bank);
            cardName.setText(helpTiXian.name);
            cardNo.setText(helpTiXian.card_number);
            // Listeners are replaced on each bind, so a recycled row always acts on the card it
            // currently displays.
            convert.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ConfirmDialog dialog = new ConfirmDialog(mContext);
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion runs only after the user confirms in the dialog.
                            delRefuelingCard(helpTiXian.id);
                        }
                    });
                    // Numbers shorter than five characters are shown in full; longer ones show
                    // only their last four characters. For example, "123456789" has length 9, and
                    // substring(5) gives "6789".
                    if (helpTiXian.card_number.length() < 5) {
                        dialog.show("确认要删除尾号" + helpTiXian.card_number + "的银行卡吗？");
                    } else {
                        dialog.show("确认要删除尾号" + helpTiXian.card_number
                                .substring(helpTiXian.card_number.length() - 4) + "的银行卡吗？");
                    }
                    // Returning true consumes the long press, so the row's click handler does not
                    // also fire when the finger lifts.
                    return true;
                }
            });
            convert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*** 返回所选银行卡 */
                    Intent intent = new Intent();
                    // The card travels as an extra under "OBJECT_EXTRA", which putExtra accepts
                    // only for a Serializable or Parcelable type.
                    intent.putExtra("OBJECT_EXTRA", helpTiXian);
                    // The adapter finishes its own host activity, so the chosen card reaches
                    // whichever screen started it for a result.
                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                }
            });
        }
    }

    /** 删除银行卡 */
    public void delRefuelingCard(String id) {
        // The delete request carries both the user key and the card id.
        Call<BaseObjectType> call = NetworkRequest.getInstance().delBankCard(AccountManagerUtils.getInstance().getUserkey(), id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(mContext, mContext.getString(R.string.loading_1)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.error_code, "0")) {
                            // On success the list is reloaded from the server rather than edited
                            // locally, so the removed card disappears only after that reload.
                            refreshDown(null);
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            // A failed delete shows nothing from this override, and the card stays listed.
            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {
            }
        });
    }
}
