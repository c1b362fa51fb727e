/*
 * Shows a paged list of commission or earnings records in a grid with sticky headers. Filters come
 * from the intent, and the first page is requested as soon as the views are built. The grid shares
 * tempGoodsclassList with the adapter, and each page's rows are added to it. The isRefresh flag
 * only allows the next page to load while no request is running and the last page came back full.
 * Scrolling to the bottom then raises page and loads again, and a failed load steps page back so
 * the next scroll asks for the same page again.
 */
package com.galvebex.ui.support_system.help_center;

import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.help.HelpShouYiAdapter;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.help_me.order.HelpShouYi;
import com.galvebex.network.BaseSequenceType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MeShouYiMingXiActivity extends TextHeaderActivity {
    private HelpShouYiAdapter adapter;
    /**
     * This list is handed to the adapter, so it is filled in place and never replaced.
     */
    public List<HelpShouYi> tempGoodsclassList = new ArrayList<>();
    /**
     * True only when a full page has arrived and no request is running; scrolling checks it before
     * loading more.
     */
    private boolean isRefresh = false;
    /**
     * Page number of the most recent request, starting at 0.
     */
    private int page = 0;
    private TextView textHintView;
    private String cats = "";
    private String id = "";
    private String changetype = "";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_jifen_mingxi);
        // initView passes these three extras to the first request, so they must be read before
        // that runs.
        cats = getIntent().getStringExtra("STRING_EXTRA");
        changetype = getIntent().getStringExtra("CATEGORYID_EXTRA");
        id = getIntent().getStringExtra("OBJECT_EXTRA");
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "收益明细");
    }

    @Override
    public void initView() {
        StickyGridHeadersGridView gridView = (StickyGridHeadersGridView) findViewById(R.id.jifen_mingxi_);
        adapter = new HelpShouYiAdapter(MeShouYiMingXiActivity.this, tempGoodsclassList);
        textHintView = (TextView) findViewById(R.id.help_empty_view);
        gridView.setEmptyView(textHintView);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // 判断滚动到底部
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (isRefresh) {
                        page++;
                        getOrderList(page + "", cats, id, changetype);
                    }
                }
            }
        });
        getOrderList(page + "", cats, id, changetype);
    }

    /**
     * The page parameter hides the field of the same name, so the callbacks reach the field
     * through MeShouYiMingXiActivity.this.
     */
    public void getOrderList(String page, String cats, String member_id, String changetype) {
        // Cleared before sending, so onScroll cannot start a second request for the next page
        // while this one runs.
        isRefresh = false;
        Call<BaseSequenceType<HelpShouYi>> call = NetworkRequest.getInstance().getCommissionList(AccountManagerUtils.getInstance().getUserkey(), page, cats, member_id, changetype);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<HelpShouYi>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<HelpShouYi>> call, Response<BaseSequenceType<HelpShouYi>> response) {
                if (response.body() == null) {
                    return;
                }
                BaseSequenceType<HelpShouYi> result = response.body();
                if (result == null) {
                    return;
                }
                if (TextUtils.equals(result.error_code, "0")) {
                    if (result.getList() != null) {
                        tempGoodsclassList.addAll(result.getList());
                        // A page of fewer than 14 rows is taken as the last one. 14 rows allow
                        // another load, but 13 stop paging.
                        if (result.getList().size() < 14) {
                            isRefresh = false;
                        } else {
                            isRefresh = true;
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    HelpMessagesDialog helpMessagesDialog = new HelpMessagesDialog(MeShouYiMingXiActivity.this);
                    helpMessagesDialog.show(result.msg);
                    isRefresh = false;
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<HelpShouYi>> call, Throwable t) {
                isRefresh = false;
                // Stepping back lets the next scroll to the bottom request the same page again.
                // For example, a failed page 2 sets page to 1, and the next scroll raises it back
                // to 2. A failed first page (page 0) stays at 0 with paging off, so that screen
                // never retries.
                if (MeShouYiMingXiActivity.this.page > 0) {
                    MeShouYiMingXiActivity.this.page--;
                    isRefresh = true;
                }
            }
        });
    }
}
