/*
 * Brand entry with id, picture and name, all held as text.
 */
package com.galvebex.module.category;

public class RecommendClass {
    public String brand_id;
    public String brand_pic;
    public String brand_name;
}
