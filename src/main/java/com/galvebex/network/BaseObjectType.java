/*
 * Adds a generic datas payload to BaseHeader. getObject returns it as is, and toString prints only
 * that payload, labelled api_data.
 */
package com.galvebex.network;

public class BaseObjectType<T> extends BaseHeader {
    public T datas;

    public T getObject() {
        return datas;
    }

    @Override
    public String toString() {
        return "BaseObjectType{" +
                "api_data=" + datas +
                '}';
    }
}
