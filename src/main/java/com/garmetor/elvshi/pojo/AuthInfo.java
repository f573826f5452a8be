/*
 * Serializable holder of one user's identity and review status; User.loadUserStat copies its Stat
 * onto the current user when the two differ.
 */
package com.garmetor.elvshi.pojo;

import java.io.Serializable;

public class AuthInfo implements Serializable {
    public int Uid;
    public String FullName;
    public String Sexs;
    public String UNums;
    public String WebName;

    public int Stat;
    public String StatName;
    public String StatWhy;

    public String UserCode;
    public String UserCodePic;
    public String UNumsPic;
}
