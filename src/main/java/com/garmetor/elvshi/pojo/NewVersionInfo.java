/*
 * Version record with number, size and url strings; Gson converts Mark through MakeAdapter.
 */
package com.garmetor.elvshi.pojo;

import com.google.gson.annotations.JsonAdapter;
import com.garmetor.elvshi.adapter.MakeAdapter;

public class NewVersionInfo {
    public int ID;
    public String Number;
    public String Size;
    public int Levels;
    public int Type;
    public String Url;
    public String AddTime;
    @JsonAdapter(MakeAdapter.class)
    public String Mark;
}
