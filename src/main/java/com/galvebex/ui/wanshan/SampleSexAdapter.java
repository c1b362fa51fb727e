/*
 * Shows two sex icons, stored as drawable resource ids, in a RecyclerView and tracks the pick by
 * swapping the ids in the list itself. A tap rewrites both entries so the icons reflect the
 * choice. It then sends arg1 0 with the tapped position in arg2 to the caller's Handler and
 * rebinds every item.
 */
package com.galvebex.ui.wanshan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvebex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 : 性别
 */

public class SampleSexAdapter extends RecyclerView.Adapter<SampleSexAdapter.SampleViewHolder> {

    /**
     * Holds drawable resource ids; the click code writes indexes 0 and 1, so the list needs at
     * least two entries.
     */
    private List<Integer> mySexList = new ArrayList<>();
    private final LayoutInflater layoutInflater;
    private Context c;
    private Handler handler;

    public SampleSexAdapter(Context context, List<Integer> list, Handler mhandler) {
        layoutInflater = LayoutInflater.from(context);
        c = context;
        mySexList = list;
        handler = mhandler;
    }

    @Override
    public SampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sampleView = layoutInflater.inflate(R.layout.view_sample1, parent, false);
        return new SampleViewHolder(sampleView);
    }

    @Override
    public void onBindViewHolder(SampleViewHolder holder, final int position) {
        // 动态设置
        holder.my_sex.setImageResource(mySexList.get(position));
        holder.my_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping position 0 sets icon_login_boy2 and icon_login_gril1, and tapping
                // position 1 sets icon_login_boy and icon_login_gril. Any other position changes
                // no icons but still sends a message.
                if (position == 0) {
                    mySexList.set(0, R.mipmap.icon_login_boy2);
                    mySexList.set(1, R.mipmap.icon_login_gril1);
                }
                if (position == 1) {
                    mySexList.set(0, R.mipmap.icon_login_boy);
                    mySexList.set(1, R.mipmap.icon_login_gril);
                }
                Message msg = new Message();
                msg.arg1 = 0;
                // arg2 tells the receiver which of the two icons was tapped.
                msg.arg2 = position;
                handler.sendMessage(msg);
                // All items are rebound, because both list entries may have changed, not just the
                // tapped one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mySexList.size();
    }

    class SampleViewHolder extends RecyclerView.ViewHolder {
        ImageView my_sex;

        public SampleViewHolder(View itemView) {
            super(itemView);
            my_sex = (ImageView) itemView.findViewById(R.id.my_sex);
        }
    }
}
