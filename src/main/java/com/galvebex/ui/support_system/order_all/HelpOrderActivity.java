/*
 * Shows the user's help orders in a sticky-header grid, loading them page by page from the network
 * and appending each page to one shared list that was handed to the adapter. Scrolling to the
 * bottom asks for the next page, but only while isRefresh allows it. getOrderList clears that
 * flag, and its callbacks set it again. A filter chosen from the right-hand drawer goes through
 * searchCondition, which empties the list, resets the page counter to zero and starts over with
 * the new type.
 */
package com.galvebex.ui.support_system.order_all;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.help.HelpOrderAdapter;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.help_me.order.HelpOrder;
import com.galvebex.network.BaseSequenceType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.view.condition.ConditionHelpSearchView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HelpOrderActivity extends TextHeaderActivity implements DrawerLayout.DrawerListener {
    /**
     * Holds every loaded page in order; it grows only by appending and is emptied only when a new
     * filter is applied.
     */
    public List<HelpOrder> tempGoodsclassList = new ArrayList<>();
    private HelpOrderAdapter adapter;
    private TextView textHintView;
    private DrawerLayout drawerLayout;

    private ConditionHelpSearchView mConditionView;

    /**
     * Filter value sent with every page request; searchCondition replaces it, and only with a
     * non-empty value.
     */
    private String type = "";
    /**
     * Zero-based page index, sent to the server as a string.
     */
    private int page = 0;
    /**
     * True only when the last page came back full, or a later page failed, so that reaching the
     * bottom may fetch another page.
     */
    private boolean isRefresh = false;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_details_mingxi);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "订单列表", "筛选");
        right.setTextSize(14);
        right.setTextColor(ContextCompat.getColor(this, R.color.color_black));
    }

    @Override
    public void initView() {
        StickyGridHeadersGridView mGridViews = (StickyGridHeadersGridView) findViewById(R.id.jifen_mingxi_);
        adapter = new HelpOrderAdapter(this, tempGoodsclassList);
        textHintView = (TextView) findViewById(R.id.help_empty_view);
        // The hint view appears while the adapter has no items, for example before the first page
        // arrives or right after a filter clears the list.
        mGridViews.setEmptyView(textHintView);
        mGridViews.setAdapter(adapter);
        mGridViews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the bottom is reached and more data is expected
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    if (isRefresh) {
                        // The page counter is advanced before the request and is rolled back on
                        // failure, so a failed page is requested again on the next bottom reach.
                        page += 1;
                        getOrderList(page + "", type);
                    }
                }
            }
        });

        // The first page, index 0, is requested with the starting filter.
        getOrderList(page + "", type);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(this);

        mConditionView = new ConditionHelpSearchView(this, this, (LinearLayout) findViewById(R.id.condition), findViewById(R.id.left_drawer));
        mConditionView.loadCondition();
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        showFilterDrawerLayout();
    }

    private void showFilterDrawerLayout() {
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    public void getOrderList(String page, String type) {
        // Cleared up front so scrolling during the request cannot enqueue a duplicate page; only a
        // full page or a failed next-page request sets it again.
        isRefresh = false;
        Call<BaseSequenceType<HelpOrder>> call = NetworkRequest.getInstance()
                .getOrderList(AccountManagerUtils.getInstance().getUserkey(), page, type);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<HelpOrder>>(this, getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseSequenceType<HelpOrder>> call, Response<BaseSequenceType<HelpOrder>> response) {
                if (response.body() != null) {
                    BaseSequenceType<HelpOrder> entity = response.body();
                    if (entity != null) {
                        // An error_code of "0" marks success; any other value shows the server's
                        // message instead.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            if (entity.getList() != null) {
                                tempGoodsclassList.addAll(entity.getList());
                                // A page shorter than 14 items means there is nothing more to load
                                if (entity.getList().size() < 14) {
                                    isRefresh = false;
                                } else {
                                    isRefresh = true;
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HelpOrderActivity.this);
                            messagesDialog.show(entity.msg);
                            // A server-side error also stops paging, so scrolling will not repeat
                            // the failing request.
                            isRefresh = false;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<HelpOrder>> call, Throwable t) {
                isRefresh = false;
                // If page 0 fails there is nothing to roll back, so paging stays off and the first
                // page is not retried by scrolling.
                if (HelpOrderActivity.this.page > 0) {
                    HelpOrderActivity.this.page -= 1;
                    isRefresh = true;
                }
            }
        });

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * An empty type is ignored, apart from closing the drawer, so the current list and page are
     * kept.
     */
    public void searchCondition(String type) {
        if (drawerLayout != null && drawerLayout.isShown()) {
            drawerLayout.closeDrawers();
        }

        if (!TextUtils.isEmpty(type)) {
            // The list is cleared and the adapter told before the reload, so rows from the old
            // filter never mix with the new results.
            tempGoodsclassList.clear();
            adapter.notifyDataSetChanged();
            this.type = type;
            page = 0;
            getOrderList(page + "", type);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the filter drawer first; only a second press leaves the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }
}
