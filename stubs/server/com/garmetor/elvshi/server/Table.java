/*
 * Part of the stand-in for the firm's HTTP API (its server can't be had), test code:
 * the in-memory tables.
 */
package com.garmetor.elvshi.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A named table of the stand-in: JSON rows keyed by their "ID". Values compare as text.
 */
public final class Table {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

    /**
     * Rows by their ID, the highest (newest) first.
     */
    static final Comparator<JsonObject> NEWEST_FIRST =
            Comparator.comparingInt((JsonObject row) -> row.get("ID").getAsInt()).reversed();

    private final List<JsonObject> rows = new ArrayList<>();
    private int lastId;

    synchronized void load(JsonObject row) {
        rows.add(row);
        if (row.has("ID")) {
            try {
                lastId = Math.max(lastId, row.get("ID").getAsInt());
            } catch (NumberFormatException e) {
                // a text ID takes no part in numbering
            }
        }
    }

    public synchronized List<JsonObject> rows() {
        return new ArrayList<>(rows);
    }

    public synchronized JsonObject find(Object id) {
        return first("ID", id);
    }

    public synchronized JsonObject first(String field, Object value) {
        for (JsonObject row : rows) {
            if (String.valueOf(value).equals(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> filter(Predicate<JsonObject> predicate) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows) {
            if (predicate.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    /**
     * Adds the row with a new ID; returns it.
     */
    public synchronized JsonObject insert(JsonObject row) {
        row.addProperty("ID", ++lastId);
        rows.add(row);
        return row;
    }

    /**
     * Sets the given fields on the row of that ID; returns it, or null when there is none.
     */
    public synchronized JsonObject update(Object id, JsonObject fields) {
        JsonObject row = find(id);
        if (row != null) {
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                row.add(field.getKey(), field.getValue());
            }
        }
        return row;
    }

    public synchronized boolean delete(Object id) {
        return rows.remove(find(id));
    }

    /**
     * The field's value as text, "" when absent or null.
     */
    public static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * The time now as the tables hold times, "yyyy-MM-dd HH:mm:ss".
     */
    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /**
     * Today's date, "yyyy-MM-dd".
     */
    static String today() {
        return day(now());
    }

    /**
     * The date part (the first 10 characters) of a time; a shorter text as it is.
     */
    static String day(String time) {
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    /**
     * The text as a number, 0 when it is none (or null).
     */
    static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The field's value as text, absent when the row has no such field.
     */
    static String str(JsonObject row, String field, String absent) {
        return row.has(field) ? str(row, field) : absent;
    }

    /**
     * The child of that ID among the row's Children, null when there is none (or no row).
     */
    static JsonObject child(JsonObject parent, Object id) {
        JsonElement children = parent == null ? null : parent.get("Children");
        if (children != null && children.isJsonArray()) {
            for (JsonElement child : children.getAsJsonArray()) {
                if (String.valueOf(id).equals(str(child.getAsJsonObject(), "ID"))) {
                    return child.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
