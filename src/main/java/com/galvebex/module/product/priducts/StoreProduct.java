/*
 * Store name and id, plus a StoreEntity that holds its three credit entries.
 */
package com.galvebex.module.product.priducts;

public class StoreProduct {

    public String store_name;
    public String store_id;
    public StoreEntity store_credit;

}
