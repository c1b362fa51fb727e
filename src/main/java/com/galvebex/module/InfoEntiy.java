package com.galvebex.module;

import java.util.List;

// 资讯
public class InfoEntiy extends BaseModule {
    // 辅助字段
    public String more;
    // 列表
    public List<Info> article_list;
}
