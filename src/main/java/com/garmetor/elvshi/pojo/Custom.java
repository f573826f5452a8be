package com.garmetor.elvshi.pojo;

import com.google.gson.annotations.JsonAdapter;
import com.garmetor.elvshi.adapter.MakeAdapter;

import java.io.Serializable;

/**
 * 客户 (Custom/Des.ashx), the "customItem" extra of the client screens. The form fields in
 * brackets are the ids on the client info and edit forms.
 */
public class Custom implements Serializable {
    public String ID;
    /**
     * 委托人 [wtr], 当事人 [dsr]
     */
    public String Title, LxRen;
    /**
     * 业务联系人 [ywlxr], 职务 [zw], 主要负责人 [zyfzr], 地区影响力 [dqyxl]
     */
    public String YwRen, YwRenZhiWu, FzRen, YingXiangLi;
    /**
     * 手机号码 [sjhm], 固定电话 [gddh], 邮箱 [yx], 详细地址 [xxdz], 相关证件 [xgzj]
     */
    public String Mobile, Phone, Email, Address, ZhengJian;
    /**
     * 客户类型 [khnx] (a CusTomCols ID) and its name
     */
    public int CustCols;
    public String CustColsName;
    /**
     * The client type's own form items [khnx_1..khnx_4]
     */
    public String Item1, Item2, Item3, Item4;
    /**
     * [sheng], [shi]
     */
    public String Province, City;
    /**
     * 备注 [ajbz]
     */
    @JsonAdapter(MakeAdapter.class)
    public String Make;
}
