/*
 * Shows the user agreement. `initView` calls `getDocument`, which requests the "register" document
 * and renders its HTML content into a `TextView`. The text is set only when the response `code`
 * equals `SUCCESS_CODE`. A failed request or any other code leaves the view empty.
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

public class XieYiActivity extends TextHeaderActivity{
    private TextView about_wv;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "用户协议");
    }

    @Override
    public void initView() {
        about_wv = findViewById(R.id.about_wv);
        getDocument();
    }

    public void getDocument() {
        Call<BaseObjectType<DocumentVo>> call = NetworkRequest.getInstance().getDocument("register");
        call.enqueue(new Callback<BaseObjectType<DocumentVo>>() {
            @Override
            public void onResponse(Call<BaseObjectType<DocumentVo>> call, Response<BaseObjectType<DocumentVo>> response) {
                if (response.body() != null) {
                    BaseObjectType<DocumentVo> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // `Html.fromHtml` converts the markup to styled text, so the
                            // `TextView` shows formatting rather than raw tags.
                            about_wv.setText(Html.fromHtml(entity.datas.content));
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseObjectType<DocumentVo>> call, Throwable t) {

            }
        });
    }
}
