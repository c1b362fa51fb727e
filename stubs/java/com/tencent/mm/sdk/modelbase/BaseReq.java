// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a plain stand-in; WeChat is not installed here.
package com.tencent.mm.sdk.modelbase;

/**
 * Base of the requests sent to WeChat.
 */
public abstract class BaseReq {
}
