/*
 * Home section picked out by key, with a title and a list of ContentObject blocks.
 */
package com.galvebex.module.home;

import java.util.List;

public class HomeOther {
    public String key;
    public List<ContentObject> content;
    public String title;

}
