/*
 * Shows the stc_name of each StoreGoods in a RecyclerView. Tapping a name starts
 * SearchShopsDetailsActivity, passing the store_id given to the constructor under "STRING_EXTRA"
 * and that item's stc_id. It then finishes the hosting activity.
 */
package com.galvebex.adapter.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.discovery.StoreGoods;
import com.galvebex.ui.search.SearchShopsDetailsActivity;

import java.util.List;

public class ShopsSearchAdapter extends RecyclerView.Adapter<ShopsSearchAdapter.MyViewHolder> {

    private Activity context;
    private List<StoreGoods> titles;

    private String store_id;

    public ShopsSearchAdapter(Activity context, List<StoreGoods> child, String store_id) {
        this.store_id = store_id;
        this.context = context;
        this.titles = child;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.search_shops_item_lable, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each name is read from the list on every bind, so changes to the list show after the
        // RecyclerView is notified.
        holder.nameView.setText(titles.get(position).stc_name);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SearchShopsDetailsActivity.class);
                intent.putExtra("STRING_EXTRA", store_id);
                // The item is looked up again at click time with the position captured at bind, so
                // the list must still hold that index when the user taps.
                intent.putExtra("stc_id", titles.get(position).stc_id);

                context.startActivity(intent);
                // finish() closes the hosting activity after the start, so pressing back from the
                // details screen does not return to this list.
                context.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so a null child list shows nothing.
        return titles == null ? 0 : titles.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public MyViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.shops_search_tv);

        }
    }
}
