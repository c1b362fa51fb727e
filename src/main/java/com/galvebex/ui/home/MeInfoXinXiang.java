package com.galvebex.ui.home;

public class MeInfoXinXiang {
    public String mail_id;
    public String add_time;
    public String arrival_time;
    public String content;
    public String state;
    public String type;
    public String writer_name;
    public String writer_id;
    public String transfer_state;
    public String reply_state;
    public String reply_id;
}
