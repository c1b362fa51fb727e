/*
 * Wraps WeChat login authorization and payment for an activity, using one fixed app id. doWXAuth
 * reports each outcome as a short toast. doWXPay passes the caller's payment entity and result
 * callback straight to the payment helper. The constructors also store order or payment details in
 * fields; no method shown here reads them.
 */
package com.galvebex.ui;

import android.app.Activity;
import android.widget.Toast;

import com.galvebex.wxapi.WXAppId;
import com.galvebex.wxapi.WXAuth;
import com.galvebex.wxapi.WXEntity;
import com.galvebex.wxapi.WXPay;

import java.util.HashMap;
import java.util.Map;

public class PayTools {
    private Activity mContext;
    /**
     * Set only by the constructor that takes a parameter map and an sn.
     */
    private boolean bPay = false;
    private Map<String, String> map = new HashMap<>();
    private String sn = "";
    private String tradeAreaProductId = "";
    private String orderid = "";
    private String quantity = "";

    public PayTools(Activity context) {
        this.mContext = context;
    }

    public PayTools(Activity context, String tradeAreaProductId, String orderid, String quantity) {
        this.mContext = context;
        this.tradeAreaProductId = tradeAreaProductId;
        this.orderid = orderid;
        this.quantity = quantity;
    }

    public PayTools(Activity context, Map<String, String> map, String sn) {
        this.mContext = context;
        this.map = map;
        this.sn = sn;
        bPay = true;
    }

    /**
     * 微信授权
     * <p>
     * 未安装微信客户端或版本过低时给出提示
     */
    public void doWXAuth() {
        // The auth helper is initialised on every call, so no separate setup step is needed before
        // doWXAuth.
        WXAuth.init(mContext, WXAppId.wxappid);
        WXAuth.getInstance().doAuth(new WXAuth.WXPayResultCallBack() {

            @Override
            public void onSuccess() {
                Toast.makeText(mContext, "授权成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int error_code) {
                // Code 1 means WeChat is missing or too old, 2 a parameter error and 3 a failed
                // authorization; any other code shows nothing.
                switch (error_code) {
                    case 2:
                        Toast.makeText(mContext, "参数错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext, "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {
                // A user cancelling is reported separately from errors, so it never reaches
                // onError.
                Toast.makeText(mContext, "取消授权", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * 微信支付方法
     *
     * @param pay_param 微信支付实体
     * @param mCall     支付结果回调接口
     */
    public void doWXPay(WXEntity pay_param, WXPay.WXPayResultCallBack mCall) {
        WXPay.init(mContext, WXAppId.wxappid);  //要在支付前调用
        // The outcome goes only to mCall, so this class shows no toast for payment results.
        WXPay.getInstance().doPay(pay_param, mCall);
    }
}
