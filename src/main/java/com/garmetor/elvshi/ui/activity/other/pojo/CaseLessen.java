/*
 * Holds one record's values in public, mutable fields with no methods, so callers read and assign
 * them directly.
 */
package com.garmetor.elvshi.ui.activity.other.pojo;

public class CaseLessen {

    public String Addtime;
    public String Des;
    public String CaseId;
    public int Uid;
    public int ID;
    public String STime;
    public String SUsers;
    public String CaseIdTxt;
    public double Price;
    public String StatName;
}
