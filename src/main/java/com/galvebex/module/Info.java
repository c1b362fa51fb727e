package com.galvebex.module;

// 信息
public class Info {
    // 标题
    public String title;
    // 地址
    public String url;
}
