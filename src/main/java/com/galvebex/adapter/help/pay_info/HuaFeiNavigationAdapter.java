/*
 * Shows a row of phone-credit options as RecyclerView cards that can be turned on or off as a
 * group. Each card shows an option's name and its price in points. When isColor is true, cards use
 * the normal style, and tapping one reports it through OnItemPayAllEntity and paints it with the
 * highlighted style. When isColor is false, cards are greyed and taps do nothing.
 */
package com.galvebex.adapter.help.pay_info;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.help_me.PayAllEntity;

import java.util.ArrayList;
import java.util.List;

public class HuaFeiNavigationAdapter extends
        RecyclerView.Adapter<HuaFeiNavigationAdapter.MyViewHolder> {
    private List<PayAllEntity> payAllEntities = new ArrayList<>();
    private Context context;
    private OnItemPayAllEntity onCall;
    /**
     * This one flag controls both the look of every card and whether taps are acted on.
     */
    private boolean isColor = false;

    public HuaFeiNavigationAdapter(Context context, List<PayAllEntity> headers
            , OnItemPayAllEntity onItemPayAllEntity) {
        this.context = context;
        // The caller's list is kept by reference and not copied, and it may be null; getItemCount
        // treats null as zero items.
        this.payAllEntities = headers;
        this.onCall = onItemPayAllEntity;
    }

    /**
     * Every card is rebound with the new style, which also clears any highlight drawn by an
     * earlier tap.
     */
    public void setIsColor(boolean isColor) {
        this.isColor = isColor;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.help_pay_item_layout, parent, false));
        return holder;
    }

    /**
     * setBackground(Drawable) exists only from API 16, which is what this annotation declares for
     * the method.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.pay_1_tv.setText(payAllEntities.get(position).name);
        holder.pay_2_tv.setText("售价" + payAllEntities.get(position).val + "积分");
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read when the tap happens, not when the row was bound, so a later
                // setIsColor(false) disables taps on rows already on screen.
                if (isColor) {
                    if (onCall != null) {
                        onCall.onPayAllEntity(payAllEntities.get(position));
                    }
                    // The highlight is drawn straight onto this holder and is not stored. The next
                    // time the row is bound it is reset to the default style below, and other
                    // highlighted rows are not cleared here.
                    holder.pay_ll_bg.setBackground(ContextCompat.getDrawable(context, R.drawable.blue_kuang_bg_sx));
                    holder.pay_1_tv.setTextColor(ContextCompat.getColor(context, R.color.color_white));
                    holder.pay_2_tv.setTextColor(ContextCompat.getColor(context, R.color.color_white));
                }
            }
        });
        if (isColor) {
            holder.pay_ll_bg.setBackground(ContextCompat.getDrawable(context, R.drawable.blue_kuang_bg));
            holder.pay_1_tv.setTextColor(ContextCompat.getColor(context, R.color.color_product_salea_font));
            holder.pay_2_tv.setTextColor(ContextCompat.getColor(context, R.color.color_product_salea_font));

        } else {
            holder.pay_ll_bg.setBackground(ContextCompat.getDrawable(context, R.drawable.blue_kuang_bg3));
            holder.pay_1_tv.setTextColor(ContextCompat.getColor(context, R.color.color_font_sub_gray));
            holder.pay_2_tv.setTextColor(ContextCompat.getColor(context, R.color.color_font_sub_gray));
        }
    }

    @Override
    public int getItemCount() {
        return payAllEntities == null ? 0 : payAllEntities.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView pay_1_tv;
        TextView pay_2_tv;
        LinearLayout pay_ll_bg;

        public MyViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.content_lt);
            pay_1_tv = (TextView) view.findViewById(R.id.pay_1_tv);
            pay_2_tv = (TextView) view.findViewById(R.id.pay_2_tv);
            pay_ll_bg = (LinearLayout) view.findViewById(R.id.pay_ll_bg);
        }
    }

    public interface OnItemPayAllEntity {
        void onPayAllEntity(PayAllEntity payAllEntity);
    }
}
