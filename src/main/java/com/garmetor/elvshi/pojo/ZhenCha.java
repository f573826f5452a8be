/*
 * Serializable record like JianCha but with more date strings, including numbered begin and end
 * pairs.
 */
package com.garmetor.elvshi.pojo;

import com.google.gson.annotations.JsonAdapter;
import com.garmetor.elvshi.adapter.MakeAdapter;

import java.io.Serializable;

/**
 * 侦查
 */

public class ZhenCha implements Serializable {
    public int ID;
    public String CaseId, CaseIdTxt;
    public String Title, BuMen, LxRen, Phone;
    public String ZcBegDate, ZcEndDate, ZhenChaNums, DbDate, XjDate, Capital, Province, City;
    /**
     * Gson converts only Des through MakeAdapter.
     */
    @JsonAdapter(MakeAdapter.class)
    public String Des;

    public String ZcBegDate1, ZcEndDate1, ZcBegDate2, ZcEndDate2;


}
