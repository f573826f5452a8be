/*
 * Serializable item with ids id and pid, a name, an int image and a url.
 */
package com.garmetor.elvshi.pojo;

import java.io.Serializable;

public class GridItem implements Serializable {
    public int id;
    public int pid;
    public String name;
    public int image;
    public String url;
}
