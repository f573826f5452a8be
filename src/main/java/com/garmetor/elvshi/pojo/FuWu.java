/*
 * Serializable record tying an entry to CaseId, Uid and Cid, with text and two time strings.
 */
package com.garmetor.elvshi.pojo;

import java.io.Serializable;

/**
 * 服务
 */

public class FuWu implements Serializable {
    public int ID;
    public String CaseId;
    public int Uid;
    public int Cid;
    public String CustName;
    public String Des;
    public String AddTime;
    public String STime;
}
