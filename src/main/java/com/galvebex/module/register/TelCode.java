/*
 * Holds captcha_id, sms_time and full_path strings on top of BaseModule's members.
 */
package com.galvebex.module.register;

import com.galvebex.module.BaseModule;

public class TelCode extends BaseModule {

    public String captcha_id;
    public String sms_time;
    public String full_path;
}
