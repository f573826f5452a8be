/*
 * Holds a server reply's status, message and raw Results text. Its three helpers pass Results to
 * DateParser to turn it into an array, a list or a single object of the given class.
 */
package com.garmetor.elvshi.pojo.http;

import com.garmetor.elvshi.util.DateParser;

import java.util.List;

public class AppResponse {

    public Object body;

    public Object data;

    public int Status;
    public String Message;
    public String Results;
    public String response;

    public <T> T[] resultsToArray(Class<T> clazz) {
        return DateParser.parseArray(Results, clazz);
    }

    public <T> List<T> resultsToList(Class<T> elementType) {
        return DateParser.toList(Results, elementType);
    }

    public <T> T resultsToObject(Class<T> clazz) {
        return DateParser.toObject(Results, clazz);
    }
}
