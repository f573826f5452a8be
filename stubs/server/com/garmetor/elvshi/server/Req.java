/*
 * Part of the stand-in for the firm's HTTP API (its server can't be had), test code:
 * the requests.
 */
package com.garmetor.elvshi.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request to the stand-in: its params (query string, url-encoded or multipart form) and
 * uploaded files, see FirmServer.
 */
public final class Req {

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    private final FirmServer server;
    /**
     * Looked up without case, as the firm's server does; iterated in AppRequest's signing order.
     */
    private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final List<Upload> files = new ArrayList<>();

    /**
     * A file of a multipart form.
     */
    public static final class Upload {
        public final String field;
        public final String fileName;
        public final byte[] data;

        Upload(String field, String fileName, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
        }
    }

    private Req(FirmServer server) {
        this.server = server;
    }

    static Req parse(FirmServer server, HttpExchange exchange) throws IOException {
        Req req = new Req(server);
        req.parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            req.parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            req.parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return req;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String defaultValue) {
        String value = params.get(name);
        return value != null ? value : defaultValue;
    }

    public int intParam(String name, int defaultValue) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * Whether the param is the value; any value passes when the request has no such param (or an
     * empty one).
     */
    public boolean is(String param, String value) {
        String wanted = param(param, "");
        return wanted.isEmpty() || wanted.equals(value);
    }

    /**
     * Whether the row's field is the param, as {@link #is(String, String)}.
     */
    public boolean is(JsonObject row, String param, String field) {
        return is(param, Table.str(row, field));
    }

    /**
     * Whether one of the row's fields holds the param's text, trimmed, as a part (every row when
     * the request has none).
     */
    public boolean contains(JsonObject row, String param, String... fields) {
        String keyword = param(param, "").trim();
        for (String field : fields) {
            if (Table.str(row, field).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the day ("yyyy-MM-dd") lies between the params from and to, both included; a bound
     * the request has not (or has empty) does not bound.
     */
    public boolean between(String day, String from, String to) {
        String first = param(from, "");
        String last = param(to, "");
        return (first.isEmpty() || day.compareTo(first) >= 0) && (last.isEmpty() || day.compareTo(last) <= 0);
    }

    /**
     * A row of the named params that the request has (as text).
     */
    public JsonObject fields(String... names) {
        JsonObject row = new JsonObject();
        for (String name : names) {
            if (params.containsKey(name)) {
                row.addProperty(name, params.get(name));
            }
        }
        return row;
    }

    public List<Upload> files() {
        return files;
    }

    public Upload file(String field) {
        for (Upload upload : files) {
            if (upload.field.equals(field)) {
                return upload;
            }
        }
        return null;
    }

    /**
     * The User row whose WUid and SignKey are the request's Uid and SignKey, else null.
     */
    public JsonObject user() {
        String uid = param("Uid", "");
        String signKey = param("SignKey", "");
        if (uid.isEmpty() || signKey.isEmpty()) {
            return null;
        }
        for (JsonObject row : server.table("User").filter(r -> uid.equals(Table.str(r, "WUid")))) {
            if (signKey.equals(Table.str(row, "SignKey"))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Whether Sign is the MD5 of salt + every other non-empty param as key+value, keys sorted
     * without case + salt, as AppRequest.Build makes it.
     */
    boolean signOk() {
        StringBuilder sb = new StringBuilder(FirmServer.SALT);
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!param.getKey().equals("Sign") && !param.getValue().isEmpty()) {
                sb.append(param.getKey()).append(param.getValue());
            }
        }
        sb.append(FirmServer.SALT);
        return md5(sb.toString()).equals(params.get("Sign"));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void parseUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, blank, start);
            if (headerEnd >= 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + blank.length, next - 2);
                Matcher name = NAME.matcher(headers);
                Matcher fileName = FILE_NAME.matcher(headers);
                if (name.find()) {
                    if (fileName.find()) {
                        files.add(new Upload(name.group(1), fileName.group(1), content));
                    } else {
                        params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
