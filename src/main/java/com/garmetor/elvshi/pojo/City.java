package com.garmetor.elvshi.pojo;

/**
 * A city of the city picker, with the pinyin its list is sorted and indexed by.
 */
public class City {
    private final String name;
    private final String pinyin;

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
