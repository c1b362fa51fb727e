// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a plain stand-in; WeChat is not installed here.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * A payment request to WeChat: the fields of the server's prepay order.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
