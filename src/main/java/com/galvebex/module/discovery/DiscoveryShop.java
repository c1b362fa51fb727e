/*
 * Serializable shop summary with contact, location and sales fields. The lon, lat and juli values
 * are Strings, as are the sales and collect counts, so any sort by distance or number, or any map
 * use, must parse them first. zhuying is a list of strings that starts null.
 */
package com.galvebex.module.discovery;

import java.io.Serializable;
import java.util.List;

/**
 * 发现店铺
 */

public class DiscoveryShop implements Serializable {
    public String store_id;
    public String store_name;
    public String member_id;
    public String grade_id;
    public String kefu_mobile;
    public String store_avatar;
    public String store_avatar_url;
    public String store_logo;
    public String store_sales;
    public String store_collect;
    public String juli;
    public String lon;
    public String lat;
    public String store_address_base;
    public String store_address_ext;
    public String store_address;
    public String store_area_info;
    public List<String> zhuying;
    public String introduction;
    public String goods_countpublic;
}
