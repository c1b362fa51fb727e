/*
 * Shows how far a submitted shop application has progressed, in three stages: waiting, review and
 * result. initView binds the views and then asks the server for the store state of the current
 * account. The response callback fills in each stage's time, colour and outcome. A button opens
 * the details-update screen and closes this one.
 */
package com.galvebex.ui.support_system.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.help_me.ShopStore;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 提交申请店铺显示页面
 *
 */
public class ApplyShopAfterActivity extends TextHeaderActivity {
	/**
	 * Each stage has a pair of views: the _1 view is the stage label and the _2 view shows its
	 * time or message. They are bound in initView before the request starts, so the callback can
	 * write to them.
	 */
	private TextView dengdai_1;
	private TextView dengdai_2;
	private TextView shenhe_1;
	private TextView shenhe_2;
	private TextView jieguo_1;
	private TextView jieguo_2;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_apply_shop_after);

	}

	@Override
	public void initTitleBar() {
		initHeaderStyle(HeaderStyle.LEFT,"提交申请","");
	}

	@Override
	public void initView() {
		findViewById(R.id.commit_applyshop_tv).setOnClickListener(this);
		dengdai_1 = (TextView)findViewById(R.id.dengdai_1);
		dengdai_2 = (TextView)findViewById(R.id.dengdai_2);
		shenhe_1 = (TextView)findViewById(R.id.shenhe_1);
		shenhe_2 = (TextView)findViewById(R.id.shenhe_2);
		jieguo_1 = (TextView)findViewById(R.id.jieguo_1);
		jieguo_2 = (TextView)findViewById(R.id.jieguo_2);
		// This call must stay after all the findViewById calls, because the callback writes to
		// these fields.
		storeApply();
	}

	@Override
	public void performClick(View v) {
		super.performClick(v);
		switch (v.getId()) {
		case R.id.commit_applyshop_tv:
			Intent intent = new Intent(this, ApplyShopUpdateDetailsActivity.class);
			startActivity(intent);
			// finish removes this screen from the back stack, so Back from the details screen does
			// not return here.
			finish();
		default:
			break;
		}
	}


	/**
	 * 获取店铺信息
	 */
	public void storeApply() {
		Call<BaseObjectType<ShopStore>> call = NetworkRequest.getInstance().getStoreState(
				AccountManagerUtils.getInstance().getUserkey());
		// enqueue runs the request asynchronously. On Android, Retrofit delivers the callback on
		// the main thread, so it can update the views directly.
		call.enqueue(new Callback<BaseObjectType<ShopStore>>() {

			@Override
			public void onResponse(Call<BaseObjectType<ShopStore>> call, Response<BaseObjectType<ShopStore>> response) {
				if (response.body() != null) {
					BaseObjectType<ShopStore> entity = response.body();
					if (entity != null) {
						// Only an error_code of "0" counts as success. Any other code leaves the
						// layout's default text unchanged.
						if (TextUtils.equals(entity.error_code, "0")) {
							Log.e("TAG", "shop->" + entity.getObject());
							ShopStore shopStore = entity.datas;
							if (shopStore == null) {
								return;
							}
							// A null or empty time skips the update and keeps the layout's text.
							if (!TextUtils.isEmpty(shopStore.add_time)) {// 等待
								dengdai_2.setText(shopStore.add_time);
							}
							if (!TextUtils.isEmpty(shopStore.examine_time)) {// 审核
								shenhe_2.setText(shopStore.examine_time);
								shenhe_1.setTextColor(getResources().getColor(R.color.color_red));
							}
							if (!TextUtils.isEmpty(shopStore.examine_time)) {// 审核
								shenhe_2.setText(shopStore.examine_time);
								shenhe_2.setVisibility(View.VISIBLE);
								shenhe_1.setTextColor(getResources().getColor(R.color.color_red));
							}
							// State 1 shows the approved text and state 2 shows the failure text
							// with the server's msg. Any other state, such as 0, leaves the result
							// row untouched.
							if (shopStore.state == 1) {// 结果
								jieguo_1.setText("审核通过");
								jieguo_1.setTextColor(getResources().getColor(R.color.color_red));
							} else if (shopStore.state == 2) {
								jieguo_1.setText("审核失败");
								jieguo_2.setText(shopStore.msg);
								jieguo_1.setTextColor(getResources().getColor(R.color.color_red));
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Call<BaseObjectType<ShopStore>> call, Throwable t) {
			}
		});
	}
}
