/*
 * Server tag list; each entry has an id, a name and a local isSelect flag that SampleImageAdapter
 * toggles.
 */
package com.galvebex.ui.wanshan;

import java.util.List;

/**
 *  标签Vo
 */
public class TagVo {
    public List<TagInfo> tag_list;

    public class TagInfo{
        public String tag_id;
        public String tag_name;
        public boolean isSelect=false;
    }
}
