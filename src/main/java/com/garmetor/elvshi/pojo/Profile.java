/*
 * Account fields like Lawyer's, but not Serializable and without toString, with Phone capitalized,
 * plus an int YPrice1 and a RatioName string.
 */
package com.garmetor.elvshi.pojo;

public class Profile {
    public int ID;
    public String Uname, UNums, UPwd, FullName, Phone2, Sexs;
    public int IsActive;
    public int Groups;
    public String GroupsName;
    public String Phone;
    public String Addtime;
    public String Des;
    public double Price1, Price2, Price3;
    public int MobileCount;
    public String UserCode;
    public int YPrice1;
    public String RatioName;
}
