/*
 * Serializable tree node whose Children array nests further nodes; toString returns Title, so list
 * views that render items through toString show it.
 */
package com.garmetor.elvshi.pojo;

import java.io.Serializable;

/**
 * 案件分类
 *
 */

public class CaseCols implements Serializable {
    public String ID;
    public String TempID;
    public String Title;
    public CaseCols[] Children;
    public String FTitle;
    public String Fid;


    @Override
    public String toString() {
        return Title;
    }

}
