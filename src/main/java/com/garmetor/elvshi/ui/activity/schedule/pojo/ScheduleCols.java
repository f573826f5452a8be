/*
 * Holds a schedule column's ID fields, title, sort value and selected user names, with Children
 * nesting further columns into a tree. toString returns Title.
 */
package com.garmetor.elvshi.ui.activity.schedule.pojo;

public class ScheduleCols {

    public String Fid;

    public String ID;

    public String Title;

    /**
     * 选择的人员名称
     */
    public String SelectUsers;

    /**
     * 下级栏目
     */
    public ScheduleCols[] Children;

    public String Sort;

    @Override
    public String toString() {
        return this.Title;
    }
}
