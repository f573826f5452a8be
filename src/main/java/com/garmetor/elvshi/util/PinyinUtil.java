package com.garmetor.elvshi.util;

import java.util.Locale;

/**
 * Index letters for pinyin-sorted lists.
 */
public class PinyinUtil {

    /**
     * The upper-case first letter of a pinyin text, or "#" when it doesn't start with a letter
     * (the list's own rows, such as 定位 and 热门, sort under "#").
     */
    public static String getFirstLetter(String pinyin) {
        if (pinyin == null || pinyin.length() == 0) {
            return "#";
        }
        String first = pinyin.substring(0, 1).toUpperCase(Locale.US);
        return first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : "#";
    }
}
