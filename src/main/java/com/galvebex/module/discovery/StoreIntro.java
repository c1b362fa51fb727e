/*
 * Store introduction details. grade_id is an int here, defaulting to 0, unlike the String grade_id
 * in StoreInfo and DiscoveryShop; store_credit reuses StoreEntity from the product package, and
 * lng and lat are Strings.
 */
package com.galvebex.module.discovery;

import com.galvebex.module.product.priducts.StoreEntity;

public class StoreIntro {
    public String store_id;
    public String store_name;
    public String store_address;
    public String store_avatar;
    public int grade_id;
    public String grade_name;
    public String store_phone;
    public StoreEntity store_credit;
    public String store_company_name;
    public String area_info;
    public String store_time_text;
    public String store_collect;
    public String lng;
    public String lat;
}
