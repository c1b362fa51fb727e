/*
 * Stand-in for the StickyGridHeaders library (com.tonicartos.widget.stickygridheaders): the
 * adapter interface the app's grouped adapters implement.
 */
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组头的网格适配器：相邻且 getHeaderId 相同的项属于同一组，组前显示一个头。
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    /**
     * Items next to each other with the same id share one header.
     */
    long getHeaderId(int position);

    /**
     * The header shown above the group that the item at position starts.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
