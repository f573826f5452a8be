/*
 * Stores one row per search keyword, which is the primary key, together with the time of that
 * search.
 */
package com.garmetor.elvshi.dao.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "search_history")
public class SearchHistory {
    @DatabaseField(id = true)
    public String keyword;
    @DatabaseField(columnName = "search_time")
    public Date searchTime;
}
