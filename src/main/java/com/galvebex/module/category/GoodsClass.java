/*
 * Flat goods-class record with display text and metadata; every field, including ids, gc_sort and
 * commis_rate, is a String, so ordering by gc_sort needs parsing first.
 */
package com.galvebex.module.category;

public class GoodsClass {
    public String gc_id;
    public String type_id;
    public String gc_name;
    public String type_name;
    public String gc_parent_id;
    public String commis_rate;
    public String gc_sort;
    public String gc_virtual;
    public String gc_title;
    public String gc_keywords;
    public String gc_description;
    public String image;
    public String text;
    public String show_type;
}
