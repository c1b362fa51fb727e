/*
 * Wraps the WeChat SDK API in a single shared instance and runs its login authorization. init
 * creates and registers that instance once, and getInstance returns it, or null before init.
 * doAuth stores the caller's callback, then either reports NO_OR_LOW_WX or sends an authorization
 * request. onResp maps the returned code to the callback and then drops it, so each request
 * notifies at most once.
 */
package com.galvebex.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXAuth {

    public static final int NO_OR_LOW_WX = 1;//未安装微信或微信版本过低
    public static final int ERROR_PAY_PARAM = 2;//支付参数有问题
    public static final int ERROR_PAY = 3;//支付失败

    public interface WXPayResultCallBack {
        public void onSuccess();

        public void onError(int error_code);

        public void onCancel();
    }

    private static WXAuth mWXAuth;

    /**
     * Only the first call creates the instance. Later calls with another app id are ignored.
     */
    public static void init(Context context, String wx_appid) {
        if (mWXAuth == null) {
            mWXAuth = new WXAuth(context, wx_appid);
        }
    }

    public static WXAuth getInstance() {
        return mWXAuth;
    }

    private IWXAPI mWXApi;
    private WXPayResultCallBack mCallback;//微信结果回调
    private String mPayParam;

    public WXAuth(Context context, String wx_appid) {
        // The API is created without an app id and then registered with wx_appid.
        mWXApi = WXAPIFactory.createWXAPI(context, null);
        mWXApi.registerApp(wx_appid);
    }

    /**
     * 获取微信ApI
     */
    public IWXAPI getWXApi() {
        return mWXApi;
    }

    /**
     * 发起微信认证
     */
    public void doAuth(WXPayResultCallBack callback) {
        mCallback = callback;
        // Reporting the error here means no request is sent when the check fails.
        if (!check()) {
            if (mCallback != null) {
                mCallback.onError(NO_OR_LOW_WX);
            }
        } else {

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "123";
            mWXApi.sendReq(req);
        }
    }

    /**
     * 微信结果回调
     */
    public void onResp(int error_code) {
        if (mCallback != null) {
            if (error_code == 0) {//成功
                mCallback.onSuccess();
            } else if (error_code == -4) {//认证被拒绝
                // Denial is reported with the ERROR_PAY constant.
                mCallback.onError(ERROR_PAY);
            } else if (error_code == -2) {//用户取消
                mCallback.onCancel();
            }
            // Codes other than 0, -4 and -2 reach no callback method, but the callback is still
            // cleared.
            mCallback = null;
        }
    }

    // 微信已安装且支持的API版本足够高
    private boolean check() {
        // Both conditions must hold: the app must be installed and its supported API level must be
        // at least the given threshold.
        return mWXApi.isWXAppInstalled() && mWXApi.getWXAppSupportAPI() >= 570425345;
    }
}
