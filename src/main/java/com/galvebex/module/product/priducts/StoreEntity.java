/*
 * Groups three StoreDesccredit entries, for description, service and delivery credit. toString
 * nests each entry's own toString, or prints null where an entry is unset.
 */
package com.galvebex.module.product.priducts;

public class StoreEntity {
    public StoreDesccredit store_desccredit;
    public StoreDesccredit store_servicecredit;
    public StoreDesccredit store_deliverycredit;

    @Override
    public String toString() {
        return "StoreEntity{" +
                "store_desccredit=" + store_desccredit +
                ", store_servicecredit=" + store_servicecredit +
                ", store_deliverycredit=" + store_deliverycredit +
                '}';
    }
}
