package com.garmetor.elvshi.adapter;

import com.garmetor.elvshi.util.DateParser;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for free-text fields (remarks, descriptions) used with @JsonAdapter: whatever JSON
 * value the server sends reads as text (a number or boolean as its text, an object or array as its
 * JSON text), and null as "". Under @JsonAdapter's default null-safety Gson itself keeps a JSON
 * null as a null field without calling this adapter.
 */
public class MakeAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value == null ? "" : value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        String text = DateParser.jsonText(JsonParser.parseReader(in));
        return text == null ? "" : text;
    }
}
