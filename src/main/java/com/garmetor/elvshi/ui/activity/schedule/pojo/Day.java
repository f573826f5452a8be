/*
 * Represents one calendar cell. The constructor copies the day of month and weekday from a
 * Calendar, keeps the caller's compare value and formats a lunar date string, and addSchedule
 * collects the schedules placed on that day.
 */
package com.garmetor.elvshi.ui.activity.schedule.pojo;

import com.garmetor.elvshi.util.LunarDateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Day {

    /**
     * Leaves day at 0 and every other field at its default.
     */
    public Day() {
        this.day = 0;
    }

    public Day(Calendar calendar, int compare) {

        this.day = calendar.get(Calendar.DATE);
        this.week = calendar.get(Calendar.DAY_OF_WEEK);
        this.compare = compare;
        this.luli = new LunarDateFormatter().format(calendar.getTime());
    }

    public void addSchedule(Schedule schedule) {
        // events stays null until the first schedule is added, so readers must handle null for a
        // day with no schedules.
        if (events == null) {
            events = new ArrayList<Schedule>();
        }
        events.add(schedule);
    }

    /**
     * 对比界面日期差异
     */
    public int compare;

    /*
     * 日
     */
    public int day;

    /**
     * 农历日期
     */
    public String luli;

    /**
     * 周几
     */
    public int week;

    /**
     * 日程列表
     */
    public List<Schedule> events;
}
