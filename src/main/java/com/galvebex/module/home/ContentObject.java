/*
 * One content block of a home section. An instance can fill either the three rectangle slots plus
 * a square slot, or the single type, image, data and title group, since both sets of fields live
 * on the same class.
 */
package com.galvebex.module.home;

public class ContentObject {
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

    
    public String type;
    public String image;
    public String data;
    public String title;

}
