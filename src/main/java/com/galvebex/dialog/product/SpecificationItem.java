/*
 * Serializable holder for one specification value: the name and id of the specification it belongs
 * to, and the id and display name of the value itself, with getters, setters and a toString that
 * prints all four.
 */
package com.galvebex.dialog.product;

import java.io.Serializable;

/**
 * 规格值
 */
public class SpecificationItem implements Serializable {
    /**
     * All four fields are plain strings with no validation, and each stays null until its setter
     * is called.
     */
    private String specificationName;
    private String specificationId;
    /**
     * Nothing here ties this value id to specificationId; whoever fills the bean must keep them
     * consistent.
     */
    private String specificationValueId;
    private String specificationValueName;

    public String getSpecificationName() {
        return specificationName;
    }

    public String getSpecificationId() {
        return specificationId;
    }

    public void setSpecificationId(String pSpecificationId) {
        specificationId = pSpecificationId;
    }

    public void setSpecificationName(String pSpecificationName) {
        specificationName = pSpecificationName;
    }

    public String getSpecificationValueId() {
        return specificationValueId;
    }

    public void setSpecificationValueId(String pSpecificationValueId) {
        specificationValueId = pSpecificationValueId;
    }

    public String getSpecificationValueName() {
        return specificationValueName;
    }

    public void setSpecificationValueName(String pSpecificationValueName) {
        specificationValueName = pSpecificationValueName;
    }

    @Override
    public String toString() {
        return "SpecificationItem{" +
                "specificationName='" + specificationName + '\'' +
                ", specificationId='" + specificationId + '\'' +
                ", specificationValueId='" + specificationValueId + '\'' +
                ", specificationValueName='" + specificationValueName + '\'' +
                '}';
    }
}
