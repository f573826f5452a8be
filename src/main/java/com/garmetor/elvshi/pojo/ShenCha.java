/*
 * Flat record in which ID and CaseId are strings, while Wtr and Dfdsr are ints that each have a
 * text form.
 */
package com.garmetor.elvshi.pojo;

/**
 * 审查
 */

public class ShenCha {
    public String ID, CaseId;
    public int Wtr, Dfdsr;
    public String WtrTxt, DfdsrTxt;
    public String Lawyer;
    public String LxRen;
    public String BegTime;
    public String EndTime;
    public int Cols;
    public String AyMake;
}
