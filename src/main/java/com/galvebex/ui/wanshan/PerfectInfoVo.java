/*
 * Profile-completion data: a nickname plus lists of background colour and avatar choices, each
 * with its id.
 */
package com.galvebex.ui.wanshan;

import java.util.List;

/**
 *  完善资料Vo
 */
public class PerfectInfoVo {
    public String nickname;
    public List<BgColor> bgcolor;
    public List<Avatar> avatar;

    public class BgColor {
        public String bgcolor_id;
        public String value;
    }

    public class Avatar {
        public String url;
        public String avatar_id;
    }
}
