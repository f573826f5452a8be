package com.garmetor.elvshi.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * JSON (Gson), date and string helpers. The server's "Results" text goes through parseArray,
 * toList and toObject; field names map by name, free-text fields through their own adapters.
 */
public class DateParser {

    private static final Gson GSON = new Gson();

    /**
     * Reads a JSON array into an array of the given element class.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] parseArray(String json, Class<T> clazz) {
        Class<T[]> arrayClass = (Class<T[]>) Array.newInstance(clazz, 0).getClass();
        return GSON.fromJson(json, arrayClass);
    }

    /**
     * Reads a JSON array into a (mutable) list of the given element class.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> toList(String json, Class<T> clazz) {
        return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /**
     * Reads a JSON object into the given class.
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * Writes the object as JSON.
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The value under key in a JSON object, as text; null when the key is absent or null.
     */
    public static String getJsonValue(String json, String key) {
        return jsonText(JsonParser.parseString(json).getAsJsonObject().get(key));
    }

    /**
     * A JSON value as text: a string as itself, a number or boolean as its text, an object or
     * array as its JSON text; null for a missing (null) or JSON null value.
     */
    public static String jsonText(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * Parses text with the pattern. Text that doesn't match gives the current time, so a date
     * picker opened on it starts at today.
     */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * A server date text as "yyyy-MM-dd"; "" for null, the text itself when it is no date.
     */
    public static String formatDate(String text) {
        return reformat(text, "yyyy-MM-dd");
    }

    /**
     * A server date-time text as "yyyy-MM-dd HH:mm"; "" for null, the text itself when it is no
     * date.
     */
    public static String formatDateTime(String text) {
        return reformat(text, "yyyy-MM-dd HH:mm");
    }

    private static String reformat(String text, String pattern) {
        if (isEmpty(text)) {
            return "";
        }
        for (String in : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                Date date = new SimpleDateFormat(in, Locale.CHINA).parse(text);
                return DateUtil.format(date, pattern);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return text;
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * Null-safe equality of two texts.
     */
    public static boolean isSameText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Joins the items with the separator.
     */
    public static String join(String[] items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) sb.append(separator);
            sb.append(items[i]);
        }
        return sb.toString();
    }

    /**
     * Compares dotted version texts part by part as numbers ("1.10" > "1.9", "1.0" == "1");
     * negative when v1 is older than v2. Null or empty counts as "0".
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = isEmpty(v1) ? new String[0] : v1.trim().split("\\.");
        String[] b = isEmpty(v2) ? new String[0] : v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
