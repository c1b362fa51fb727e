/*
 * Feeds tag items to a cover flow and lets the user toggle at most three of them. Each getView
 * call inflates a fresh item and styles it by the tag's isSelect flag. A click flips that flag,
 * adjusts the counter i and restyles the text. After every click, the comma-joined ids of all
 * selected tags are written to the static Constant.mTags, which PerfectInfoActivity reads on
 * submit.
 */
package com.galvebex.ui.wanshan;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galvebex.R;
import com.galvebex.module.Constant;

import java.util.List;

public class SampleImageAdapter extends BaseAdapter {
    private static final String TAG = SampleImageAdapter.class.getName();
    private Activity context;
    private List<TagVo.TagInfo> tag_list;
    /**
     * Counts the tags selected through clicks on this adapter instance; the three-tag limit is
     * checked against it.
     */
    private int i = 0;

    public SampleImageAdapter(Activity context, List<TagVo.TagInfo> tag_list) {
        this.context = context;
        this.tag_list = tag_list;
    }

    @Override
    public int getCount() {
        return tag_list.size();
    }

    @Override
    public Object getItem(int position) {
        return tag_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused, so each item's look
        // comes only from isSelect at that moment.
        View itemView = LayoutInflater.from(context).inflate(R.layout.viewpager_item, null);
        final TagVo.TagInfo tagInfo = tag_list.get(position);
        final TextView tag_tv = (TextView) itemView.findViewById(R.id.tag_tv);
        tag_tv.setText(tagInfo.tag_name);
        // Only the selected style is applied here; unselected items keep whatever the freshly
        // inflated layout defines.
        if (tagInfo.isSelect) {
            tag_tv.setBackground(context.getDrawable(R.drawable.blue_kuang_bg888));
            tag_tv.setTextColor(context.getResources().getColor(R.color.colorTheme));
        }
        tag_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At three selections, a tap on an unselected tag only shows a toast, while a tap
                // on a selected tag still deselects it. For example, with i at 3, tapping a
                // selected tag drops i to 2 and frees one pick.
                if (i == 3 && tagInfo.isSelect == false) {
                    Toast.makeText(context, "最多只能选3个", Toast.LENGTH_SHORT).show();
                } else {
                    if (tagInfo.isSelect == false) {
                        Message msg = new Message();
                        msg.arg1 = 0;
                        msg.obj = tag_tv.getText().toString();
                        i++;
                        tagInfo.isSelect = true;
                        tag_tv.setBackground(context.getDrawable(R.drawable.blue_kuang_bg888));
                        tag_tv.setTextColor(context.getResources().getColor(R.color.colorTheme));
                    }
                    else {
                        Message msg = new Message();
                        msg.arg1 = 1;
                        msg.obj = tag_tv.getText().toString();
                        i--;
                        tagInfo.isSelect = false;
                        tag_tv.setBackground(context.getDrawable(R.drawable.blue_kuang_bg886));
                        tag_tv.setTextColor(context.getResources().getColor(R.color.color_white));
                    }

                }
                // This runs after every click, including a refused fourth pick, so Constant.mTags
                // always matches the current isSelect flags.
                Constant.mTags = getTags(tag_list);
            }
        });

        return itemView;
    }

    /**
     * Appends tag_id plus a comma for each selected tag in list order, which leaves a trailing
     * comma: selected ids 3 and 7 give "3,7,". With none selected the result is empty, which the
     * submit button treats as no selection.
     */
    public String getTags(List<TagVo.TagInfo> infoArrayList) {
        String tags = "";
        for (TagVo.TagInfo tagInfo : infoArrayList) {
            if (tagInfo.isSelect) {
                tags += tagInfo.tag_id + ",";
            }
        }
        return tags;
    }
}
