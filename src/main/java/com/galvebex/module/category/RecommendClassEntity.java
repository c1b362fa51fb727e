/*
 * Holds the brand_list of RecommendClass entries; the list starts null.
 */
package com.galvebex.module.category;

import com.galvebex.module.BaseModule;

import java.util.List;

public class RecommendClassEntity extends BaseModule {
    public List<RecommendClass> brand_list;
}
