/*
 * Serializable record holding its Reply list in children and a comma-separated FileList that
 * getFujians splits.
 */
package com.garmetor.elvshi.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 意见建议
 */

public class Suggestion implements Serializable {
    public int ID;
    public List<Reply> children;
    public String CaseId;
    public String CustName, Mobile, Title;
    public String CaseIdTxt;
    public String AddTime;
    public String Des;
    public int Stat;
    public int HfCount;
    private String[] fujians;
    public String FileList;

    /**
     * Caches the first split: "a,b" yields ["a","b"], and FileList edits made afterwards are
     * ignored.
     */
    public String[] getFujians() {
        if (fujians == null) {
            fujians = FileList.split(",");
        }
        return fujians;
    }
}
