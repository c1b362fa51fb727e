/*
 * Shows gift options in a RecyclerView for the user to pick from. Each card shows the option's
 * name in two text views and its val followed by the points unit. A tap passes the option at that
 * position to the OnItemPayAllEntity callback.
 */
package com.galvebex.adapter.help.pay_info;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.help_me.PayAllEntity;

import java.util.ArrayList;
import java.util.List;

public class LiPinNavigationAdapter extends
        RecyclerView.Adapter<LiPinNavigationAdapter.MyViewHolder> {
    private List<PayAllEntity> payAllEntities = new ArrayList<>();
    private Context context;
    private OnItemPayAllEntity onCall;

    public LiPinNavigationAdapter(Context context, List<PayAllEntity> headers
            , OnItemPayAllEntity onItemPayAllEntity) {
        this.context = context;
        // The list is stored as given without copying, and a null list shows no items.
        this.payAllEntities = headers;
        this.onCall = onItemPayAllEntity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.help_lipin_pay_item_layout, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.pay_1_tv.setText(payAllEntities.get(position).name);
        // pay_3_tv gets the same name as pay_1_tv, so both views always show the same text.
        holder.pay_3_tv.setText(payAllEntities.get(position).name);
        holder.pay_2_tv.setText(payAllEntities.get(position).val + "积分");
        // A new listener is set on every bind, so it always reports the item now at this position.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback passed in, taps are ignored.
                if (onCall != null) {
                    onCall.onPayAllEntity(payAllEntities.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return payAllEntities == null ? 0 : payAllEntities.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView pay_1_tv;
        TextView pay_2_tv;
        TextView pay_3_tv;

        public MyViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.content_lt);
            pay_1_tv = (TextView) view.findViewById(R.id.pay_1_tv);
            pay_2_tv = (TextView) view.findViewById(R.id.pay_2_tv);
            pay_3_tv = (TextView) view.findViewById(R.id.pay_3_tv);
        }
    }

    public interface OnItemPayAllEntity {
        void onPayAllEntity(PayAllEntity payAllEntity);
    }
}
