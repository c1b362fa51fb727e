package com.galvebex.ui.home;

public class MeInfoIndex {
    public MeInfo conf;
    public class MeInfo{
        public String account_id;
        public String nickname;
        public String sex;
        public String bgimage_url;
        public String bgimage2_url;
        public String bgcolor_value;
        public String avatar_url;
        public String can_write;
        public String shock;
        public String sounds;
        public String push_message;
        public String have_message;
    }
}
