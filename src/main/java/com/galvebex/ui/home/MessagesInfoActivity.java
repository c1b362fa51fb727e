package com.galvebex.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessagesInfoActivity extends TextHeaderActivity {
    private ImageView xinjian_iv1;
    private ImageView dianzan_iv1;
    private ImageView huifu_iv1;
    private TextView titles2_tv;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_msginfo);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "消息", "");
    }

    @Override
    public void initView() {
        findViewById(R.id.xinjian_iv).setOnClickListener(this);
        findViewById(R.id.dianzan_iv).setOnClickListener(this);
        findViewById(R.id.huifu_iv).setOnClickListener(this);
        xinjian_iv1 = (ImageView) findViewById(R.id.xinjian_iv1);
        dianzan_iv1 = (ImageView) findViewById(R.id.dianzan_iv1);
        huifu_iv1 = (ImageView) findViewById(R.id.huifu_iv1);
        titles2_tv = (TextView) findViewById(R.id.titles2_tv);
        titles2_tv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        messageIndex();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.titles2_tv:
                intent = new Intent(this, MessagesInfoDetailsActivity.class);
                intent.putExtra("STRING_EXTRA", "4");
                startActivity(intent);
                break;
            case R.id.xinjian_iv:
                intent = new Intent(this, MessagesInfoDetailsActivity.class);
                intent.putExtra("STRING_EXTRA", "1");
                startActivity(intent);
                break;
            case R.id.dianzan_iv:
                intent = new Intent(this, MessagesInfoDetailsActivity.class);
                intent.putExtra("STRING_EXTRA", "2");
                startActivity(intent);
                break;
            case R.id.huifu_iv:
                intent = new Intent(this, MessagesInfoDetailsActivity.class);
                intent.putExtra("STRING_EXTRA", "3");
                startActivity(intent);
                break;
        }
    }

    public void messageIndex() {
        Call<BaseObjectType<IsMessagesVo>> call = NetworkRequest.getInstance().messageIndex(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new Callback<BaseObjectType<IsMessagesVo>>() {
            @Override
            public void onFailure(Call<BaseObjectType<IsMessagesVo>> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<BaseObjectType<IsMessagesVo>> call, Response<BaseObjectType<IsMessagesVo>> response) {
                if (response.body() != null) {
                    BaseObjectType<IsMessagesVo> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            IsMessagesVo data = entity.datas;
                            if (data.type1) {
                                xinjian_iv1.setVisibility(View.VISIBLE);
                            } else {
                                xinjian_iv1.setVisibility(View.GONE);
                            }
                            if (data.type2) {
                                dianzan_iv1.setVisibility(View.VISIBLE);
                            } else {
                                dianzan_iv1.setVisibility(View.GONE);
                            }
                            if (data.type3) {
                                huifu_iv1.setVisibility(View.VISIBLE);
                            } else {
                                huifu_iv1.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }
}
