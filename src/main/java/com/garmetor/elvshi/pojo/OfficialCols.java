/*
 * Serializable Tid and Title pair whose toString returns Title for display.
 */
package com.garmetor.elvshi.pojo;

import java.io.Serializable;

/**
 *  文件分类
 */

public class  OfficialCols implements Serializable {
    public String Tid;

    public String Title;

    public String toString() {
        return Title;
    }
}
