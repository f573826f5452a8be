/*
 * Serializable record of public int and string fields with no behavior; amounts such as Price,
 * LPrice and LYsPrice are strings, so callers must parse them before doing arithmetic.
 */
package com.garmetor.elvshi.pojo;

import java.io.Serializable;

public class Audit implements Serializable {
    public int ID;
    public int TUid;
    public String TMake;
    public String Addtime;
    public String TGdNums;
    public int FUid;
    public String FullName;
    public String LWtr;
    public String LEndTime;
    public String LEndCols;
    public String LSTime;
    public String LSUsers;
    public String LSCols;
    public String LSscx;
    public String Price;
    public String LPrice;
    public String LessenPrice;
    public String Sid;
    public String LDes;
    public String LAuditAddtime;
    public String LFUid;
    public String LYsPrice;
    public String StatName;
    public String Make;
    public String LJieAnMake;
    public int Stat;
    /**
     * CaseID, CaseId and CaseIDS differ only by case or suffix, yet Java treats them as three
     * separate fields, each set on its own.
     */
    public String CaseID;
    public String CaseId;
    public String CaseIDS;
    public int SCols;
    public String SColsName;
    public String TSTime;
    public String TStat;


}
