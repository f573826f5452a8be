/*
 * Entry with int Finance3_Id and string Tid and Title; toString shows the Title.
 */
package com.garmetor.elvshi.pojo;

/**
 * Finance 款项分类
 */

public class PayCols {
    public int Finance3_Id;
    public String Tid;
    public String Title;

    public String toString() {
        return Title;
    }
}
