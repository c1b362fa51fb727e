/*
 * Member profile data with the inherited error. Numbers come in mixed types: available_points,
 * commission_points and shop_points are doubles, and user_level and qualification are ints. fee,
 * surplus_fee, wait_help_points and total_help_points are Strings that need parsing before
 * arithmetic.
 */
package com.galvebex.module;

import java.util.List;

public class HelpUserInfo extends BaseModule
{
    //需要交的会费
    public String fee;
    public String member_id;
    public int qualification;
    // 个人积分
    public double available_points;
    // 用户等级
    public int user_level;
    /**
     * Both card images and card_id are plain Strings.
     */
    public String card_img_face;
    public String card_img_other;
    public String card_id;
    //培训时间,id
    public List<RoleValue> role;
    public String user_name;
    public double commission_points;
    //我的推荐人id
    public String recommend_member_id;
    //我的推荐人昵称
    public String recommend_member;
    // 待产积分
    public String wait_help_points;
    // 积分
    public String total_help_points;
    public String vip5_member_id;
    public String address_info;
    public String open_store;
    public String store_ewm_hash;
    public String register_time;
    // 省份
    public String province;
    // 市
    public String city;
    //区
    public String district;
    //消费积分，申请提现扣除积分
    public double shop_points;
    //剩下需要交的会费
    public String surplus_fee;
}
