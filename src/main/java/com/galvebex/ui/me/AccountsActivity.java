/*
 * "My account" screen. It shows the prepaid deposit balance and the available platform coupon
 * balance, fetched once in initView, with rows that open the points details and CouponActivity.
 * CouponActivity is opened with a TYPE extra of 0 or 1, which it uses to choose its title. The
 * balances are not reloaded on resume, so they keep their first values until the activity is
 * recreated.
 */
package com.galvebex.ui.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.me.AssetEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的账户
 */
public class AccountsActivity extends TextHeaderActivity {
    private TextView asset_tv;
    private TextView pingtai_quan_tv;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.account_layout);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "我的账户");
    }

    @Override
    public void initView() {
        findViewById(R.id.integral_rl).setOnClickListener(this);
        findViewById(R.id.red_rl).setOnClickListener(this);
        asset_tv = (TextView) findViewById(R.id.asset_tv);
        pingtai_quan_tv = (TextView) findViewById(R.id.pingtai_quan_tv);
        // The request goes out right after the views are bound, because its callback writes into
        // asset_tv and pingtai_quan_tv.
        myAsset();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.integral_rl: {//我的积分
                Intent intent = new Intent(this, IntegralDetailsActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.red_rl: {//我的红包
                Intent intent = new Intent(this, CouponActivity.class);
                // TYPE 0 makes CouponActivity show its red-packet title; the voucher case below
                // passes 1, which gives the voucher title.
                intent.putExtra("TYPE", 0);
                startActivity(intent);
            }
            break;
            case R.id.coupon_rl: {//我的代金券
                Intent intent = new Intent(this, CouponActivity.class);
                intent.putExtra("TYPE", 1);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 获取我的资产
     */
    public void myAsset() {
        Call<BaseObjectType<AssetEntity>> call =
                NetworkRequest.getInstance().myAsset(AccountManagerUtils.getInstance().getUserkey(),"predepoit,available_platform_coupons_balance");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<AssetEntity>>(this,
                getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<AssetEntity>> call, Response<BaseObjectType<AssetEntity>> response) {
                // Both values are put into the views as the strings the server returns, with no
                // formatting. FAILURE_CODE shows the server's error message; other codes and
                // network failures leave the views as they are.
                if (response.body() != null) {
                    BaseObjectType<AssetEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            AssetEntity payData = entity.getObject();
                            if (payData != null) {
                                asset_tv.setText(payData.predepoit);
                                pingtai_quan_tv.setText(payData.available_platform_coupons_balance);
                            }
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AccountsActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<AssetEntity>> call, Throwable t) {
            }
        });
    }
}
