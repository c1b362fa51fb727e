/*
 * Pairs one refund record with its pictures; pic_list starts as an empty list rather than null,
 * while refund starts null.
 */
package com.galvebex.module.cart.aftermarket;

import com.galvebex.module.BaseModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后详情
 */

public class AfterMarketDetailsEntity extends BaseModule {
    public List<String> pic_list = new ArrayList<>();
    public AfterMarketDetails refund;
}
