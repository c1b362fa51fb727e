/*
 * Holds mood data as plain public fields that Java serialization can write out as a whole. The
 * outer object carries paging fields (total_page, has_more), a single feeling_info, a list of
 * items and a comment list. Each MoodItem carries its own image and comment lists. The inner
 * classes are non-static, so each instance holds a reference to its enclosing MoodData, which is
 * Serializable too.
 */
package com.galvebex.ui.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 心情数据
 */

public class MoodData implements Serializable {
    public int total_page;
    public List<Mood> comment_list;
    public MoodItem feeling_info;
    public List<MoodItem> lists;
    public boolean has_more;
    public class MoodItem implements Serializable {
        /**
         * Counts and times such as admire_num and left_time are kept as Strings and are not parsed
         * here.
         */
        public String feeling_id, add_time, content, url, account_id, nickname, avatar_url, bgcolor_value,
                admire_num, comment_num, left_time, total_time, now_time;

        public boolean is_self, allow_comment;
        public boolean isCollected;//是否点赞
        public ArrayList<MoodImg> image_list;
        public List<Mood> comment_list;

        /**
         * Prints every field of the item. Its lists print through the element types' toString,
         * which Mood and MoodImg do not override.
         */
        @Override
        public String toString() {
            return "MoodItem{" +
                    "feeling_id='" + feeling_id + '\'' +
                    ", add_time='" + add_time + '\'' +
                    ", content='" + content + '\'' +
                    ", admire_num='" + admire_num + '\'' +
                    ", comment_num='" + comment_num + '\'' +
                    ", url='" + url + '\'' +
                    ", allow_comment=" + allow_comment +
                    ", account_id='" + account_id + '\'' +
                    ", isCollected=" + isCollected +
                    ", nickname='" + nickname + '\'' +
                    ", avatar_url='" + avatar_url + '\'' +
                    ", bgcolor_value='" + bgcolor_value + '\'' +
                    ", image_list=" + image_list +
                    ", comment_list=" + comment_list +
                    ", left_time='" + left_time + '\'' +
                    ", total_time='" + total_time + '\'' +
                    ", is_self=" + is_self +
                    ", now_time='" + now_time + '\'' +
                    '}';
        }
    }

    public class Mood implements Serializable {
        /**
         * One comment: the sender and recipient ids and nicknames, with add_time_text held next to
         * add_time.
         */
        public String id, add_time, content, from_id, from_nickname, to_id, to_nickname,add_time_text;
    }

    public class MoodImg implements Serializable {
        public String image_id, url, url2;
    }
}
