/*
 * Flat record of int and string fields; MapX and MapY are strings, not numbers.
 */
package com.garmetor.elvshi.pojo;

public class Checkin {
    public int ID, V1, V2,SCols;
    public String UName, VName, Address, MapX, MapY, Addtime;

}
