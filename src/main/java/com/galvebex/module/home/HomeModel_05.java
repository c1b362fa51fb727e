/*
 * Same fields as Home: title, subtitle, three rectangle slots and a square slot, each slot a type,
 * image and data string.
 */
package com.galvebex.module.home;

public class HomeModel_05 {
    public String title;
    public String stitle;
    public String rectangle1_type;
    public String rectangle1_image;
    public String rectangle1_data;
    public String rectangle2_type;
    public String rectangle2_image;
    public String rectangle2_data;

    public String rectangle3_type;
    public String rectangle3_image;
    public String rectangle3_data;
    public String square_type;
    public String square_image;
    public String square_data;
}
