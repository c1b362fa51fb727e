/*
 * Serializable holder of seven public string fields with no logic, so an instance can be written
 * with Java serialization.
 */
package com.galvebex.wxapi;

import java.io.Serializable;

public class WXEntity implements Serializable {
	    public String sign;
	    public String timestamp;
	    public String partnerid;
	    public String prepayid;
	    public String noncestr;
	    public String appid;
	    public String packages;
}
