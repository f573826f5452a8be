/*
 * Maps one row of the common_contacts table through ORMLite annotations and adds a
 * case-insensitive filter that tests a keyword against the name and pinyin columns.
 */
package com.garmetor.elvshi.dao.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "common_contacts")
public class CommonContacts {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(index = true)
    public String name;
    @DatabaseField
    public int contactsId;
    @DatabaseField
    public int contactsType;
    @DatabaseField
    public String pinyin;
    @DatabaseField
    public String mobile;
    @DatabaseField
    public String phone;
    @DatabaseField
    public String imageUrl;
    @DatabaseField(columnName = "update_time")
    public String updateTime;

    /**
     * An empty or null keyword returns true, so an unfiltered search keeps every row. Otherwise
     * both sides are lower-cased, so keyword "AB" matches name "xaby".
     */
    public boolean checkKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return true;
        }
        keyword = keyword.toLowerCase();
        if (name.toLowerCase().contains(keyword)) {
            return true;
        }
        if (pinyin.toLowerCase().contains(keyword)) {
            return true;
        }
        return false;
    }
}
