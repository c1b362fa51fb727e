/*
 * Lists the users the current user has invited, a page at a time, for display in a ListView.
 * request() sends the user key and a page index to the server and hands the returned list to
 * notifiData, or shows the server's message when error_code is not "0". Each row shows the name,
 * mobile number, level name and registration date. Level names are looked up in the HelpSetting
 * held by AccountManagerUtils.
 */
package com.galvebex.adapter.help;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.HelpSetting;
import com.galvebex.module.Level;
import com.galvebex.module.help_me.order.InviteCode;
import com.galvebex.network.BaseSequenceType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 邀请的人
 */
public class InviteCodeAdapter extends BaseListViewAdapter<InviteCode> {

    public InviteCodeAdapter(Activity context) {
        super(context, false);
        // The first load is triggered by refreshDown(null) right after the base adapter is set up.
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        Call<BaseSequenceType<InviteCode>> call = NetworkRequest.getInstance().getCommendListOp(
                AccountManagerUtils.getInstance().getUserkey(), page - 1);

        call.enqueue(new ProgressRequestCallback<BaseSequenceType<InviteCode>>(mContext) {

            @Override
            public void onResponseCallback(Call<BaseSequenceType<InviteCode>> call, Response<BaseSequenceType<InviteCode>> response) {
                if (response.body() != null) {
                    BaseSequenceType<InviteCode> entity = response.body();
                    if (entity != null) {
                        // Only the string "0" is treated as success; a null body or a failed call
                        // leaves the list as it is.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            notifiData(entity.getList());
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }

            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<InviteCode>> call, Throwable t) {

            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        // Views are inflated and looked up once per row view; recycled rows take their holder from
        // the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_invite_code_item, null);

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
        private Activity activity;
        private TextView help_code_1,help_code_2,help_code_3,help_code_4 ;



        public ViewHolder(Activity context, View convertView) {
            this.activity = context;
            this.convertView = convertView;
            help_code_1 = (TextView) convertView.findViewById(R.id.help_code_1);
            help_code_2= (TextView) convertView.findViewById(R.id.help_code_2);
            help_code_3= (TextView) convertView.findViewById(R.id.help_code_3);
            help_code_4= (TextView) convertView.findViewById(R.id.help_code_4);


        }

        public void initView(final InviteCode inviteCode) {
            help_code_1.setText(inviteCode.user_name);
            help_code_4.setText(inviteCode.member_mobile);
            // user_level is turned into a string so it can be compared with the val strings of the
            // levels in HelpSetting.
            help_code_2.setText(getLevelName(""+inviteCode.user_level));
            // register_time is formatted with the pattern yyyy.MM.dd, e.g. 2020.03.15.
            help_code_3.setText(StringUtils.timeStamp2Date(inviteCode.register_time,"yyyy.MM.dd"));

        }
    }


    /**
     * Scans every level without stopping, so if several share the same val, the last one's name
     * wins. With no HelpSetting stored, or no match, it returns an empty string.
     */
    public String getLevelName(String user_level) {
        String name = "";
        HelpSetting setting = AccountManagerUtils.getInstance().getHelpSetting();
        if (setting != null) {
            for (Level level : setting.user_level) {
                if (level.val.equals(user_level)) {
                    name = level.name;
                }
            }
        }
        return name;
    }
}
