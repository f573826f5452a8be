/*
 * Serializable record with case links, contact strings and a date range, all stored as strings.
 */
package com.garmetor.elvshi.pojo;

import com.google.gson.annotations.JsonAdapter;
import com.garmetor.elvshi.adapter.MakeAdapter;

import java.io.Serializable;

/**
 * 检查
 */

public class JianCha implements Serializable {
    public int ID;
    public String CaseId, CaseIdTxt;
    public String Title, BuMen, LxRen, Phone;
    public String ScBegDate, ScEndDate, Capital, Province, City;
    /**
     * Only Des passes through MakeAdapter when Gson converts this object.
     */
    @JsonAdapter(MakeAdapter.class)
    public String Des;
}
