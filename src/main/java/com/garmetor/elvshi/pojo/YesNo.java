package com.garmetor.elvshi.pojo;

/**
 * A choice in a picker list: the id that is sent and the label that is shown.
 */
public class YesNo {
    public int id;
    private final String label;

    public YesNo(int id, String label) {
        this.id = id;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
