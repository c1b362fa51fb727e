/*
 * Same shape as GoodsClassEntity, but class_list holds nested GoodsClass2 entries.
 */
package com.galvebex.module.category;

import com.galvebex.module.BaseModule;

import java.util.List;

public class GoodsClassEntity2 extends BaseModule {
    public List<GoodsClass2> class_list;
}
