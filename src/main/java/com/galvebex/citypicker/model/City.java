/*
 * Plain holder for one pickable city: an id, a display name and its pinyin, each read and written
 * only through its getter and setter, with no checks.
 */
package com.galvebex.citypicker.model;

/**
 * 城市选择列表的一项：地区编号、名称和名称的拼音（按拼音首字母排序和索引）。
 */
public class City {
    private String id;
    private String name;
    private String pinyin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
