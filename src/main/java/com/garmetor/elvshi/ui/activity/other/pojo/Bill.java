package com.garmetor.elvshi.ui.activity.other.pojo;

/**
 * 开票记录 (Finance/Bill/List.ashx).
 */
public class Bill {
    public String BillColsName;
    public String BTitle;
    public double Price;
    public String Addtime;
    public String StatName;
}
