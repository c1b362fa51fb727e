/*
 * Four public string fields named img, title, desc and url, with no behaviour.
 */
package com.galvebex.module.me;

public class ShareLinks {
    public String img;
    public String title;
    public String desc;
    public String url;
}
