/*
 * Top-level store goods class; same fields as StoreGoods plus a child list of StoreGoods, giving a
 * two-level tree.
 */
package com.galvebex.module.discovery;

import java.util.List;

public class StoreGoodsList {
    public String stc_id;
    public String stc_name;
    public String store_id;
    public String stc_parent_id;
    public String stc_state;
    public String stc_sort;
    public List<StoreGoods> child;
}
