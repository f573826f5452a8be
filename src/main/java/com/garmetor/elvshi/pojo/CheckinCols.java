/*
 * Tree node with nested Children; toString returns Title for display.
 */
package com.garmetor.elvshi.pojo;

public class CheckinCols {
    public String ID;
    public String Title;

    public CheckinCols[] Children;

    public String toString() {
        return Title;
    }
}
