/*
 * Shows each background colour as a ColorTextView in a RecyclerView and reports taps to a
 * caller-supplied Handler. Binding paints the item from its colour string. A tap sends a message
 * with arg1 1 and the tapped BgColor as obj, which sets colour picks apart from the avatar
 * adapter's 2 and the sex adapter's 0.
 */
package com.galvebex.ui.wanshan;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvebex.R;
import com.galvebex.ui.home.ColorTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 : 头件颜色（背景色）
 */

public class SampleColorAdapter extends RecyclerView.Adapter<SampleColorAdapter.SampleViewHolder>{

    private List<PerfectInfoVo.BgColor> myColorList = new ArrayList<>();
    private final LayoutInflater layoutInflater;
    private Context c;
    private Handler handler;

    public SampleColorAdapter(Context context, List<PerfectInfoVo.BgColor> list, Handler mhandler) {
        layoutInflater = LayoutInflater.from(context);
        c = context;
        // The list is kept by reference, not copied, so the caller's later changes show up on the
        // next bind.
        myColorList = list;
        handler = mhandler;
    }

    @Override
    public SampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sampleView = layoutInflater.inflate(R.layout.view_sample2, parent, false);
        return new SampleViewHolder(sampleView);
    }

    /**
     * Each BgColor.value must be a string that Color.parseColor accepts, such as "#FF8800";
     * otherwise binding throws IllegalArgumentException.
     */
    @Override
    public void onBindViewHolder(SampleViewHolder holder, final int position) {
        // 动态设置
        holder.me_avatar_bg.setCtvBackgroundColor(Color.parseColor(myColorList.get(position).value));
        holder.itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Message is made for each click, and obj carries the whole BgColor, so the
                // receiver gets both its id and its value.
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = myColorList.get(position);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myColorList.size();
    }

    class SampleViewHolder extends RecyclerView.ViewHolder {
        View itemview;
        ColorTextView me_avatar_bg;

        public SampleViewHolder(View itemView) {
            super(itemView);
            itemview=itemView;
            me_avatar_bg = (ColorTextView) itemView.findViewById(R.id.me_avatar_bg);
        }
    }
}
