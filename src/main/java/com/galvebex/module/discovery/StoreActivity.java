/*
 * Holds one xianshi promotion: its store, owner, title and time span. Times appear twice, as
 * start_time/end_time and as their _text forms, and state and editable are Strings, so callers
 * compare them as text.
 */
package com.galvebex.module.discovery;

public class StoreActivity {
    public String xianshi_id;
    public String member_name;
    public String member_id;
    public String store_name;
    public String store_id;
    public String xianshi_name;
    public String xianshi_title;
    public String xianshi_explain;
    public String quota_id;
    public String start_time;
    public String end_time;
    public String start_time_text;
    public String end_time_text;
    public String lower_limit;
    public String xianshi_state_text;
    public String state;
    public String editable;


}
