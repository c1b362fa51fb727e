/*
 * Serializable holder for one specification: its id, its display name and the list of values that
 * can be chosen for it, with getters, setters and a toString that also prints the whole value
 * list.
 */
package com.galvebex.dialog.product;

import java.io.Serializable;
import java.util.List;

/**
 * 规格对象
 */
public class SpecificationKey implements Serializable {
    private String specificationId;
    private String specificationName;
    /**
     * The setter stores the caller's list reference and the getter returns it as is, so changes to
     * that list show through here; it is null until set.
     */
    private List<SpecificationItem> specificationValues;

    public List<SpecificationItem> getSpecificationValues() {
        return specificationValues;
    }

    public void setSpecificationValues(List<SpecificationItem> pSpecificationValues) {
        specificationValues = pSpecificationValues;
    }

    public String getSpecificationId() {
        return specificationId;
    }

    public void setSpecificationId(String pSpecificationId) {
        specificationId = pSpecificationId;
    }

    public String getSpecificationName() {
        return specificationName;
    }

    public void setSpecificationName(String pSpecificationName) {
        specificationName = pSpecificationName;
    }

    @Override
    public String toString() {
        return "SpecificationKey{" +
                "specificationId='" + specificationId + '\'' +
                ", specificationName='" + specificationName + '\'' +
                ", specificationValues=" + specificationValues +
                '}';
    }
}
