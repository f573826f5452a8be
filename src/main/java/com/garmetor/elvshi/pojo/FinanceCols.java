/*
 * Tree node with string ID, Title and FCols; toString returns Title.
 */
package com.garmetor.elvshi.pojo;

public class FinanceCols {
    public String ID;
    public String Title;
    public String FCols;
    public FinanceCols[] Children;

    public String toString() {
        return Title;
    }
}
