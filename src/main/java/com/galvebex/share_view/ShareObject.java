package com.galvebex.share_view;

/**
 * 分享内容：标题、描述、链接和图片地址。
 */
public class ShareObject {
    public String title;
    public String desc;
    public String url;
    /**
     * Address of the picture; the system share sheet gets text only, so it is not sent.
     */
    public String img;

    /**
     * Any field may be null or empty. ShareSdk leaves empty desc and url out of the text.
     */
    public ShareObject(String title, String desc, String url, String img) {
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.img = img;
    }
}
