/*
 * Shows avatar images in a RecyclerView, loading each one from its URL into a round image view.
 * Taps are not handled here: each one is posted as a Message to the Handler supplied by the owner.
 * UpdateView replaces the whole list and redraws every row, and a null list simply shows no rows.
 */
package com.galvebex.ui.newwanshan;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvebex.R;
import com.galvebex.ui.wanshan.PerfectInfoVo;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.MyViewHolder> {
    private Handler handler;
    private Activity context;
    /**
     * The constructor replaces this initial empty list with its argument, so the field can be null
     * afterwards.
     */
    private List<PerfectInfoVo.Avatar> avatarList = new ArrayList<PerfectInfoVo.Avatar>();

    public SimpleAdapter(Activity context, List<PerfectInfoVo.Avatar> avatarList, Handler handler) {
        this.context = context;
        this.avatarList = avatarList;
        this.handler = handler;
    }

    /**
     * Swaps the list reference without copying it and rebinds every row.
     */
    public void UpdateView(List<PerfectInfoVo.Avatar> entrance){
        avatarList = entrance;
        this.notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_sample,
                parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final PerfectInfoVo.Avatar avatar = avatarList.get(position);
        if(avatar != null){
            GlideUtils.loadImage(context, avatar.url, holder.avatar_iv);
            holder.avatar_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message carries arg1 = 2 and, as obj, the avatar looked up again at
                    // click time by the position captured at bind time.
                    Message msg = new Message();
                    msg.arg1 = 2;
                    msg.obj = avatarList.get(position);
                    handler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return avatarList == null ? 0 : avatarList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RoundImageView avatar_iv;

        public MyViewHolder(View view) {
            super(view);
            avatar_iv = (RoundImageView) view.findViewById(R.id.avatar_iv);
        }
    }
}
