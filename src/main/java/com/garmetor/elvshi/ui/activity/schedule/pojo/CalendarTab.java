/*
 * Plain data holder for one system calendar: its ID, account, display name and color.
 */
package com.garmetor.elvshi.ui.activity.schedule.pojo;

/**
 * 系统日历栏目
 */
public class CalendarTab {

    public long calID;

    /**
     * 账户
     */
    public String accountName;

    /**
     * 显示名称
     */
    public String displayName;

    /**
     * 颜色
     */
    public int color;

}
