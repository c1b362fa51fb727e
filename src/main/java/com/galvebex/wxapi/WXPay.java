/*
 * Starts a WeChat payment through the WeChat SDK and reports errors found before sending through a
 * callback. init stores a new static instance that registers the app id. doPay stores the
 * callback, checks that WeChat is installed and new enough, checks that every field of the
 * WXEntity is non-empty, then copies them into a PayReq and sends it. Each error goes through
 * onError, which clears the callback; onSuccess and onCancel are not called here.
 */
package com.galvebex.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：init 在每次支付前调用（替换旧实例），getInstance().doPay 发起支付，结果经回调返回。
 */
public class WXPay {

    public static final int NO_OR_LOW_WX = 1;//未安装微信或微信版本过低
    public static final int ERROR_PAY_PARAM = 2;//支付参数有问题
    public static final int ERROR_PAY = 3;//支付失败

    public interface WXPayResultCallBack {
        public void onSuccess();

        public void onError(int error_code);

        public void onCancel();
    }

    private static WXPay mWXPay;

    /**
     * Every call makes a new instance bound to the given context.
     */
    public static void init(Context context, String wx_appid) {
        // Replaces any earlier instance, and with it any callback that instance held.
        mWXPay = new WXPay(context, wx_appid);
    }

    /**
     * Null until init has been called.
     */
    public static WXPay getInstance() {
        return mWXPay;
    }

    private IWXAPI mWXApi;
    private WXPayResultCallBack mCallback;//微信结果回调

    public WXPay(Context context, String wx_appid) {
        mWXApi = WXAPIFactory.createWXAPI(context, null);
        mWXApi.registerApp(wx_appid);
    }

    /**
     * 发起微信支付
     */
    public void doPay(WXEntity pay_param, WXPayResultCallBack callback) {
        // The callback is stored before the checks so onError can deliver their errors.
        mCallback = callback;
        if (!check()) {
            onError(NO_OR_LOW_WX);
            return;
        }
        // All seven fields must be present; the entity's packages field becomes the request's
        // packageValue.
        if (pay_param == null || TextUtils.isEmpty(pay_param.appid) || TextUtils.isEmpty(pay_param.partnerid)
                || TextUtils.isEmpty(pay_param.prepayid) || TextUtils.isEmpty(pay_param.packages)
                || TextUtils.isEmpty(pay_param.noncestr) || TextUtils.isEmpty(pay_param.timestamp)
                || TextUtils.isEmpty(pay_param.sign)) {
            onError(ERROR_PAY_PARAM);
            return;
        }
        PayReq req = new PayReq();
        req.appId = pay_param.appid;
        req.partnerId = pay_param.partnerid;
        req.prepayId = pay_param.prepayid;
        req.packageValue = pay_param.packages;
        req.nonceStr = pay_param.noncestr;
        req.timeStamp = pay_param.timestamp;
        req.sign = pay_param.sign;
        // A request WeChat refuses is a failed payment.
        if (!mWXApi.sendReq(req)) {
            onError(ERROR_PAY);
        }
    }

    private void onError(int error_code) {
        if (mCallback != null) {
            // Clearing before the call, not after, means a doPay started from inside onError keeps
            // its own new callback.
            WXPayResultCallBack callback = mCallback;
            mCallback = null;
            callback.onError(error_code);
        }
    }

    // 微信已安装且支持支付的 API 版本足够高
    private boolean check() {
        // Both must hold: WeChat is installed, and the API level it reports is at least the fixed
        // minimum.
        return mWXApi.isWXAppInstalled() && mWXApi.getWXAppSupportAPI() >= 570425345;
    }
}
