/*
 * Holds the single content string that AboutActivity renders as HTML.
 */
package com.galvebex.ui;

public class DocumentVo {
    public String content ;

}
