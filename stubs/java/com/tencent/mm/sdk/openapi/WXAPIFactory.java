// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a plain stand-in; WeChat is not installed here.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Makes the link to WeChat. WeChat is never installed here: the link says so, supports no API
 * level and sends nothing.
 */
public class WXAPIFactory {

    /**
     * The context and appId are ignored here, unlike the WeChat SDK, which keeps the appId.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
