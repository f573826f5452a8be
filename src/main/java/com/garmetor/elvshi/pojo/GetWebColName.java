/*
 * ID and Title pair; toString returns Title, so pickers display it.
 */
package com.garmetor.elvshi.pojo;

/**
 * 案件阶段
 */

public class GetWebColName {
    public int ID;
    public String Title;

    @Override
    public String toString() {
        return Title;
    }

}
