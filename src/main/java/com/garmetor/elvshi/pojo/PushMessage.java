/*
 * Message record with int ids and states, string times and keys; BtimeTxt sits beside Btime as a
 * second string.
 */
package com.garmetor.elvshi.pojo;

import com.google.gson.annotations.JsonAdapter;
import com.garmetor.elvshi.adapter.MakeAdapter;

/**
 * 推送消息
 */

public class PushMessage {
    public int ID;
    public int Uid;
    public String Title;
    public String Key;
    public String KeyID;
    public int Wid;
    public String Url;
    public int SStat;
    public int RStat;
    public String Skey;
    public String Etime;
    public String Btime;
    public String BtimeTxt;
    public int SCols;
    public String AddTime;
    /**
     * Gson reads and writes Make through MakeAdapter instead of its default string handling.
     */
    @JsonAdapter(MakeAdapter.class)
    public String Make;
}
