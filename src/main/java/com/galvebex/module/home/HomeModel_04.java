/*
 * Same shape as HomeModel_02: a title, two rectangle slots and a square slot, each with type,
 * image and data.
 */
package com.galvebex.module.home;

public class HomeModel_04 {
    public String title;
    public String rectangle1_type;
    public String rectangle1_image;
    public String rectangle1_data;
    public String rectangle2_type;
    public String rectangle2_image;
    public String rectangle2_data;
    public String square_type;
    public String square_image;
    public String square_data;

}
