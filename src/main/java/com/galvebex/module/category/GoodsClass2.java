/*
 * Goods class whose child list holds GoodsClass3 entries; gc_id here is a long, not a String.
 */
package com.galvebex.module.category;

import java.util.List;

public class GoodsClass2 {
    public long gc_id;
    public String gc_name;
    public List<GoodsClass3> child;
}
