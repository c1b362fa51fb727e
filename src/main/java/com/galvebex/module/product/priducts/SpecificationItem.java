/*
 * Serializable record of a spec id and name together with one value's id and name; toString prints
 * all four fields quoted.
 */
package com.galvebex.module.product.priducts;

import java.io.Serializable;

/**
 * There is no serialVersionUID, so Java computes a default one from the class structure.
 */
public class SpecificationItem implements Serializable {
    public String specName;
    public String specId;
    public String specValueId;

    public String specValueName;

    @Override
    public String toString() {
        return "SpecificationItem{" +
                "specName='" + specName + '\'' +
                ", specId='" + specId + '\'' +
                ", specValueId='" + specValueId + '\'' +
                ", specValueName='" + specValueName + '\'' +
                '}';
    }
}
