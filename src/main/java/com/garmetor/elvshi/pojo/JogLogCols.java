/*
 * Tree node whose Fid, Sort, SelectCust and SelectCase are all strings; toString returns Title.
 */
package com.garmetor.elvshi.pojo;

public class JogLogCols {
    public String ID;
    public String Title;
    public String Fid, Sort;
    public String SelectCust, SelectCase;
    public JogLogCols[] Children;

    public String toString() {
        return Title;
    }
}
