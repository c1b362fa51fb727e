/*
 * Adds to BaseModule a payinfo string, a WXEntity and a nested PayData.
 */
package com.galvebex.tl_pay;

import com.galvebex.module.BaseModule;
import com.galvebex.wxapi.WXEntity;

public class PayEntity extends BaseModule {

    public String payinfo;
    public WXEntity prepay_id;
    public PayData payData;
}
