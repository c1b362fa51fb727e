/*
 * Shows the home navigation entries in a RecyclerView, one row per Entrance with its title and
 * icon. A tap on a row passes that entry's type, content and title to ViewUtils.onBannerView. The
 * list is held by reference and swapped through UpdateView, which redraws every row.
 * onBindViewHolder reads the list by position, and getItemCount treats a null list as empty.
 */
package com.galvebex.adapter.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.Entrance;
import com.galvebex.ui.ViewUtils;
import com.galvebex.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页导航的适配器
 */

public class HomeNavigationAdapter extends RecyclerView.Adapter<HomeNavigationAdapter.MyViewHolder> {
    private Activity context;
    /**
     * The constructor overwrites this with the caller's list itself, which may be null;
     * getItemCount guards that case.
     */
    private List<Entrance> entrancelist = new ArrayList<>();

    public HomeNavigationAdapter(Activity context, List<Entrance> entrance) {
        this.context = context;
        entrancelist = entrance;
    }

    public void UpdateView(List<Entrance> entrance) {
        entrancelist = entrance;
        // Rebinds every row, since no finer change information is available.
        notifyDataSetChanged();
    }
    @Override
    public HomeNavigationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving attachment to the RecyclerView.
        return new HomeNavigationAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.home_navi_item1_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeNavigationAdapter.MyViewHolder holder, int position) {
        final Entrance entrance = entrancelist.get(position);
        // A null entry is not bound, so its row keeps whatever it showed before.
        if (entrance != null) {
            holder.nameView.setText(entrance.title);
            GlideUtils.loadImage(context, entrance.icon, holder.headerView);
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.onBannerView(context, entrance.type, entrance.content,entrance.title);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return entrancelist == null ? 0 : entrancelist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView headerView;
        View contentView;

        public MyViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.content_lt);
            nameView = (TextView) view.findViewById(R.id.home_navi_name_tv);
            headerView = (ImageView) view.findViewById(R.id.home_navi_header_iv);
        }
    }
}
