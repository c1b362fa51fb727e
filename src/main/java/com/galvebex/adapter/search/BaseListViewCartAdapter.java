/*
 * Base for list adapters that load data page by page. Subclasses implement request(page) to fetch
 * a page and getView(position, convertView) to draw a row, then return each page through
 * notifiData. refreshDown starts at page 1 and refreshUp asks for pageSize + 1. Both go through
 * the private request, which sets currentPage and skips the fetch when Tools.checkNetwork fails.
 * notifiData clears entities on page 1, appends non-empty pages and moves pageSize to the page
 * that was just loaded.
 */
package com.galvebex.adapter.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.galvebex.network.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListViewCartAdapter<T> extends BaseAdapter {
    protected Activity mContext;
    public ArrayList<T> entities;
    public LayoutInflater layoutInflater;
    public int type;

    public BaseListViewCartAdapter(Activity context) {
        mContext = context;
        this.layoutInflater = LayoutInflater.from(this.mContext);
        this.entities = new ArrayList<>();
        // refreshDown runs inside this constructor, so a subclass's request runs before the
        // subclass constructor body has assigned its own fields.
        refreshDown(null);
    }
    public BaseListViewCartAdapter(Activity context, int type) {
        this.type = type;
        mContext = context;
        this.layoutInflater = LayoutInflater.from(this.mContext);
        this.entities = new ArrayList<>();
        refreshDown(null);
    }
    public BaseListViewCartAdapter(Activity context,boolean loadData) {
        mContext = context;
        this.layoutInflater = LayoutInflater.from(this.mContext);
        this.entities = new ArrayList<>();
        if(loadData){
            refreshDown(null);
        }

    }
    /**
     * The caller's list becomes the backing list itself, with no copy and no initial request.
     */
    public BaseListViewCartAdapter(Activity context, ArrayList<T> entities) {
        this.mContext = context;
        this.entities = entities;
        this.layoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return this.entities.size();
    }

    @Override
    public T getItem(int position) {
        return this.entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return getView(i, view);
    }

    protected abstract View getView(int position, View convertView);

    public abstract void request(int page);

    public PullToRefreshListView plv;

    /**
     * A null argument keeps any PullToRefreshListView stored earlier, so refreshDown(null) does
     * not detach the widget.
     */
    public void refreshDown(PullToRefreshListView plv) {
        if (plv != null) {
            this.plv = plv;
        }
        request(plv, 1);
    }

    private void request(PullToRefreshListView plv, int page) {
        // Without a network only the pull-to-refresh animation is ended; currentPage and the data
        // stay as they were.
        if (Tools.checkNetwork(mContext)) {
            //网络类型检查
            if (plv != null) {
                this.plv = plv;
            }
            // currentPage must be set before the subclass request so that notifiData knows which
            // page the answer belongs to.
            currentPage = page;
            request(page);
        } else {
            if (plv != null)
                plv.onRefreshComplete();
        }
    }

    public int pageSize = 0;
    public int currentPage = 0;

    public void notifiData(List<T> data) {
        if (plv != null) {
            // The refresh indicator is closed one second later rather than at once.
            plv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    plv.onRefreshComplete();
                }
            }, 1000);
        }
        // Example: refreshDown sets currentPage to 1, so the old rows are cleared. With pageSize
        // 2, refreshUp asks for page 3. If page 3 comes back empty, pageSize stays 2, so the next
        // refreshUp asks for page 3 again.
        if (currentPage == 1) {
            entities.clear();
        }
        if (data != null && data.size() > 0) {
            pageSize = currentPage;
            refresh(data);
        }
        // The adapter is notified even for an empty page, so a cleared first page shows as an
        // empty list.
        notifyDataSetChanged();
    }

    public void refreshUp(PullToRefreshListView plv) {
        request(plv, pageSize + 1);
    }

    private  void refresh(List<T> data){
        if (data != null){
            entities.addAll(data);
        }
    }

    public  void showShortToast(String msg){
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
    }

}
