/*
 * Store header data with banner slides in mb_sliders. is_favorate is a boolean that defaults to
 * false, while is_own_shop and the counts are Strings that callers must parse or compare as text.
 */
package com.galvebex.module.discovery;

import java.util.List;

public class StoreInfo {
    public String store_id;
    public String member_id;
    public String store_name;
    public String store_avatar;
    public String grade_id;
    public String store_collect;
    public String mb_title_img;
    public List<StoreBanner> mb_sliders;
    public String grade_name;
    public String store_credit_text;
    public boolean is_favorate;
    public String node_chat;
    public String is_own_shop;
    public String goods_count;
    public String store_qq;
}
