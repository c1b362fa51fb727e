/*
 * Builds a full-screen popup that shows five share targets and leaves what happens on a choice to
 * subclasses. The constructor inflates the layout, wires each target button to onClick and
 * configures the window. showDialog opens the popup from the bottom of a parent view, or closes it
 * if it is already up. A tap on a target first closes the popup, then maps the button id to a
 * ShareSdk.SharePlatform and passes it to handlePlatform. Share results come back through
 * onThirdShareCallback, which subclasses may override.
 */
package com.galvebex.dialog.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.share_view.ShareSdk;

/**
 * The parent class of share
 */
public abstract class AbstractShareDialog extends PopupWindow implements View.OnClickListener,ShareSdk.OnThirdShareCallback
{
	protected Activity context;
	protected View contentView;
	protected TextView subTitleView;
	
	public AbstractShareDialog(Activity context)
	{
		this.context = context;
		// 分享显示内容
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dialog_share_layout, null);
		// 分别为绑定监听事件
		contentView.findViewById(R.id.qq_tv).setOnClickListener(this);
		contentView.findViewById(R.id.qq_zone_tv).setOnClickListener(this);
		contentView.findViewById(R.id.weichat_friend_tv).setOnClickListener(this);
		contentView.findViewById(R.id.weichat_tv).setOnClickListener(this);
		contentView.findViewById(R.id.sina_tv).setOnClickListener(this);
		subTitleView = (TextView) contentView.findViewById(R.id.sub_title_tv);

		setOutsideTouchable(true);
		// 设置弹框的宽度和高度
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

		// ARGB color: alpha 0xb0 (176 of 255) over black, so the full-screen window dims
		// everything behind the share panel.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setAnimationStyle(R.style.MyAnimation);
		setBackgroundDrawable(dw);
		setContentView(contentView);
		setTouchable(true);
		setFocusable(true);
		update();

		contentView.setOnTouchListener(new View.OnTouchListener()
		{
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event)
			{
				// Dismisses when a finger lifts at a y smaller than the share_dialog view's top
				// offset. For example, with a top of 800, a release at 300 closes the popup and a
				// release at 900 does not. Returning true consumes every touch event.
				int height = contentView.findViewById(R.id.share_dialog).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
						dismiss();
					}
				}
				return true;
			}
		});
	}

	public void setSubTitle(String subTitle)
	{
		subTitleView.setText(subTitle);
	}

	public void showDialog(View parent)
	{
		// Acts as a toggle: a second call while the popup is up closes it instead of showing it
		// again.
		if (!isShowing())
		{
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else
		{
			dismiss();
		}
	}

	public void onClick(View view)
	{
		// Closes before dispatching, so the popup is gone even for an id that matches no case.
		dismiss();	
		switch (view.getId())
		{
			case R.id.qq_tv:
				handlePlatform(ShareSdk.SharePlatform.QQ);
				break;
			case R.id.qq_zone_tv:
				handlePlatform(ShareSdk.SharePlatform.QZONE);
				break;
			case R.id.weichat_friend_tv:
				handlePlatform(ShareSdk.SharePlatform.WECHAT);
				break;
			case R.id.weichat_tv:
				handlePlatform(ShareSdk.SharePlatform.WECHATMOMENTS);
				break;
			case R.id.sina_tv:
				handlePlatform(ShareSdk.SharePlatform.SINA);
				break;
		}
	}

	protected abstract void handlePlatform(ShareSdk.SharePlatform platform);
	
	// When share finishi 
	@Override
	public void onThirdShareCallback(String pPlatform, ShareSdk.ShareResult result)
	{
		// Only logs the outcome; ShareDialog overrides this to show a toast instead.
		String shareResult = result == ShareSdk.ShareResult.SUCCESS ? "分享成功" :  "分享失败";
		Log.d("Share", shareResult);
	}




}
