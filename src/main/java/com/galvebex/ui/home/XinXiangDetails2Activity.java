/*
 * Shows a letter and the replies chained from it, one inflated row per letter added to more_ll in
 * the order responses arrive. initView reads the first mail id from "STRING_EXTRA" and fetches it
 * with type "2". If its reply_id isn't "0", getMail fetches the reply through getMail2, flipping
 * the type ("1" gives "2", anything else gives "1"). getMail2 adds the row but doesn't follow the
 * chain further; pulling up from the end fetches the next reply of the letter stored last in
 * meInfoXinXiang. toudi_tv leaves for SecretLetterActivity.
 */
package com.galvebex.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 信箱详情2
 */
public class XinXiangDetails2Activity extends TextHeaderActivity implements
		PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshScrollView xinxiang_psc;
	private LinearLayout more_ll;
	private String mail_id = "";
	/**
	 * Holds the most recently loaded letter; each getMail or getMail2 success overwrites it, so a
	 * pull-up follows the newest letter's reply_id and type.
	 */
	private MeInfoXinXiang meInfoXinXiang;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_xinxiang_details2);
	}

	@Override
	public void initTitleBar() {
		initHeaderStyle(HeaderStyle.LEFT, "", "");
	}

	@Override
	public void initView() {
		mail_id = getIntent().getStringExtra("STRING_EXTRA");
		findViewById(R.id.toudi_tv).setOnClickListener(this);
		more_ll = (LinearLayout) findViewById(R.id.more_ll);
		xinxiang_psc = (PullToRefreshScrollView) findViewById(R.id.xinxiang_psc);
		xinxiang_psc.setOnRefreshListener(this);
		// Only pulling from the end is allowed, so onPullUpToRefresh is the callback that does any
		// work.
		xinxiang_psc.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		getMail(mail_id, "2", "");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.toudi_tv:
			Intent miintent = new Intent(XinXiangDetails2Activity.this,
					SecretLetterActivity.class);
			startActivity(miintent);
			finish();
			break;

		default:
			break;
		}
	}

	private void getDataView(String context) {
		// Inflated with no parent and then added to more_ll, so each letter stacks below the
		// earlier ones.
		View view = LayoutInflater.from(this).inflate(
				R.layout.xinxiang_details_item, null);
		TextView mixin_et = (TextView) view.findViewById(R.id.mixin_et);
		mixin_et.setMovementMethod(ScrollingMovementMethod.getInstance());
		mixin_et.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 释放手指 通知父控件重新拦截触摸事件
					xinxiang_psc.requestDisallowInterceptTouchEvent(false);
				} else {
					// 通知父控件不要拦截触摸事件
					xinxiang_psc.requestDisallowInterceptTouchEvent(true);
				}

				// Returning false lets the TextView still handle the event itself, so its own
				// scrolling keeps working.
				return false;
			}
		});
		mixin_et.setText(context);
		more_ll.addView(view);
	}

	/**
	 * 获取信件内容，有回复时继续加载回复的信件
	 */
	public void getMail(String mail_id, final String type, String message_id) {
		Call<BaseObjectType<MeInfoXinXiang>> call = NetworkRequest
				.getInstance().getMail(
						AccountManagerUtils.getInstance().getUserkey(), mail_id,
						type, message_id);
		call.enqueue(new retrofit2.Callback<BaseObjectType<MeInfoXinXiang>>() {

			@Override
			public void onResponse(Call<BaseObjectType<MeInfoXinXiang>> call,
					Response<BaseObjectType<MeInfoXinXiang>> response) {
				if (response.body() != null) {

					BaseObjectType<MeInfoXinXiang> entity = response.body();
					if (entity != null) {
						if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
							meInfoXinXiang = entity.datas;

							// The row is added before any reply is fetched, so the first letter
							// always appears above its reply.
							getDataView(meInfoXinXiang.content);
							if (!meInfoXinXiang.reply_id.equals("0")) {
								if (meInfoXinXiang.type.equals("1")) {
									getMail2(meInfoXinXiang.reply_id, "2", "");
								} else {
									getMail2(meInfoXinXiang.reply_id, "1", "");
								}
							}
							// The title is set after the content row and only when the first fetch
							// succeeds.
							title.setText("发给" + meInfoXinXiang.writer_name
									+ "的信");
						}
					}
				}
			}

			// Failures are dropped; no row is added and the title stays as it was.
			@Override
			public void onFailure(Call<BaseObjectType<MeInfoXinXiang>> call,
					Throwable t) {
			}
		});
	}

	/**
	 * The same request as getMail, but on success it only adds a row and updates meInfoXinXiang,
	 * with no title change and no automatic next fetch.
	 */
	public void getMail2(String mail_id, final String type, String message_id) {
		Call<BaseObjectType<MeInfoXinXiang>> call = NetworkRequest
				.getInstance().getMail(
						AccountManagerUtils.getInstance().getUserkey(), mail_id,
						type, message_id);
		call.enqueue(new retrofit2.Callback<BaseObjectType<MeInfoXinXiang>>() {

			@Override
			public void onResponse(Call<BaseObjectType<MeInfoXinXiang>> call,
					Response<BaseObjectType<MeInfoXinXiang>> response) {
				if (response.body() != null) {

					BaseObjectType<MeInfoXinXiang> entity = response.body();
					if (entity != null) {
						if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
							meInfoXinXiang = entity.datas;

							getDataView(meInfoXinXiang.content);

						}
					}
				}
			}

			@Override
			public void onFailure(Call<BaseObjectType<MeInfoXinXiang>> call,
					Throwable t) {
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Ends the refresh state right away, before any data arrives.
		xinxiang_psc.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		xinxiang_psc.onRefreshComplete();
		// meInfoXinXiang stays null until the first getMail succeeds, so pulling up before then
		// does nothing.
		if (meInfoXinXiang != null && !meInfoXinXiang.reply_id.equals("0")) {
			// Alternates the type the same way getMail does.
			getMail2(meInfoXinXiang.reply_id,
					meInfoXinXiang.type.equals("1") ? "2" : "1", "");
		}
	}
}
