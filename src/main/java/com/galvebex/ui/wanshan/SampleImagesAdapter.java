/*
 * Shows avatar choices in a RecyclerView, loading each url into a RoundImageView through
 * GlideUtils, and reports taps to a caller-supplied Handler. A tap sends a message with arg1 2 and
 * the tapped Avatar as obj, unlike the colour adapter's 1 and the sex adapter's 0.
 */
package com.galvebex.ui.wanshan;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvebex.R;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.Images.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 : 头件Avatar
 */

public class SampleImagesAdapter extends RecyclerView.Adapter<SampleImagesAdapter.SampleViewHolder> {

    private List<PerfectInfoVo.Avatar> myImagesList = new ArrayList<>();
    private final LayoutInflater layoutInflater;
    private Activity c;
    private Handler handler;

    public SampleImagesAdapter(Activity context, List<PerfectInfoVo.Avatar> list, Handler mhandler) {
        layoutInflater = LayoutInflater.from(context);
        c = context;
        handler = mhandler;
        // The list is kept by reference, not copied, so its size and contents are read live on
        // each bind and count.
        myImagesList = list;
    }

    @Override
    public SampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sampleView = layoutInflater.inflate(R.layout.view_sample3, parent, false);
        return new SampleViewHolder(sampleView);
    }

    @Override
    public void onBindViewHolder(SampleViewHolder holder, final int position) {
        // 动态设置
        GlideUtils.loadImage(c, myImagesList.get(position).url, holder.me_avatar_bg);
        // Only the image view takes the click, not the whole item.
        holder.me_avatar_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.arg1 = 2;
                // position is the index captured when the item was bound, and it selects which
                // Avatar is sent.
                msg.obj = myImagesList.get(position);

                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myImagesList.size();
    }

    class SampleViewHolder extends RecyclerView.ViewHolder {
        RoundImageView me_avatar_bg;

        public SampleViewHolder(View itemView) {
            super(itemView);
            me_avatar_bg = (RoundImageView) itemView.findViewById(R.id.me_avatar_bg);
        }
    }
}
