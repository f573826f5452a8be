/*
 * Maps one public_contacts row through ORMLite, with a Gson adapter on make, and derives a section
 * letter and a level test from stored columns. The local key uuid is generated, while dbId holds a
 * separate id column that toString reports. The type field has no column annotation, so it is not
 * stored in the table.
 */
package com.garmetor.elvshi.dao.table;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garmetor.elvshi.adapter.MakeAdapter;

import java.io.Serializable;

@DatabaseTable(tableName = "public_contacts")
public class PublicContacts implements Serializable {
    /**
     * uuid is generated by the database on insert and is independent of dbId, which carries no
     * unique constraint.
     */
    @DatabaseField(generatedId = true)
    public int uuid;
    @DatabaseField(columnName = "db_id")
    public int dbId;
    @DatabaseField(columnName = "com_id")
    public int comId;
    @DatabaseField(columnName = "category_id")
    public int categoryId;
    @DatabaseField(columnName = "group_id")
    public int groupId;
    @DatabaseField(columnName = "com_name")
    public String comName;
    @DatabaseField(columnName = "order_id")
    public int orderId;
    @DatabaseField(columnName = "full_name", index = true)
    public String fullName;
    @DatabaseField
    public String address;
    @DatabaseField
    public String email;
    @DatabaseField
    public String phone;
    @DatabaseField
    public String mobile;
    @DatabaseField
    public String fax;
    @DatabaseField
    public String department;
    @DatabaseField
    public String office;
    @DatabaseField(columnName = "job_name")
    public String jobName;
    @DatabaseField
    public String province;
    @DatabaseField
    public String area;
    @DatabaseField
    public String city;
    @DatabaseField
    public String fenji;
    @DatabaseField
    public String pinyin;
    @DatabaseField
    @JsonAdapter(MakeAdapter.class)
    public String make;
    @DatabaseField(columnName = "zip_code")
    public String zipCode;
    @DatabaseField(columnName = "image_url")
    public String imageUrl;
    @DatabaseField(columnName = "update_time")
    public String updateTime;
    public String type;
    @DatabaseField(columnName = "is_delete")
    public int isDelete;
    /**
     * bought defaults to 0 in the table when no value is given.
     */
    @DatabaseField(defaultValue = "0")
    public int bought;

    public String getFirstChar() {
        // Grouping reads pinyin here. Empty or digit-led values give "#", and others give the
        // upper-cased first character, so "wang" gives "W".
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        char firstChar = pinyin.charAt(0);
        if (Character.isDigit(firstChar)) {
            return "#";
        }
        return String.valueOf(firstChar).toUpperCase();
    }

    public boolean isOneLevel() {
        // This is true only for a row with no comId and a positive categoryId. For example, comId
        // 0 with categoryId 3 is true, while comId 0 with categoryId 0 is false.
        return comId == 0 && categoryId > 0;
    }

    @Override
    public String toString() {
        return "id=" + dbId + ", fullName=" + fullName + ", pinyin=" + pinyin + ", phone=" + phone + ", updateTime=" + updateTime;
    }
}
