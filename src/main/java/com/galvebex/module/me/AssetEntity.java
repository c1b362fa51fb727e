package com.galvebex.module.me;

import com.galvebex.module.BaseModule;

/**
 * Both balances are kept as the strings received, so any arithmetic must parse them first.
 */
public class AssetEntity extends BaseModule {

    public String predepoit;//预存款 余额
    public String available_platform_coupons_balance;//平台券 余额
}
