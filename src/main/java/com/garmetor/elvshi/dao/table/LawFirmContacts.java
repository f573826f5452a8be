/*
 * Maps one law_firm_contacts row through ORMLite, with a Gson adapter on the make column, and
 * provides the keyword filter and section letter used when listing these rows. Filtering tests a
 * single keyword against FullName and EnName, and grouping reads the first character of EnName.
 */
package com.garmetor.elvshi.dao.table;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garmetor.elvshi.adapter.MakeAdapter;

import java.io.Serializable;

/**
 * 律所实体
 */
@DatabaseTable(tableName = "law_firm_contacts")
public class LawFirmContacts implements Serializable {

    /**
     * ID is the primary key taken from the data rather than generated by the database.
     */
    @DatabaseField(id = true)
    public int ID;
    @DatabaseField(columnName = "com_name")
    public String ComName;
    @DatabaseField(columnName = "full_name")
    public String FullName;
    @DatabaseField(columnName = "address")
    public String Address;
    @DatabaseField(columnName = "email")
    public String Email;
    @DatabaseField(columnName = "phone")
    public String Phone;
    @DatabaseField(columnName = "mobile")
    public String Mobile;
    @DatabaseField(columnName = "fax")
    public String Fax;
    @DatabaseField(columnName = "en_name", index = true)
    public String EnName;
    @DatabaseField(columnName = "qq")
    String QQ;
    @DatabaseField(columnName = "department")
    public String Department;
    @DatabaseField(columnName = "zhi_wei")
    public String ZhiWei;
    @DatabaseField(columnName = "web_url")
    public String WebUrl;
    @DatabaseField(columnName = "make")
    @JsonAdapter(MakeAdapter.class)
    public String Make;
    @DatabaseField(columnName = "is_delete")
    int IsDelete;
    @DatabaseField(columnName = "update_time")
    public String Addtime;

    /**
     * 检查给定的关键字
     *
     * @param keyword 关键字
     * @return 如果给定关键字在FullName或EnName中出现，返回true；
     * 如果关键字为空，返回true；
     * 如果未找到关键字返回false
     */
    public boolean checkKeyword(String keyword) {
        // An empty or null keyword accepts every row. Otherwise both sides are lower-cased, so
        // keyword "AB" matches FullName "xaby".
        if (TextUtils.isEmpty(keyword)) return true;
        keyword = keyword.toLowerCase();
        if (FullName.toLowerCase().contains(keyword)) {
            return true;
        }
        if (EnName.toLowerCase().contains(keyword)) {
            return true;
        }
        return false;
    }

    public String getFirstChar() {
        // A missing EnName, or one starting with a digit, maps to "#". Any other value gives its
        // upper-cased first character, so "k2" gives "K".
        if (TextUtils.isEmpty(EnName)) {
            return "#";
        }
        char firstChar = EnName.charAt(0);
        if (Character.isDigit(firstChar)) {
            return "#";
        }
        return String.valueOf(firstChar).toUpperCase();
    }
}
