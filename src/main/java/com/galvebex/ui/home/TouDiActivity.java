/*
 * Runs a spin-to-pick delivery screen and sends a mail with the picked delivery type. initView
 * picks one of six delays into empty, sets up the spinner animation and starts getDeliveryType,
 * which fills imageIvList and draws each entry's url2 image. Tapping kaishi_tv spins zhuan_iv, and
 * after empty ms handler pauses it and draws the picked entry's url image. 500 ms later handlers
 * calls newMail with that entry's delivery_id. On success the entry goes to TouDiSuccessActivity
 * and this screen closes. empty serves both as the spin time and as the key that picks the list
 * index, so the two handlers and setImageView must agree on the index-to-view pairs.
 */
package com.galvebex.ui.home;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.BaseSequenceType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 投递
 */
public class TouDiActivity extends TextHeaderActivity {

	/**
	 * Each of the six carrier views is tied to one fixed index of imageIvList; zhuan_iv is the
	 * view that spins.
	 */
	private ImageView chuan_iv, che_iv, ma_iv, ren_iv, ge_iv, ji_iv, zhuan_iv;
	private TextView kaishi_tv;
	private ObjectAnimator mCircleAnimator;
	/**
	 * Spin delay in ms, and also the key both handlers switch on to pick the list entry; it stays
	 * 0 only if no case matched.
	 */
	private int empty = 0;
	/**
	 * Replaced as a whole by getDeliveryType on success; both handlers read indexes 0 to 5, so
	 * they need at least six entries.
	 */
	private List<ImageIv> imageIvList = new ArrayList<ImageIv>(); // 投递列表

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_toudi);
	}

	@Override
	public void initTitleBar() {
		initHeaderStyle(HeaderStyle.LEFT, "", "");
	}

	@Override
	public void initView() {
		chuan_iv = (ImageView) findViewById(R.id.chuan_iv);
		che_iv = (ImageView) findViewById(R.id.che_iv);
		ma_iv = (ImageView) findViewById(R.id.ma_iv);
		ren_iv = (ImageView) findViewById(R.id.ren_iv);
		ge_iv = (ImageView) findViewById(R.id.ge_iv);
		ji_iv = (ImageView) findViewById(R.id.ji_iv);

		zhuan_iv = (ImageView) findViewById(R.id.zhuan_iv);
		// 产生随机数1-6
		int x = (int) (1 + Math.random() * (6));
		// Math.random() is in [0,1), so x is 1 to 6 and default is never taken; e.g. 0.5 gives 1 +
		// 3.0 = 4, so empty = 3600.
		switch (x) {
		case 1:
			// 产生马的随机数
			Log.e("TAG", "马");
			empty = 4000;
			break;
		case 2:
			// 产生车的随机数
			Log.e("TAG", "车");
			empty = 3880;
			break;
		case 3:
			// 产生船的随机数
			Log.e("TAG", "船");
			empty = 3740;
			break;
		case 4:
			// 产生人的随机数
			Log.e("TAG", "人");
			empty = 3600;
			break;
		case 5:
			// 产生鸽的随机数
			Log.e("TAG", "鸽");
			empty = 3480;
			break;
		case 6:
			// 产生机的随机数
			Log.e("TAG", "机");
			empty = 3340;
			break;
		default:
			break;
		}

		// One linear turn per 800 ms, repeated until handler pauses it.
		mCircleAnimator = ObjectAnimator.ofFloat(zhuan_iv, "rotation", 0F,
				360F);
		mCircleAnimator.setDuration(800);
		mCircleAnimator.setInterpolator(new LinearInterpolator());
		mCircleAnimator.setRepeatCount(ObjectAnimator.INFINITE);// 设置重复次数，INFINITE是一直重复
		mCircleAnimator.setRepeatMode(ObjectAnimator.RESTART);// 重复模式

		// The list request runs in the background, so it may finish before or after a tap; handler
		// checks the size when the spin ends.
		getDeliveryType();
		kaishi_tv = (TextView) findViewById(R.id.kaishi_tv);
		kaishi_tv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.kaishi_tv:
		
			// Disabled so a second tap can't queue another message; it is enabled again on a short
			// list, a non-success code or a network failure.
			kaishi_tv.setEnabled(false);
			kaishi_tv.setClickable(false);
			mCircleAnimator.start();
			// The spin stops after the chosen delay, for example 3340 ms is about four 800 ms
			// turns plus a fraction. If imageIvList does not hold six entries by then, the spin
			// stops and the button can be tapped again.
			handler.sendEmptyMessageDelayed(0, empty);
			break;
		default:
			break;
		}

	}

	private Handler     handler = new Handler() {
         
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// pause keeps zhuan_iv at its current angle instead of snapping back to 0.
			mCircleAnimator.pause();
			if (imageIvList == null || imageIvList.size() < 6) {
				kaishi_tv.setEnabled(true);
				kaishi_tv.setClickable(true);
				return;
			}
			// Loads the entry's url image over the url2 image that setImageView drew; e.g. empty
			// 3480 picks index 3 into ge_iv, the same pair setImageView uses.
			switch (empty) {
			case 3340:
				GlideUtils.AraImage(TouDiActivity.this,
						imageIvList.get(0).url, ji_iv);
				break;
			case 3480:
				GlideUtils.AraImage(TouDiActivity.this,
						imageIvList.get(3).url, ge_iv);
				break;
			case 3600:
				GlideUtils.AraImage(TouDiActivity.this,
						imageIvList.get(5).url, ren_iv);
				break;
			case 3740:
				GlideUtils.AraImage(TouDiActivity.this,
						imageIvList.get(4).url, chuan_iv);
				break;
			case 3880:
				GlideUtils.AraImage(TouDiActivity.this,
						imageIvList.get(1).url, che_iv);
				break;
			case 4000:
				GlideUtils.AraImage(TouDiActivity.this,
						imageIvList.get(2).url, ma_iv);
				break;
			default:
				break;
			}
			// The short wait lets the highlighted image show before the mail request starts.
			handlers.sendEmptyMessageDelayed(0, 500);
		}
	};
	/**
	 * Set by handlers and sent as "OBJECT_EXTRA" when newMail succeeds, so it must be assigned
	 * before that response arrives.
	 */
	ImageIv imageIv = null;

	private Handler handlers = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Must use the same empty-to-index mapping as handler, so the entry that is sent is
			// the one that was drawn.
			switch (empty) {
			case 3340:
				imageIv = imageIvList.get(0);
				break;
			case 3480:
				imageIv = imageIvList.get(3);
				break;
			case 3600:
				imageIv = imageIvList.get(5);
				break;
			case 3740:
				imageIv = imageIvList.get(4);
				break;
			case 3880:
				imageIv = imageIvList.get(1);
				break;
			case 4000:
				imageIv = imageIvList.get(2);
				break;
			default:
				break;
			}
			// The letter content comes from the "STRING_EXTRA" extra of the intent that opened
			// this screen.
			newMail(imageIv.delivery_id,
					getIntent().getStringExtra("STRING_EXTRA"));
		}
	};

	@Override
	protected void onDestroy() {
		// Drops pending delayed messages so neither handler touches views or starts a request
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		handlers.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void setImageView() {
		if (imageIvList != null && imageIvList.size() > 0) {
			GlideUtils
					.AraImage(TouDiActivity.this, imageIvList.get(0).url2, ji_iv);
			GlideUtils.AraImage(TouDiActivity.this, imageIvList.get(1).url2,
					che_iv);
			GlideUtils.AraImage(TouDiActivity.this, imageIvList.get(2).url2,
					ma_iv);
			GlideUtils.AraImage(TouDiActivity.this, imageIvList.get(3).url2,
					ge_iv);
			GlideUtils.AraImage(TouDiActivity.this, imageIvList.get(4).url2,
					chuan_iv);
			GlideUtils.AraImage(TouDiActivity.this, imageIvList.get(5).url2,
					ren_iv);
		}
	}

	/**
	 * delivery_id 投递 （取自飞机或者马等等）
	 * 
	 */
	public void newMail(String delivery_id, String content) {
		Call<BaseObjectType> call = NetworkRequest.getInstance().newMail(
				AccountManagerUtils.getInstance().getUserkey(), delivery_id,
				content);
		call.enqueue(new ProgressRequestCallback<BaseObjectType>(
				TouDiActivity.this, "投递中...") {

			@Override
			public void onResponseCallback(Call<BaseObjectType> call,
					Response<BaseObjectType> response) {
				if (response.body() != null) {
					BaseObjectType entity = response.body();
					if (entity != null) {
						// finish() removes this screen from the back stack once the delivery is
						// accepted.
						if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
							Intent miintent = new Intent(TouDiActivity.this,
									TouDiSuccessActivity.class);
							miintent.putExtra("OBJECT_EXTRA", imageIv);
							startActivity(miintent);
							finish();
						} else {
							// Only FAILURE_CODE shows the server message; any other non-success
							// code just re-enables the button.
							if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
								showShortToast(entity.msg);
							}
							kaishi_tv.setEnabled(true);
							kaishi_tv.setClickable(true);
						}
					}
				}
			}

			@Override
			public void onFailureCallback(Call<BaseObjectType> call,
					Throwable t) {
				// On a network failure the user sees a toast and can tap again.
				showShortToast("投递失败，请重试");
				kaishi_tv.setEnabled(true);
				kaishi_tv.setClickable(true);
			}
		});
	}

	/**
	 * 获取投递种类
	 * 
	 */
	public void getDeliveryType() {
		retrofit2.Call<BaseSequenceType<ImageIv>> call = NetworkRequest
				.getInstance().getDeliveryType(
						AccountManagerUtils.getInstance().getUserkey());
		call.enqueue(new retrofit2.Callback<BaseSequenceType<ImageIv>>() {

			@Override
			public void onResponse(Call<BaseSequenceType<ImageIv>> call,
					Response<BaseSequenceType<ImageIv>> response) {

				if (response.body() != null) {
					BaseSequenceType<ImageIv> entity = response.body();
					if (entity != null) {
						if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
							// Draws each entry's url2 image into its view.
							imageIvList = entity.getList();
							setImageView();
						} else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
							showShortToast(entity.msg);
						}
					}
				}
			}

			// A failed list request is ignored, so the list stays empty and every spin ends with
			// handler re-enabling the button.
			@Override
			public void onFailure(Call<BaseSequenceType<ImageIv>> call,
					Throwable t) {

			}
		});
	}
}
