/*
 * Serializable entry with Wtr and case ids and their text forms, begin and end time strings, and
 * int LongTime and OpenStat.
 */
package com.garmetor.elvshi.pojo;

import com.google.gson.annotations.JsonAdapter;
import com.garmetor.elvshi.adapter.MakeAdapter;

import java.io.Serializable;

/**
 * 工作概要
 */


public class JobLog implements Serializable {
    public int ID;
    public int Wtr;
    public String WtrTxt;
    public String CaseId;
    /**
     * Spelled CaseIDTxt here, unlike CaseIdTxt in sibling classes, so the JSON key must use this
     * exact casing.
     */
    public String CaseIDTxt;
    public String ColsName;
    public String ColsName2;
    public int Uid;
    public String CustName;
    /**
     * Gson uses MakeAdapter for Des; every other field maps by its exact name.
     */
    @JsonAdapter(MakeAdapter.class)
    public String Des;
    public String BegTime;
    public String EndTime;
    public String V1, V2, FilePath;
    public int LongTime;
    public int OpenStat;
    public String AddTime;
}
