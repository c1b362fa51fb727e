package com.galvebex.module;

/**
 * All values are strings; val has to be parsed before it is compared as a level number.
 */
public class Level
{
    //等级名称
    public String name;
    //等级编码
    public String val;
    //每天对应行业资金池提成
    public String day_limit;
    //每年对应国家资金池提成
    public String year_limit;
}
