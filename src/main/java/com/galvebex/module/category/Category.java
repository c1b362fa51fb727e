/*
 * Serializable category record; only categoryParent is numeric (a long, defaulting to 0), and
 * every other field is a String.
 */
package com.galvebex.module.category;

import java.io.Serializable;

/**
 * 商城分类
 */

public class Category implements Serializable {
    public String categoryId;
    public String categoryImage;
    public String categoryName;
    public long categoryParent;
    public String categoryParentName;
    public String bannerUrl;
}
