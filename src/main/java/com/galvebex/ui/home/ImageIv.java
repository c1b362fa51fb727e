package com.galvebex.ui.home;

import java.io.Serializable;

public class ImageIv implements Serializable {

    public String url;
    public String url2;
    public String url3;

//    1、首页列表用 url{230*230}
//2、我的动态列表用 url和 url2
//3、发布心情用 url2{200*200}，点击查看大图用 url{400*400}

    public String min_value;
    /**
     * min_value and max_value, like delivery_id, are plain strings as the server sends them; no
     * range is enforced here.
     */
    public String max_value;

    public String delivery_id;//送货方式 0  卖家包邮   1 买家自己
    public String name;
}
