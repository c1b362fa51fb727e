/*
 * Holds a single key string and, unlike its neighbours, no inherited error.
 */
package com.galvebex.module.cart;

// 只有一个评论键对应一个字段
public class OrderEvaluateEntity {
    public String key;

}
