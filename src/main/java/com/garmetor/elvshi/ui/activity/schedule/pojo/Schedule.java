/*
 * Serializable schedule entry, either local (CalendarId 0) or tied to a system calendar event,
 * holding title, times, place, reminder, people and case fields. inSchedule decides whether the
 * entry covers a given date. When Gson parses Des, it reads it through MakeAdapter.
 */
package com.garmetor.elvshi.ui.activity.schedule.pojo;

import com.google.gson.annotations.JsonAdapter;
import com.garmetor.elvshi.adapter.MakeAdapter;

import java.io.Serializable;

public class Schedule implements Serializable {

    /**
     * 系统日历事件ID
     */
    public long CalendarId;

    public int RemindDate;

    public String RemindTime;

    /**
     * 日程ID
     */
    public int ID;

    /**
     * 内容
     */
    public String Title = "测试测试";

    /**
     * 开始日期
     */
    public String BegTime = "05-06";

    /**
     * 结束日期
     */
    public String EndTime = "05-07";

    /**
     * 地点
     */
    public String Address;

    /**
     * 是否提醒
     */
    public int Wtr;

    /**
     * 相关案件
     */
    public String CaseId;

    /**
     * 督办人
     */
    public String V1;

    /**
     * 督办人姓名
     */
    public String V1Txt;

    /**
     * 创建人ID
     */
    public String V2;

    /**
     * 创建人姓名
     */
    public String V2Txt;

    /**
     * 全天
     */
    public int AllDay;

    /**
     * 是否审核通过
     */
    public int OpenStat;

    /**
     * 相关人员id
     */
    public String UsersList;

    /**
     * 相关人员名称
     */
    public String UserListTxt;

    /**
     * 内容
     */
    @JsonAdapter(MakeAdapter.class)
    public String Des;

    /**
     * 创建人ID
     */
    public int Uid;

    /**
     * 添加时间
     */
    public String Addtime;

    /**
     * 时间冲突标示
     */
    public int displayColor;

    /**
     * Compares the first 10 characters of BegTime and EndTime with the date formatted as
     * %d-%02d-%02d. The string comparison only orders correctly when both sides share that
     * zero-padded layout, so stored times must start with such a date, and month must use the same
     * numbering. For example, month 3 and day 7 give y-03-07, which a local event from y-03-01 to
     * y-03-07 covers.
     */
    public boolean inSchedule(int year, int month, Day day) {

        String begDate = BegTime.substring(0, 10);
        String endDate = EndTime.substring(0, 10);

        String dayStr = String.format("%d-%02d-%02d", year, month, day.day);

        if (this.CalendarId == 0) {
            // 本地事件
            return begDate.compareTo(dayStr) <= 0
                    && endDate.compareTo(dayStr) >= 0;
        } else {
            // All-day system calendar events treat the end date as exclusive: one ending on
            // y-03-08 covers days up to y-03-07 only. The other branches include the end date.
            if (this.AllDay == 0) {
                // 非全天
                return begDate.compareTo(dayStr) <= 0
                        && endDate.compareTo(dayStr) >= 0;
            } else {
                // 全天事件，结束日期要之后
                return begDate.compareTo(dayStr) <= 0
                        && endDate.compareTo(dayStr) > 0;
            }
        }
    }
}
