/*
 * Leaf goods class that also carries its parent's name and numeric parent id.
 */
package com.galvebex.module.category;

public class GoodsClass3 {
    public String gc_id;
    public String gc_name;
    public String categoryImage;
    public String gcParentName;
    public long gcParentId;


    /**
     * Lists four fields only; gcParentId is left out, so two entries that differ only by parent id
     * print the same text.
     */
    @Override
    public String toString() {
        return "GoodsClass3{" +
                "gc_id='" + gc_id + '\'' +
                ", gc_name='" + gc_name + '\'' +
                ", categoryImage='" + categoryImage + '\'' +
                ", gcParentName='" + gcParentName + '\'' +
                '}';
    }
}
