/*
 * Browsing-history screen: a pull-to-refresh list of viewed products backed by
 * CookieProductListViewAdapter, with a right header button for clearing it. Tapping that button
 * calls UnCookies, which sends a delete request for the user's history. On success the list is
 * reloaded through refreshDown; on FAILURE_CODE the server's message is shown. The request uses a
 * plain Retrofit Callback rather than ProgressRequestCallback, so it has no loading indicator.
 */
package com.galvebex.ui.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.me.CookieProductListViewAdapter;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 浏览记录
 */
public class CookiesActivity extends TextHeaderActivity {
    private PullToRefreshListView listView;
    private CookieProductListViewAdapter listViewAdapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.cookies_layout);
    }

    @Override
    public void initTitleBar() {
        // The BOTH style adds the right-hand text button, whose taps arrive in onRightClick.
        initHeaderStyle(HeaderStyle.BOTH, "浏览记录", "清空");
    }

    @Override
    public void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        listViewAdapter = new CookieProductListViewAdapter(this);
        listView.setAdapter(listViewAdapter);
        // Both pull directions are enabled; down calls refreshDown and up calls refreshUp on the
        // adapter.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        TextView textHintView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(textHintView);
        initRefreshListView(this, listView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listViewAdapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listViewAdapter.refreshUp(listView);
            }
        });
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        // There is no confirmation step, so a single tap sends the clear request at once.
        UnCookies();

    }

    public void UnCookies() {
        Call<BaseObjectType<EfficacyCode>> call =
                NetworkRequest.getInstance().meDelCookieProduct(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new Callback<BaseObjectType<EfficacyCode>>() {

            @Override
            public void onResponse(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // The list is reloaded from the server rather than cleared locally, so
                            // what is shown matches what the server kept.
                            listViewAdapter.refreshDown(listView);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(CookiesActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectType<EfficacyCode>> call, Throwable t) {

            }
        });
    }
}
