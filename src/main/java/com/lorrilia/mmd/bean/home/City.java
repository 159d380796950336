package com.lorrilia.mmd.bean.home;

import java.io.Serializable;

/**
 * A city of the city picker: its name and its pinyin (the picker sorts and groups by the pinyin's
 * first letter).
 */
public class City implements Serializable {

    private String name;
    private String pinyin;

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
