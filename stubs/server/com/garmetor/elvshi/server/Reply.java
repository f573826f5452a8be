/*
 * Part of the stand-in for the firm's HTTP API (its server can't be had), test code:
 * the replies.
 */
package com.garmetor.elvshi.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * An answer of the stand-in, see FirmServer.
 */
public final class Reply {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int PAGE_SIZE = 10;

    private final int code;
    private final String contentType;
    private final byte[] body;

    private Reply(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    /**
     * Status 0; Results carries results as JSON text (a String is sent as it is).
     */
    public static Reply ok(Object results) {
        String text;
        if (results instanceof String) {
            text = (String) results;
        } else if (results instanceof JsonElement) {
            text = results.toString();
        } else {
            text = GSON.toJson(results);
        }
        return envelope(0, "", text);
    }

    /**
     * Status 0; Results is an array of the one row, as the app reads a single record.
     */
    public static Reply one(JsonObject row) {
        JsonArray rows = new JsonArray();
        rows.add(row);
        return ok(rows);
    }

    public static Reply fail(int status, String message) {
        return envelope(status, message, "");
    }

    public static Reply raw(byte[] body, String contentType) {
        return new Reply(200, contentType, body);
    }

    /**
     * The page of rows named by the 1-based param Pages, 10 a page; Status 1 when none is left.
     */
    public static Reply page(List<?> rows, Req req) {
        int from = (Math.max(req.intParam("Pages", 1), 1) - 1) * PAGE_SIZE;
        if (from >= rows.size()) {
            return fail(1, "没有更多数据");
        }
        return ok(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())));
    }

    static Reply status(int code, String text) {
        return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply envelope(int status, String message, String results) {
        JsonObject json = new JsonObject();
        json.addProperty("Status", status);
        json.addProperty("Message", message);
        json.addProperty("Results", results);
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    void send(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
