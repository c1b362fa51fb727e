/*
 * Wraps a flat list of GoodsClass records; class_list starts null.
 */
package com.galvebex.module.category;

import com.galvebex.module.BaseModule;

import java.util.List;

public class GoodsClassEntity extends BaseModule {
    public List<GoodsClass> class_list;
}
