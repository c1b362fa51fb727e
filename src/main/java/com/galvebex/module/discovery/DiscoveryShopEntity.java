/*
 * Combines a shop list with an EntranceInfo from the adapter package and a banner URL string; all
 * three start null.
 */
package com.galvebex.module.discovery;

import com.galvebex.adapter.discovery.EntranceInfo;
import com.galvebex.module.BaseModule;

import java.util.List;

/**
 * 逛逛
 */

public class DiscoveryShopEntity extends BaseModule {
    public List<DiscoveryShop> store_list;
    public EntranceInfo entranceInfo;
    public String activity_banner_url;
}
