package com.garmetor.elvshi.util;

import android.icu.util.ChineseCalendar;

import java.util.Date;

/**
 * Formats a date as its label in the Chinese lunar calendar, as a month grid shows it under the
 * day number: the lunar day ("初二", "十五", "廿九", "三十"), or on the first day of a lunar month
 * the month's name ("正月", "闰四月", "冬月", "腊月").
 */
public class LunarDateFormatter {

    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] TENS = {"初", "十", "廿", "三"};

    /**
     * The lunar label of the date (in the device's time zone).
     */
    public String format(Date date) {
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTime(date);
        int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        if (day == 1) {
            String month = MONTHS[lunar.get(ChineseCalendar.MONTH)];
            return lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + month : month;
        }
        return dayName(day);
    }

    /**
     * 初一..初十, 十一..十九, 二十, 廿一..廿九, 三十.
     */
    static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return TENS[day / 10] + DIGITS[(day - 1) % 10];
    }
}
