/*
 * Holds one StoreIntro as store_info; it starts null.
 */
package com.galvebex.module.discovery;

import com.galvebex.module.BaseModule;

public class StoreIntroEntity extends BaseModule {
    public StoreIntro store_info;
}
