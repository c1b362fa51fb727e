/*
 * String-only record for one store rating entry: text, credit, percent and two percent display
 * strings. toString prints all five fields quoted.
 */
package com.galvebex.module.product.priducts;

public class StoreDesccredit {
    public String text;
    public String credit;
    public String percent;
    public String percent_class;
    public String percent_text;

    @Override
    public String toString() {
        return "StoreDesccredit{" +
                "text='" + text + '\'' +
                ", credit='" + credit + '\'' +
                ", percent='" + percent + '\'' +
                ", percent_class='" + percent_class + '\'' +
                ", percent_text='" + percent_text + '\'' +
                '}';
    }
}
