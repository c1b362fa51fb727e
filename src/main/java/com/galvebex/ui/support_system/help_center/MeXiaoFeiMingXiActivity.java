/*
 * Shows a paged list of point records in a grid with sticky headers, and loads the first page when
 * the views are built. The grid shares tempGoodsclassList with the adapter, and each page's rows
 * are added to it. The isRefresh flag only allows the next page to load while no request is
 * running and the last page came back full. Scrolling to the bottom raises page and loads again,
 * and a failed load steps page back so the same page can be requested again.
 */
package com.galvebex.ui.support_system.help_center;

import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.help.HelpJiFenAdapter;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.help_me.order.HelpJiFen;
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

public class MeXiaoFeiMingXiActivity extends TextHeaderActivity {

    private HelpJiFenAdapter adapter;
    /**
     * This list is handed to the adapter, so rows are added to it in place and it is never
     * replaced.
     */
    public List<HelpJiFen> tempGoodsclassList = new ArrayList<>();
    /**
     * Allows loading more only after a full page arrives, and is false while a request is running.
     */
    private boolean isRefresh = false;
    private int page = 0;
    private TextView textHintView;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_jifen_mingxi);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "积分明细");
    }

    @Override
    public void initView() {
        StickyGridHeadersGridView gridView = (StickyGridHeadersGridView) findViewById(R.id.jifen_mingxi_);
        adapter = new HelpJiFenAdapter(MeXiaoFeiMingXiActivity.this, tempGoodsclassList);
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
                        getOrderList(page + "");
                    }
                }
            }
        });
        getOrderList(page + "");
    }

    public void getOrderList(String page) {
        // Cleared first so repeated onScroll calls at the bottom do not send duplicate requests.
        isRefresh = false;
        Call<BaseSequenceType<HelpJiFen>> call = NetworkRequest.getInstance().getPointsList(AccountManagerUtils.getInstance().getUserkey(), page);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<HelpJiFen>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<HelpJiFen>> call, Response<BaseSequenceType<HelpJiFen>> response) {
                if (response.body() == null) {
                    return;
                }
                BaseSequenceType<HelpJiFen> result = response.body();
                if (result == null) {
                    return;
                }
                if (TextUtils.equals(result.error_code, "0")) {
                    if (result.getList() != null) {
                        tempGoodsclassList.addAll(result.getList());
                        // Fewer than 14 rows marks the end of the list; exactly 14 lets the next
                        // scroll load another page.
                        if (result.getList().size() < 14) {
                            isRefresh = false;
                        } else {
                            isRefresh = true;
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    HelpMessagesDialog helpMessagesDialog = new HelpMessagesDialog(MeXiaoFeiMingXiActivity.this);
                    helpMessagesDialog.show(result.msg);
                    isRefresh = false;
                }
            }
            @Override
            public void onFailureCallback(Call<BaseSequenceType<HelpJiFen>> call, Throwable t) {
                isRefresh = false;
                // A failed page 3 puts page back to 2 and turns paging on, so the next bottom
                // scroll asks for page 3 again. A failure at page 0 turns paging off.
                if (MeXiaoFeiMingXiActivity.this.page > 0) {
                    MeXiaoFeiMingXiActivity.this.page--;
                    isRefresh = true;
                }
            }
        });
    }
}
