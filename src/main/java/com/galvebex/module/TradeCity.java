/*
 * City record with public fields plus getter and setter pairs. Every field is public, so the
 * accessors are optional, and both paths change the same value.
 */
package com.galvebex.module;

public class TradeCity {
    /**
     * city has a setter but no getter, so read it as a field.
     */
    public String city;
    /**
     * The accessors named TradeCityid read and write the field tradeCityId.
     */
    public String getTradeCityid() {
        return tradeCityId;
    }

    public void setTradeCityid(String tradeCityid) {
        this.tradeCityId = tradeCityid;
    }

    public String getTradeCityAddress() {
        return tradeCityAddress;
    }

    public void setTradeCityAddress(String tradeCityAddress) {
        this.tradeCityAddress = tradeCityAddress;
    }

    public String getTradeCityName() {
        return tradeCityName;
    }

    public void setTradeCityName(String tradeCityName) {
        this.tradeCityName = tradeCityName;
    }

    public String tradeCityId;
    /*
    二级地址.省份
     */
    public String tradeCityAddress;
    /*
    三级地址.城市
     */
    public String tradeCityName;
    /*
    拼音首字母
     */
    public String pinyin;

    public void setCity(String city) {
        this.city = city;
    }


    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * Prints all five fields with city last, each quoted; a null prints as 'null'.
     */
    @Override
    public String toString() {
        return "TradeCity{" +
                "tradeCityId='" + tradeCityId + '\'' +
                ", tradeCityAddress='" + tradeCityAddress + '\'' +
                ", tradeCityName='" + tradeCityName + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}
