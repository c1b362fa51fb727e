/*
 * Holds a product's specification keys and the list of valid value combinations. It answers
 * whether a combination, after one newly picked value is swapped in, matches one of them. Matching
 * compares sorted value-id arrays, so item order within a combination does not matter.
 */
package com.galvebex.dialog.product;

import com.galvebex.module.product.priducts.SpecificationItem;
import com.galvebex.module.product.priducts.SpecificationKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商品的规格key及各规格组合
 */
public class ProductSpecification {
    private List<SpecificationKey> keys;
    private List<Specification> specificationValues;

    public List<SpecificationKey> getKeys() {
        return keys;
    }

    public void setKeys(List<SpecificationKey> pKeys) {
        keys = pKeys;
    }

    public void setSpecificationValues(List<Specification> pSpecificationValues) {
        specificationValues = pSpecificationValues;
    }

    public List<Specification> getSpecificationValues() {
        return specificationValues;
    }

    /**
     * 生产新的规格值集合
     */
    public static List<SpecificationItem> createSpecificationArray(List<SpecificationItem> items, SpecificationItem newItem) {
        // The output keeps the input size and order; an item is replaced only when its specId
        // matches, so a newItem with an unmatched specId is dropped, not appended.
        List<SpecificationItem> arrays = new ArrayList<SpecificationItem>();
        for (SpecificationItem item : items) {

            if (item.specId == newItem.specId) {
                arrays.add(newItem);
            } else {
                arrays.add(item);
            }
        }

        return arrays;
    }

    /**
     * 用newItem替换同规格的值后，检查该规格组合是否存在
     */
    public Specification checkExist(List<SpecificationItem> items, SpecificationItem newItem) {
        List<SpecificationItem> arrays = new ArrayList<SpecificationItem>();
        for (SpecificationItem item : items) {
            // A null newItem skips replacement, so the current selection is checked unchanged.
            if (newItem != null && item.specId == newItem.specId) {
                arrays.add(newItem);
            } else {
                arrays.add(item);
            }
        }
        // Requires setSpecificationValues first. Returns the first entity whose value ids match,
        // or null when none do; for example, entity ids [b, a] and picked ids [a, b] both sort to
        // [a, b] and match.
        for (Specification entity : specificationValues) {
            if (equats(entity.getItems(), arrays)) {
                return entity;
            }
        }
        return null;
    }

    private boolean equats(List<SpecificationItem> items1, List<SpecificationItem> items2) {

        return Arrays.equals(Specification.getIds(items1), Specification.getIds(items2));
    }
}
