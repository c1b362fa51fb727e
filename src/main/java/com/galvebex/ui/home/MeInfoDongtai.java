package com.galvebex.ui.home;

import java.util.List;

public class MeInfoDongtai {
    public boolean has_more;
    public int total_page;
    public List<MeDongtai> lists;
    public class MeDongtai{
        public String feeling_id;
        public String nickname;
        public String avatar_url;
        public String content;
        public String bgcolor_value;
        public boolean allow_comment;
        public String account_id;
        public String add_time;
        public String admire_num;
        public int total_time;
        public int left_time;
        public boolean isCollected;
        public String comment_num;
    }
}
