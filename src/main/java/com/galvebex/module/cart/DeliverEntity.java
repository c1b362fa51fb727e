/*
 * Serializable shipping-tracking result: carrier name, tracking code and a list of text lines.
 */
package com.galvebex.module.cart;

import com.galvebex.module.BaseModule;

import java.io.Serializable;
import java.util.List;

/**
 * 物流信息
 */
public class DeliverEntity extends BaseModule implements Serializable
{
    public String express_name;
    public String shipping_code;
    public List<String> deliver_info;

    /**
     * The list prints through its own toString, for example [a, b]; a null list prints as null.
     */
    @Override
    public String toString() {
        return "DeliverEntity{" +
                "express_name='" + express_name + '\'' +
                ", shipping_code='" + shipping_code + '\'' +
                ", deliver_info=" + deliver_info +
                '}';
    }
}
