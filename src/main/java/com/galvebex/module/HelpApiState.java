package com.galvebex.module;

/**
 * Each flag is a string state compared against text such as "1"; a missing field stays null, so
 * compare with the literal first.
 */
public class HelpApiState
{
    //是否开放新用户注册,1正常
    public String recharge_state;
    //给星级会员开单权限：0：不开放 1：正常开放 +  执行人生页面， 群众可以看到功能不加锁）
    //3:隐身，都看不到
    public String recharge1_state;
    //是否开放删除动弹,1正常
    public String recharge2_state;
    //是否开放登入",1正常
    public String recharge3_state;
    //是否开放健康家园的服务,1正常
    public String recharge4_state;
    //是否开放正常商城的服务,1正常
    public String recharge5_state;
    //是否开放二手商铺,1正常
    public String recharge6_state;
    //是否开放养牛交易（暂定）,1正常
    public String recharge7_state;
}
