/*
 * Three strings, id, displayName and data, stored exactly as passed to the only constructor.
 */
package com.garmetor.elvshi.pojo;

public class PictureInfo {

    public String id;
    public String displayName;
    public String data;

    public PictureInfo(String id, String displayName, String data) {
        this.id = id;
        this.displayName = displayName;
        this.data = data;
    }
}
