/*
 * Shows a list of strings as rows in a RecyclerView. onBindViewHolder puts each string into the
 * row's text view and attaches a click listener to it. That listener forwards the row's position
 * and string to the OnItemClickListener set through setOnItemClickListener.
 */
package com.galvebex.adapter.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvebex.R;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {

    private Activity context;
    private List<String> titles;
    private OnItemClickListener onItemClickListener;

    public SearchAdapter(Activity context, List<String> titles) {
        this.context = context;
        this.titles = titles;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.search_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The key and position are captured at bind time, so a click reports the values of the
        // last bind of that holder.
        final String key = titles.get(position);
        holder.nameView.setText(key);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before a listener is set are ignored. The field is read at click
                // time, so the listener may also be set after the rows are bound.
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClickListener(position, key);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return titles == null ? 0 : titles.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, String key);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public MyViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.search_item_tv);

        }
    }
}
