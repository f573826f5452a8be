/*
 * Serializable reply record; getFujians turns the comma-separated FileList into an array.
 */
package com.garmetor.elvshi.pojo;

import java.io.Serializable;

public class Reply implements Serializable {
    public int ID;
    public String Name;
    public String AddTime;
    public String Des;
    public String FileList;
    private String[] fujians;

    /**
     * Splits only once and caches the result, so later FileList edits go unseen; an empty FileList
     * gives one empty element.
     */
    public String[] getFujians() {
        if (fujians == null) {
            fujians = FileList.split(",");
        }
        return fujians;
    }
}
