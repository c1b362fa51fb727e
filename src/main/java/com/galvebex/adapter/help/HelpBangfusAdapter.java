/*
 * Loads the user's help records page by page from the network and shows each one as a row with two
 * dates, a count, a state, an amount and a fee. The constructor calls the base adapter's
 * refreshDown. The request method fetches a page and, when the reply has error code "0", hands its
 * list to notifiData; any other code shows the server message in a HelpMessagesDialog. The help
 * setting is read once, when the adapter is created, and decides whether the fee text is filled
 * in.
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
import com.galvebex.module.help_me.order.HelpBangFu;
import com.galvebex.network.BaseSequenceType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class HelpBangfusAdapter extends BaseListViewAdapter<HelpBangFu> {
    /**
     * Captured at construction, so later changes to the account's help setting are not seen by
     * this adapter.
     */
    private HelpSetting helpSetting = AccountManagerUtils.getInstance().getHelpSetting();

    public HelpBangfusAdapter(Activity context) {
        super(context,false);
        refreshDown(null);
    }
    @Override
    public void request(int page) {
        // The call is keyed by the current user's key and takes the page minus one, so page 1 asks
        // for index 0.
        final Call<BaseSequenceType<HelpBangFu>> call= NetworkRequest.getInstance().getBackList(AccountManagerUtils.getInstance().getUserkey(),page-1);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<HelpBangFu>>(mContext,mContext.getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<HelpBangFu>> call, Response<BaseSequenceType<HelpBangFu>> response) {
                // A missing body leaves the list unchanged, and only error_code "0" counts as
                // success.
                if(response.body()!=null){
                    final BaseSequenceType<HelpBangFu> entity=response.body();
                    if(entity!=null){
                        if(TextUtils.equals(entity.error_code,"0")){
                            notifiData(entity.getList());
                        }else{
                            final HelpMessagesDialog messagesDialog=new HelpMessagesDialog(mContext);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }
            // A failed call leaves the list as it was.
            @Override
            public void onFailureCallback(Call<BaseSequenceType<HelpBangFu>> call, Throwable t) {

            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_help_bangfu_item, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.initView(getItem(position));
        return convertView;
    }

    private class ViewHolder{
        private Activity activity;
        private TextView bangfu_time1;
        private TextView bangfu_time2;
        private TextView bangfu_num;
        private TextView bangfu_state;
        private TextView bangfu_price;
        private TextView bangfu_fee;
        public ViewHolder(Activity context,View convertView){
            this.activity = context;
            bangfu_time1 = (TextView) convertView.findViewById(R.id.bangfu_time1);
            bangfu_time2 = (TextView) convertView.findViewById(R.id.bangfu_time2);
            bangfu_num = (TextView) convertView.findViewById(R.id.bangfu_num);
            bangfu_state = (TextView) convertView.findViewById(R.id.bangfu_state);
            bangfu_price = (TextView) convertView.findViewById(R.id.bangfu_price);
            bangfu_fee = (TextView) convertView.findViewById(R.id.bangfu_fee);
        }
        public void initView(HelpBangFu helpBangFu){
            // Both timestamps are formatted by StringUtils into year.month.day strings.
            bangfu_time1.setText(StringUtils.timeStamp2Date(helpBangFu.add_time,"yyyy.MM.dd"));
            bangfu_time2.setText(StringUtils.timeStamp2Date(helpBangFu.last_back_time,"yyyy.MM.dd"));
            // The count and the amount are wrapped in fixed wording around the raw values.
            bangfu_num.setText("已帮扶"+helpBangFu.back_count+"次");
            bangfu_state.setText(getStateName(helpBangFu.state));
            bangfu_price.setText(helpBangFu.recharge_fee+"元");
            // The fee text is set only when a help setting was loaded at construction.
            if(helpSetting != null==true){
                bangfu_fee.setText(helpBangFu.helpcenter_proportion);
            }
        }
    }

    /**
     * Maps state 1 and state 2 to fixed labels; any other value gives an empty string, so the
     * state view shows blank.
     */
    public String getStateName(int state){
        String stateName = "";
        if(state==1){
            stateName = "充值";
        }else if(state==2){
            stateName = "购买商品";
        }

        return stateName;
    }
}
