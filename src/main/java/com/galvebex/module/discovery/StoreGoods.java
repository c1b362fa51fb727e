/*
 * Second-level store goods class: id, name, parent id, state and sort, all Strings.
 */
package com.galvebex.module.discovery;

public class StoreGoods {
    public String stc_id;
    public String stc_name;
    public String store_id;
    public String stc_parent_id;
    public String stc_state;
    public String stc_sort;
}
