/*
 * Holds goodsbrowse_list, a list of Product records, on top of BaseModule's members.
 */
package com.galvebex.module.product;

import com.galvebex.module.BaseModule;

import java.util.List;

public class ProductEntity extends BaseModule {
    public List<Product> goodsbrowse_list;
}
