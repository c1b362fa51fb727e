/*
 * Activity data: banner, title, description and goods list. It also extends BaseModule, so error
 * exists at both levels.
 */
package com.galvebex.module.baokuan_shangpin;

import com.galvebex.module.BaseModule;

import java.util.List;

public class BaoKuanObject extends BaseModule
{
    /**
     * 广告连接图片
     */
    public String activity_banner_url;
    public String activity_desc;
    public List<BaoKuanGoods> activity_goods_list;
    public String activity_title;

}
