/*
 * Serializable financial entry made of public fields; Price is a double, while most other values,
 * dates included, stay strings.
 */
package com.garmetor.elvshi.pojo;

import com.google.gson.annotations.JsonAdapter;
import com.garmetor.elvshi.adapter.MakeAdapter;

import java.io.Serializable;

//财务
public class Finance implements Serializable {
    public String CaseId;
    public int ID, Uid, SUid, V1, V2;
    /**
     * 款项类型 ，1已收，2预收，3垫付，4成本，5退款，6支出
     */
    public int PDate;
    public int Cols;

    public String CaseIdTxt;
    public String Ptime;
    public String AyMake;
    /**
     * Gson reads and writes Make through MakeAdapter rather than as a plain string.
     */
    @JsonAdapter(MakeAdapter.class)
    public String Make;
    public String Addtime;
    public int PriceCols;
    public String MoneyType;
    public String PayCols;
    public String PayColsName;
    public int Type, KaiPiao;
    public int FCols;
    public String FinCols;
    public String PowerCols;
    public double Price;
    public String UName;
    public String FullName;
    public String ColName;
    /**
     * priceList starts with a lowercase letter, unlike its neighbours, so by default it maps only
     * to a key spelled exactly that way.
     */
    public String priceList;
}
