/*
 * Holds one record's values in public, mutable fields with no methods, so callers read and assign
 * each field directly.
 */
package com.garmetor.elvshi.ui.activity.other.pojo;

public class TuiFei {

    public String Addtime;
    public int Uid;
    public int ID;
    public String CaseId;
    public int Stat;
    public double Price;
    public String FilePath;
    public String StatName;
    public String CustName;
    public String STime;
    public String CaseIdTxt;
    public String UName;
    public String Des;
}
