/*
 * One banner slide, as used in StoreInfo.mb_sliders; all five fields are Strings.
 */
package com.galvebex.module.discovery;

public class StoreBanner {
    public String img;
    public String type;
    public String link;
    public String linkType;
    public String imgUrl;
}
