package com.galvebex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.galvebex.network.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表、网格适配器基类：按页加载数据，子类实现 request(page) 发请求，并把结果交给 notifiData。
 * Page 1 is a full reload; refreshUp asks for the page after the last one that returned data.
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {
    protected Activity mContext;
    protected ArrayList<T> entities;
    protected LayoutInflater layoutInflater;

    /**
     * The pull-to-refresh view of the last refresh that passed one; its spinner is stopped when
     * data arrives.
     */
    private PullToRefreshBase<?> plv;
    /**
     * The page being requested now, and the last page that returned data.
     */
    private int currentPage = 0;
    private int pageSize = 0;
    /**
     * Set from the server's hasmore/page_total; while false, refreshUp sends no request.
     */
    private boolean hasMore = true;

    /**
     * Loads the first page at once.
     */
    public BaseListViewAdapter(Activity context) {
        this(context, true);
    }

    /**
     * @param loadData false when the subclass must set its own fields before the first request.
     */
    public BaseListViewAdapter(Activity context, boolean loadData) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.entities = new ArrayList<>();
        if (loadData) {
            // This runs before the subclass constructor body, so request(page) cannot rely on
            // subclass fields. Pass loadData false in that case.
            refreshDown(null);
        }
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public T getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView);
    }

    /**
     * Builds or rebinds the row at position.
     */
    protected abstract View getView(int position, View convertView);

    /**
     * Requests one page (1-based); the response must go to notifiData.
     */
    public abstract void request(int page);

    /**
     * 下拉刷新：重新加载第一页，旧数据在结果返回时清除。
     */
    public void refreshDown(PullToRefreshBase<?> plv) {
        request(plv, 1);
    }

    /**
     * 上拉加载：请求最后一个有数据的页的下一页；服务器已表示没有更多时只结束刷新。
     */
    public void refreshUp(final PullToRefreshBase<?> plv) {
        if (!hasMore) {
            if (plv != null) {
                // No request is sent, but the spinner must still stop. Posting lets the pull view
                // finish starting its refresh first.
                plv.post(new Runnable() {
                    @Override
                    public void run() {
                        plv.onRefreshComplete();
                    }
                });
            }
            return;
        }
        // Example: pages 1 to 3 returned data, so page 4 is asked for. An empty page 4 leaves
        // pageSize at 3, so the next pull asks for 4 again.
        request(plv, pageSize + 1);
    }

    private void request(PullToRefreshBase<?> plv, int page) {
        if (plv != null) {
            // A null view keeps the earlier one, so its spinner still stops when data arrives.
            this.plv = plv;
        }
        // Without a network nothing is sent and the spinner stops at once.
        if (Tools.checkNetwork(mContext)) {
            // Set before sending, so notifiData assigns the answer to this page. With overlapping
            // requests every answer is taken as the latest page.
            currentPage = page;
            request(page);
        } else if (plv != null) {
            plv.onRefreshComplete();
        }
    }

    /**
     * Puts a page of data into the list: page 1 replaces the rows, later pages are appended. An
     * empty page does not advance paging.
     */
    public void notifiData(List<T> data) {
        // This may be the view from an earlier refresh.
        if (plv != null) {
            // The spinner closes after one second, whatever the data.
            plv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    plv.onRefreshComplete();
                }
            }, 1000);
        }
        if (currentPage == 1) {
            // Page 1 clears the rows even when empty, so a refresh with no data empties the list.
            entities.clear();
        }
        if (data != null && data.size() > 0) {
            pageSize = currentPage;
            entities.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Same as notifiData(data), and records whether the server has a page after this one.
     */
    public void notifiData(List<T> data, boolean hasmore, int page_total) {
        // Either signal is enough. Example: page 2 of a page_total of 5 still has more, even when
        // hasmore is false.
        hasMore = hasmore || currentPage < page_total;
        notifiData(data);
    }

    public void showShortToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
