/*
 * Single titled entry: an image with its type and data strings.
 */
package com.galvebex.module.home;

public class HomeModel_01 {
    public String title;
    public String image;
    public String type;
    public String data;
}
