/*
 * Minimal record of an int ID, a Make string and an int Stat.
 */
package com.garmetor.elvshi.pojo;

public class TaskInfo {
    public int ID;
    public String Make;
    public int Stat;
}
