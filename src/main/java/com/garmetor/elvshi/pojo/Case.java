package com.garmetor.elvshi.pojo;

import com.google.gson.annotations.JsonAdapter;
import com.garmetor.elvshi.adapter.MakeAdapter;

import java.io.Serializable;

/**
 * 案件 (case/Des.ashx, case/List.ashx ...). Passed between screens as the "caseItem" extra.
 */
public class Case implements Serializable {
    /**
     * 案件ID, sent as CaseId
     */
    public String ID;
    /**
     * 案号
     */
    public String CaseID;
    /**
     * 案件模板 "1".."5": which Case{n}InfoActivity and Office41_{n}Activity show it
     */
    public String TempID;
    /**
     * 案由ID, 案件类型ID, 委托人(客户)ID
     */
    public int Ay, Cols, Wtr;
    public String AyMake, AyTxt, ColsTxt;
    /**
     * 委托人 (list rows), 当事人, 对方当事人, 主办律师
     */
    public String Title, LxRen, DfTxt, ZBLS;
    /**
     * 委托人 and 对方当事人 as shown on the case summary
     */
    public String TWtr, TDfdsr;
    /**
     * 收案日期
     */
    public String Begtime;
    public String CaseTime1, CaseTime2;
    /**
     * 代理费, 已收, 已开票, 补贴金额
     */
    public double Price, SPrice, PPrice, BuTiePrice;
    public String PayCols, IsBuTie;
    public String Ssbd, TSscx, TSsdw;
    public String Slfy, Slfy1, Slfy2, Slfy3, Slfy4;
    public String AjLy, AjXz, DLShenFen;
    public String Province, City;
    /**
     * 合同文件
     */
    public String FilePath;
    @JsonAdapter(MakeAdapter.class)
    public String Des;
    /**
     * 利益冲突: 1 when there is one, described by LyctText
     */
    public int Lyct;
    public String LyctText;
}
