package com.galvebex.module;

/**
 * A response for an uploaded or listed image; both file_url and url hold links.
 */
public class NetWorkImages extends BaseModule{
    // 图片id
    public String file_id;
    // 图片原名称
    public String origin_file_name;
    // 图片名称
    public String file_name;
    // 图片连接
    public String file_url;
    //图片等级
    public String pic;
    //图片链接
    public String url;
    //图片编号
    public String image_id;
}
