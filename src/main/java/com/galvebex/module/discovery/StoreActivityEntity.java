/*
 * Carries one StoreActivity1 as promotion, so reaching the StoreActivity takes two steps,
 * promotion.xianshi.
 */
package com.galvebex.module.discovery;

import com.galvebex.module.BaseModule;

public class StoreActivityEntity extends BaseModule {
    public StoreActivity1 promotion;
}
