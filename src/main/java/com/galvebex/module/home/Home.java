/*
 * Home section with a title, a subtitle, three rectangle slots and one square slot. Each slot is a
 * type, image and data triple held as strings.
 */
package com.galvebex.module.home;

public class Home {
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
