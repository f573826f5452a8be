/*
 * Serializable notice record with int ID, Uid and Cols and string times; under Gson only Des goes
 * through MakeAdapter.
 */
package com.garmetor.elvshi.pojo;

import com.google.gson.annotations.JsonAdapter;
import com.garmetor.elvshi.adapter.MakeAdapter;

import java.io.Serializable;

/**
 * 通知公告
 */

public class Notice implements Serializable {
    public int ID;
    public int Uid;
    public String Title;
    public int Cols;
    public String Addtime;
    public String BegTime;
    @JsonAdapter(MakeAdapter.class)
    public String Des;
}
