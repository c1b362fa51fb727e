/*
 * Plain holder for a content string and a list of account entries, each with an avatar, sex, a
 * message flag and a colour.
 */
package com.galvebex.dialog;

import java.util.List;

public class AccountVo {

    public String content;
    public List<AccountInfo> account_list;
    public class AccountInfo{
        public String account_id;
        public String avatar_url;
        public String sex;
        public boolean have_message;
        public String bgcolor_value;
    }
}
