/*
 * Recursive node with an int id, a text label and children; toString returns text.
 */
package com.garmetor.elvshi.pojo;

/**
 * 地区
 */
public class DiQu {
    public int id;
    public String text;
    public DiQu[] children;

    @Override
    public String toString() {
        return text;
    }
}
