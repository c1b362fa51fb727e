/*
 * Shows a server-supplied document as HTML under a left-style header with a fixed title. initView
 * binds the TextView, then getDocument enqueues an asynchronous Retrofit call. Its callback sets
 * the text only when a body exists and its code equals Constant.SUCCESS_CODE; it does nothing on
 * other codes or on a transport failure.
 */
package com.galvebex.ui;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.base.TextHeaderActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutActivity extends TextHeaderActivity{
    private TextView about_wv;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT,"关于麋鹿森林");
    }

    @Override
    public void initView() {
        about_wv = (TextView) findViewById(R.id.about_wv);
        // The view must be bound before the request starts, because the callback writes into
        // about_wv.
        getDocument();
    }

    public void getDocument() {
        // Requests the document by the key "about".
        Call<BaseObjectType<DocumentVo>> call = NetworkRequest.getInstance().getDocument("about");
        call.enqueue(new Callback<BaseObjectType<DocumentVo>>() {
            @Override
            public void onResponse(Call<BaseObjectType<DocumentVo>> call, Response<BaseObjectType<DocumentVo>> response) {
                if (response.body() != null) {
                    BaseObjectType<DocumentVo> entity = response.body();
                    if (entity != null && TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                        about_wv.setText(Html.fromHtml(entity.datas.content));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectType<DocumentVo>> call, Throwable t) {

            }
        });
    }
}
