/*
 * One selectable reason for an after-sale request, an id and its text.
 */
package com.galvebex.module.cart.aftermarket;

/**
 * 售后申请 - 申请原因
 */

public class AfterMarketReason {
    public String reason_id;
    public String reason_info;


    /**
     * Builds debug text such as AfterMarketReason{reason_id='3', reason_info='x'}; a null field
     * prints as null.
     */
    @Override
    public String toString() {
        return "AfterMarketReason{" +
                "reason_id='" + reason_id + '\'' +
                ", reason_info='" + reason_info + '\'' +
                '}';
    }
}
