/*
 * Shows QQ top-up options in a RecyclerView, each card with the option's name and its val followed
 * by the points unit. Tapping a card passes that option to the OnItemPayAllEntity callback, if one
 * was given. The list is the caller's own, held by reference, and a null list counts as zero
 * items.
 */
package com.galvebex.adapter.help.pay_info;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.help_me.PayAllEntity;

import java.util.ArrayList;
import java.util.List;

public class QQNavigationAdapter extends
        RecyclerView.Adapter<QQNavigationAdapter.MyViewHolder> {
    private List<PayAllEntity> payAllEntities = new ArrayList<>();
    private Context context;
    private OnItemPayAllEntity onCall;

    public QQNavigationAdapter(Context context, List<PayAllEntity> headers
            , OnItemPayAllEntity onItemPayAllEntity) {
        this.context = context;
        // No copy is made, so changes the caller makes to this list show up after the next notify
        // call.
        this.payAllEntities = headers;
        this.onCall = onItemPayAllEntity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.help_qq_pay_item_layout, parent, false));
        return holder;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.pay_1_tv.setText(payAllEntities.get(position).name);
        holder.pay_2_tv.setText(payAllEntities.get(position).val + "积分");
        // The listener is replaced on each bind and captures this bind's position, which stays
        // correct only while the list is unchanged or the adapter has been notified.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (onCall != null) {
                        onCall.onPayAllEntity(payAllEntities.get(position));
                    }


            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid instead of throwing.
        return payAllEntities == null ? 0 : payAllEntities.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView pay_1_tv;
        TextView pay_2_tv;

        public MyViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.content_lt);
            pay_1_tv = (TextView) view.findViewById(R.id.pay_1_tv);
            pay_2_tv = (TextView) view.findViewById(R.id.pay_2_tv);
        }
    }

    public interface OnItemPayAllEntity {
        void onPayAllEntity(PayAllEntity payAllEntity);
    }
}
