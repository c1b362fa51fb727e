/*
 * Holds the voucher_list of StoreCoupon entries; the list starts null.
 */
package com.galvebex.module.discovery;

import com.galvebex.module.BaseModule;

import java.util.List;

public class StoreCouponEntity extends BaseModule {
    public List<StoreCoupon> voucher_list;
}
