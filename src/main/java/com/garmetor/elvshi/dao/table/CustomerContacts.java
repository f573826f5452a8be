/*
 * Maps one customer_contacts row through ORMLite, with a Gson adapter on the make column, and
 * supports filtering and grouping of these rows in lists. checkKeywords hands the same keyword
 * array to checkIncludeKeywords for three fields in turn and accepts the row if any one field
 * holds every keyword. getFirstChar gives the section letter from EnName.
 */
package com.garmetor.elvshi.dao.table;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garmetor.elvshi.adapter.MakeAdapter;

import java.io.Serializable;

@DatabaseTable(tableName = "customer_contacts")
public class CustomerContacts implements Serializable {
    /**
     * ID is the primary key and is set from the data rather than generated by the database.
     */
    @DatabaseField(id = true)
    public int ID;
    @DatabaseField(columnName = "full_name")
    public String FullName;
    @DatabaseField(columnName = "zhi_wei")
    public String YwRenZhiWu;
    @DatabaseField(columnName = "yw_ren")
    public String YwRen;
    @DatabaseField(columnName = "province")
    public String Province;
    @DatabaseField(columnName = "city")
    public String City;
    @DatabaseField(columnName = "address")
    public String Address;
    @DatabaseField(columnName = "email")
    public String Email;
    @DatabaseField(columnName = "phone")
    public String Phone;
    @DatabaseField(columnName = "mobile")
    public String Mobile;
    @DatabaseField(columnName = "en_name", index = true)
    public String EnName;
    @DatabaseField(columnName = "fz_ren")
    public String FzRen;
    @DatabaseField(columnName = "yingxiangli")
    public String YingXiangLi;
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
     * 判断文字是否包含给定的关键词，包含在全部给定关键词才返回true
     *
     * @param text     要判断的文字
     * @param keywords 关键词
     * @return 如果包含全部关键词返回true，否则返回false
     */
    private boolean checkIncludeKeywords(String text, String[] keywords) {
        // An empty or null field can never match, even when there are no keywords to check.
        if (TextUtils.isEmpty(text)) return false;
        if (keywords == null) return true;
        for (String keyword : keywords) {
            // Each keyword is lower-cased and compared against the lower-cased text, so
            // matching ignores case.
            if (!text.toLowerCase().contains(keyword.toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查给定的关键字
     *
     * @param keywords 关键字，可以多个
     * @return 如果给定关键字全部在FullName、YwRen或FzRen其中之一中出现，返回true；
     * 如果keywords为null，返回true；
     * 如果未找到关键字返回false
     */
    public boolean checkKeywords(String... keywords) {
        if (keywords == null) return true;
        // Each field must hold all keywords on its own. For example, keywords {"ab","cd"} match
        // FullName "Abcd". They do not match when "ab" is only in FullName and "cd" is only in
        // YwRen.
        return checkIncludeKeywords(FullName, keywords) ||
                checkIncludeKeywords(YwRen, keywords) ||
                checkIncludeKeywords(FzRen, keywords);
    }

    public String getFirstChar() {
        // Rows with no EnName, or one starting with a digit, are grouped under "#". Otherwise the
        // first character is upper-cased, so "beta" gives "B".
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
