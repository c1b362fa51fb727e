/*
 * Shows the help-centre payment shortcuts as RecyclerView tiles, each with an icon and a title,
 * built from two parallel lists: drawable ids in headers and labels in titles. Tapping a tile
 * picks the target activity by comparing its title with string resources. The titles must
 * therefore be the exact resource texts for a tap to open anything.
 */
package com.galvebex.adapter.help;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.ui.support_system.payhelp.huafei.HuaFeiActivity;
import com.galvebex.ui.support_system.payhelp.huafei.LiuLiangActivity;
import com.galvebex.ui.support_system.payhelp.huiming.HuiMingPayActivity;
import com.galvebex.ui.support_system.payhelp.kuandai.KuanDaiActivity;
import com.galvebex.ui.support_system.payhelp.lipin.LiPinPayActivity;
import com.galvebex.ui.support_system.payhelp.qq.QQPayActivity;
import com.galvebex.ui.support_system.payhelp.youka.YouKaPayActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpHomeNavigationAdapter extends RecyclerView.Adapter<HelpHomeNavigationAdapter.MyViewHolder> {
    private Context context;
    /**
     * Index i of headers is the icon for index i of titles; the count comes from titles, so
     * headers needs at least as many entries.
     */
    private List<Integer> headers = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public HelpHomeNavigationAdapter(Context context, List<Integer> headers, List<String> titles) {
        this.context = context;
        this.titles = titles;
        this.headers = headers;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the item the parent's layout params without
        // attaching it here.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.home_navi_item_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.nameView.setText(titles.get(position));
        holder.headerView.setImageResource(headers.get(position));
        // Set again on every bind, so a recycled holder opens the screen for the title it now
        // shows.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null for a title with no matching activity; the check below then skips
                // startActivity, so such a tap does nothing.
                Intent intent=null;
                String keyWord = titles.get(position);
                // Matching uses exact string equality against resources read on each tap, so it
                // follows the texts of the current locale.
                if(keyWord.equals(context.getString(R.string.help_huafei))){
                    intent = new Intent(context, HuaFeiActivity.class);
                }else if((keyWord.equals(context.getString(R.string.help_liuliang)))){
                    intent = new Intent(context, LiuLiangActivity.class);
                }else if((keyWord.equals(context.getString(R.string.help_jiayou)))){
                    intent = new Intent(context, YouKaPayActivity.class);
                }else if((keyWord.equals(context.getString(R.string.help_huiming)))){
                    intent = new Intent(context, HuiMingPayActivity.class);
                }else if((keyWord.equals(context.getString(R.string.help_games)))){

                }else if((keyWord.equals(context.getString(R.string.help_qq)))){
                    intent = new Intent(context, QQPayActivity.class);
                }else if((keyWord.equals(context.getString(R.string.help_kuandai)))){
                    intent = new Intent(context, KuanDaiActivity.class);
                }else if((keyWord.equals(context.getString(R.string.help_lipin)))){
                    intent = new Intent(context, LiPinPayActivity.class);
                }
                if(intent!=null) {
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null titles list counts as empty.
        return titles == null ? 0 : titles.size();
    }

    class  MyViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        View contentView;
        ImageView headerView;
        public MyViewHolder(View view) {
            super(view);
            contentView=view.findViewById(R.id.content_lt);
            nameView=(TextView) view.findViewById(R.id.home_navi_name_tv);
            headerView=(ImageView) view.findViewById(R.id.home_navi_header_iv);
        }
    }
}
