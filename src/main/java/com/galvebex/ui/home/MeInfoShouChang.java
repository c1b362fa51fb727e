package com.galvebex.ui.home;

import java.util.List;

public class MeInfoShouChang {
    public boolean has_more;
    public int total_page;
    public List<MeShouChang> lists;
    public class MeShouChang{
        public String feeling_id;
        public boolean is_delete;
        public String abstrct;
        public String nickname;
    }
}
