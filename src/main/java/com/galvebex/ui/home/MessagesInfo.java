package com.galvebex.ui.home;

import java.util.List;

public class MessagesInfo {
    public boolean has_more;
    public List<Messageis> lists;
    public class Messageis{
        public String message_id;
        public String target_id;
        public String type;
        public String content_prefix;
        public String content_body;
    }
}
