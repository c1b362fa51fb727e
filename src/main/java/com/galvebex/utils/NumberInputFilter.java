/*
 * Limits how many digits may follow the decimal point in a text field, using DECIMAL_DIGITS (2
 * unless setDecimalDigits changes it). filter returns source to accept the typed text or an empty
 * string to reject it. It decides from the current field text in dest and the insertion position
 * dstart.
 */
package com.galvebex.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 作用：限制输入框中小数点后的位数
 */

public class NumberInputFilter implements InputFilter {
    public int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String s = dest.toString();
        // With zero decimals, the only rule is that a field holding just 0 accepts nothing more.
        if((DECIMAL_DIGITS==0)){
            //已输入0时不能再输入
            if(TextUtils.equals("0",s)){
                source = "";
            }
        }else {
            // An empty field accepts any first input. A leading dot passes through the later
            // branches and is accepted too.
            if (TextUtils.isEmpty(s)&&!TextUtils.equals(source,".")) {
                // do nothing.
            }else {
                if(TextUtils.equals("0",dest.toString())){
                    if(!TextUtils.equals(source,".")){//0只能输入.
                        source = "";
                    }
                }else {
                    if (s.contains(".")) {
                        //get the location of dot
                        int index = s.indexOf(".");
                        if (index < s.length()-1) {
                            String judgeStr = s.substring(index + 1);
                            int canEditCount = judgeStr.length() - DECIMAL_DIGITS;
                            // Example with 2 decimals: field 3.14 has its dot at index 1 and two
                            // digits after it. Typing at the end (dstart 4) is rejected, while
                            // typing before the dot (dstart 0) is accepted.
                            if (canEditCount >= 0 && dstart > index) {//当输入位数大于规定位数时，将输入设置为空
                                source = "";
                            }
                        } else {
                            return source;
                        }
                    }
                }
            }
        }
        return source;
    }

    //如果要设置小数点保留几位数需要就在上面DECIMAL_DIGITS变量修改数字
    //并在调用setFilters处setDecimalDigits()
    public void setDecimalDigits(int decimalDigits) {
        DECIMAL_DIGITS = decimalDigits;
    }

}
