/*
 * Adds a private generic list payload to BaseHeader, exposed through getList and getSize.
 */
package com.galvebex.network;

import java.util.List;

public class BaseSequenceType<T> extends BaseHeader {

    private List<T> datas;

    public List<T> getList() {
        return datas;
    }

    /**
     * Returns 0 when the list is null, so the size can be read without a null check, though
     * getList itself can still return null.
     */
    public int getSize() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public String toString() {
        return "BaseSequenceType{" +
                "datas=" + datas +
                '}';
    }
}
