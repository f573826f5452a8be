/*
 * Serializable staff record with three double prices, two int ratios and string contact data;
 * toString returns FullName, so list views show the name.
 */
package com.garmetor.elvshi.pojo;

import java.io.Serializable;

public class Lawyer implements Serializable {
    public int ID;
    public String Uname;
    public String UNums;
    public String UPwd;
    public String FullName;
    public String Sexs;
    public int IsActive;
    public int Groups;
    public String GroupsName;
    /**
     * Lowercase phone sits beside Phone2, so the JSON key casing must match exactly.
     */
    public String phone;
    public String Phone2;
    public String Addtime;
    public String Des;
    public double Price1;
    public double Price2;
    public double Price3;
    public int MobileCount;
    public int Ratio1;
    public int Ratio2;
    public String UserCode;

    @Override
    public String toString() {
        return FullName;
    }
}
