/*
 * Titled goods group whose item list holds HomeProduct entries.
 */
package com.galvebex.module.home;

import com.galvebex.module.BaseModule;

import java.util.List;

public class HomeGoods extends BaseModule {
    public String title;
    public List<HomeProduct> item;
}
