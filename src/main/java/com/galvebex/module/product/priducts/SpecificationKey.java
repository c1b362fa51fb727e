/*
 * Serializable group that pairs a spec id and name with a list of SpecificationItem values.
 */
package com.galvebex.module.product.priducts;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this object also serializes each SpecificationItem in specValues, which works
 * because that class is Serializable too.
 */
public class SpecificationKey implements Serializable {
    public String specId;
    public String specName;
    public List<SpecificationItem> specValues;

    @Override
    public String toString() {
        return "SpecificationKey{" +
                "specId='" + specId + '\'' +
                ", specName='" + specName + '\'' +
                ", specValues=" + specValues +
                '}';
    }
}
