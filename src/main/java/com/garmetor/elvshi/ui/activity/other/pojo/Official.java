/*
 * Holds one record's values in public fields without methods; as every field is a String or int,
 * implementing Serializable lets a whole instance be serialized.
 */
package com.garmetor.elvshi.ui.activity.other.pojo;

import java.io.Serializable;

public class Official implements Serializable{

    public String Cols;
    public int ID;
    public String UName;
    public String STime;
    public String CaseId;
    public int Stat;
    public String CaseOffIdTxt;
    public int Uid;
    public String FileId;
    public String Title;
    public String SColsTxt;
    public String CaseIDTxt;
    public String StatName;
}
