/*
 * A full-screen popup that shows a store's coupons and lets the user claim one. The constructor
 * fills the list with six placeholder rows and immediately calls storeCouponList, so loading
 * starts whether or not showDialog has been called. On success, setData replaces the placeholders
 * with one row per voucher, and tapping a row calls getStoreCoupon. After a successful claim,
 * tapping the confirmation message closes the popup.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.discovery.StoreCoupon;
import com.galvebex.module.discovery.StoreCouponEntity;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ShopsCouponDialog extends PopupWindow implements View.OnClickListener {

    private Activity context;
    private View contentView;

    private LinearLayout couponView;


    @Override
    public void onClick(View v) {
        // Only close_iv is registered with this listener in the constructor.
        switch (v.getId()) {
            case R.id.commit_tv:
                dismiss();
                break;
            case R.id.close_iv:
                dismiss();
                break;
        }
    }

    public ShopsCouponDialog(Activity mcontext, String store_id) {
        this.context = mcontext;

        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.shops_coupon_dialog_layout, null);

        // The keyboard starts hidden, and when it is needed the window resizes to stay above it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //设置PopupWindow外部区域是否可触摸
        setOutsideTouchable(true);
        //设置PopupWindow的宽和高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //设置PopupWindow的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.MyAnimation);
        setBackgroundDrawable(dw);
        this.setContentView(contentView);
        this.setTouchable(true);
        this.setFocusable(true);
        //刷新状态
        this.update();
        contentView.findViewById(R.id.close_iv).setOnClickListener(this);
        couponView = (LinearLayout) contentView.findViewById(R.id.coupon_ll);
        // Six blank coupon_item rows fill the list until setData replaces them.
        for (int i = 0; i < 6; i++) {
            View itemView = LayoutInflater.from(mcontext).inflate(R.layout.coupon_item, null);
            couponView.addView(itemView);
        }
        //点击外边隐藏dialog
        contentView.setOnTouchListener(new View.OnTouchListener() {
            // The popup fills the screen, so the area above the top of shops_coupon_ll is the
            // dimmed overlay, and an ACTION_UP there dismisses. Returning true consumes every
            // event that reaches contentView.
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(R.id.shops_coupon_ll).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // The request starts during construction, so its result may arrive before or after the
        // popup is shown.
        storeCouponList(store_id);
    }

    /**
     * Toggles: shows the popup at the bottom of parent if it is hidden, otherwise dismisses it.
     */
    public void showDialog(View parent) {
        // 显示窗口
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
        } else {
            this.dismiss();
        }
    }

    public void setData(StoreCouponEntity storeCouponEntity) {
        // Clearing first removes the placeholders or an earlier list, so repeat calls do not
        // duplicate rows.
        couponView.removeAllViews();
        for (final StoreCoupon storeCoupon : storeCouponEntity.voucher_list) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.coupon_item, null);
            TextView coupon_price_tv, coupon_price_unused_tv, coupon_name_tv, coupon_time_tv, coupon_used_tv;

            coupon_price_tv = (TextView) itemView.findViewById(R.id.coupon_price_tv);
            coupon_price_unused_tv = (TextView) itemView.findViewById(R.id.coupon_price_unused_tv);
            coupon_name_tv = (TextView) itemView.findViewById(R.id.coupon_name_tv);
            coupon_time_tv = (TextView) itemView.findViewById(R.id.coupon_time_tv);
            coupon_used_tv = (TextView) itemView.findViewById(R.id.coupon_used_tv);

            coupon_price_tv.setText(storeCoupon.voucher_t_price);
            // A limit of 100 gives the text "满100使用".
            coupon_price_unused_tv.setText("满" + storeCoupon.voucher_t_limit + "使用");
            coupon_name_tv.setText(storeCoupon.voucher_t_storename);
            coupon_time_tv.setText("有效期至" + storeCoupon.voucher_t_end_date_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row claims its own voucher_t_id, and the popup stays open until the
                    // success message is tapped.
                    getStoreCoupon(storeCoupon.voucher_t_id);
                }
            });
            couponView.addView(itemView);
        }

    }


    public void storeCouponList(String store_id) {
        // Passes "free" with store_id. A success code hands entity.datas to setData.
        Call<BaseObjectType<StoreCouponEntity>> call = NetworkRequest.getInstance().storeCouponList("free", store_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<StoreCouponEntity>>(context) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<StoreCouponEntity>> call, Response<BaseObjectType<StoreCouponEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<StoreCouponEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            setData(entity.datas);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            // A failure code shows the server's error text. Other codes and
                            // network failures leave the placeholder rows in place.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<StoreCouponEntity>> call, Throwable t) {

            }
        });


    }


    /**
     * Claims the coupon template t_id for the current user key.
     */
    public void getStoreCoupon(String t_id) {
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().getStoreCoupon(
                AccountManagerUtils.getInstance().getUserkey(), t_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(context) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show("优惠券领取成功");
                            // Tapping the success message dismisses this coupon popup as well.
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.getObject().error);


                        }
                    }
                }
            }

            // Network failures are ignored, and no message is shown.
            @Override
            public void onFailureCallback(Call<BaseObjectType<EfficacyCode>> call, Throwable t) {

            }
        });

    }


}
