/*
 * Settings result holding four Level lists and numeric rates and limits as doubles. It also has
 * helpcenter_minfee as a String and a nested HelpApiState of feature switches.
 */
package com.galvebex.module;

import java.util.List;

public class HelpSetting extends BaseModule
{
    public String helpcenter_minfee;
    public List<Level> order_type;
    public List<Level> up_level;
    public List<Level> user_level;
    public List<Level> role;
    public double helpcenter_proportion;
    public double helpcenter_points_to_shoppredeposit;
    public double helpcenter_shop_tointegral;
    public double helpcenter_tomoney;
    public double helpcenter_tointegral;
    public double helpcenter_minmoney;
    public double helpcenter_shop_tomoney;
    /**
     * Held as a double, while the HelpApiState switches are Strings.
     */
    public double helpcenter_state;
    public HelpApiState helpcenter_api_state;
}
