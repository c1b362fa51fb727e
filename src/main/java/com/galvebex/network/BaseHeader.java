/*
 * Shared header fields: page total, hasmore flag, code, message and error code.
 */
package com.galvebex.network;

import java.io.Serializable;

public class BaseHeader implements Serializable {
    public int page_total;
    public boolean hasmore;
    public String code;
    public String msg;
    public String error_code;
}
