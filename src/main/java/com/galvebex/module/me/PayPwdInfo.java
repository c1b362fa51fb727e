/*
 * Carries a single boolean state flag, which is false until something assigns it.
 */
package com.galvebex.module.me;

import com.galvebex.module.BaseModule;

public class PayPwdInfo extends BaseModule {

    public boolean state;
}
