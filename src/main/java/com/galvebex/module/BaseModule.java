/*
 * Base for result types, so each subclass here inherits the public error string.
 */
package com.galvebex.module;

public class BaseModule
{
    /**
     * 此次请求数据错误
     */
    public String error;
  
}
