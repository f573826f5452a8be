/*
 * Serializable record in which each date, such as LiAnDate or KaiTingDate, is a string kept next
 * to its matching reminder string, with CaseId and Wtr paired with text forms.
 */
package com.garmetor.elvshi.pojo;

import com.google.gson.annotations.JsonAdapter;
import com.garmetor.elvshi.adapter.MakeAdapter;

import java.io.Serializable;

/**
 * 法院通知
 */

public class CourtNotice implements Serializable {
    public int ID;
    public String Title;
    public String CaseId, CaseIdTxt;
    public int Wtr;
    public String WtrTxt;
    public String ShujiYuan;
    public String ShangSuRemind;
    public String ShangSuDate ;
    public String XuanPanRemind;
    public String XuanPanDate;
    public String LiAnRemind;
    public String LiAnDate;
    public String KaiTingRemind ;
    public String KaiTingDate;
    public String AddTime;
    public int Uid;
    public String FaYuan;
    public String FaTing;
    public String FaGuan;
    public String FaGuanPhone;
    public String ShuJiPhone;
    public String IsKT;
    public String UsersList;
    /**
     * Gson converts only this field through MakeAdapter instead of its built-in string handling;
     * every other field uses the defaults.
     */
    @JsonAdapter(MakeAdapter.class)
    public String Des;
}
