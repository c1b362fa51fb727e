// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a plain stand-in; WeChat is not installed here.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * WeChat sign-in.
 */
public class SendAuth {

    /** A sign-in request: the scope asked for and a state echoed back in the answer. */
    public static class Req extends BaseReq {

        public String scope;
        public String state;
    }
}
