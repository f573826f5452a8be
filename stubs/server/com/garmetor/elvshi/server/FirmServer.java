/*
 * Part of the stand-in for the firm's HTTP API (its server can't be had), test code:
 * the HTTP server and its tables.
 */
package com.garmetor.elvshi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the firm's HTTP API (test code): an in-process server on 127.0.0.1 that the app's
 * ApiConfig.BASE_URL points at through the system property {@code elvshi.baseUrl}.
 * <ul>
 * <li>{@link #start()} starts the one server (idempotent) on the port of {@code elvshi.baseUrl};
 * without the property it takes a free port and sets the property, so call it before the app's
 * ApiConfig is loaded. Data lives in memory, loaded from {@code seed.json} beside this class:
 * {@code {"TableName": [rows...]}}.</li>
 * <li>Endpoints: {@link #post(String, Endpoint)} for the app's signed form posts (the Sign is
 * checked as AppRequest makes it; a bad one gets Status 2 "签名错误"), {@link #get(String,
 * Endpoint)} for unsigned GETs (files, hand-built URLs). Paths match without case and without a
 * leading "/". Each area registers its endpoints in {@code XxxApi.register(FirmServer)}, listed
 * once in {@link #registerAll()}. An unknown path answers HTTP 404, an endpoint's exception 500
 * (the app sees onException).</li>
 * <li>{@link Req}: {@code param(name)} (case-insensitive, null when absent), {@code param(name,
 * default)}, {@code intParam}, {@code fields(names...)} (a row of those params), {@code files()}
 * / {@code file(field)} (multipart uploads), {@code user()} (the User row whose WUid and SignKey
 * match Uid and SignKey, else null); the list filters {@code is(row, param, field)} (the field is
 * the param, when sent), {@code contains(row, param, fields...)} (one field holds the trimmed param)
 * and {@code between(day, fromParam, toParam)}.</li>
 * <li>{@link Table} ({@link #table(String)}, made on first use; rows are JsonObjects keyed by
 * "ID"): {@code rows, find(id), first(field, value), filter(predicate), insert(row)} (new ID),
 * {@code update(id, fields), delete(id)}, static {@code str(row, field)} (also with the text of an
 * absent field), {@code NEWEST_FIRST} (by ID, highest first), {@code child(row, id)} (the
 * child of that ID among the row's Children), {@code number(text)} (0 when none), {@code now()}
 * ("yyyy-MM-dd HH:mm:ss"), {@code today()}, {@code day(time)} (its first 10 characters).</li>
 * <li>{@link Reply}: {@code ok(results)} (Status 0; Results is a JSON string holding the JSON text
 * of results, or results itself when it is a String), {@code one(row)} (Results an array of that
 * row), {@code fail(status, message)}, {@code
 * raw(bytes, contentType)}, {@code page(rows, req)} (10 a page by the 1-based param Pages; Status
 * 1 when no row is left).</li>
 * </ul>
 */
public final class FirmServer {

    /**
     * The salt AppRequest signs with.
     */
    static final String SALT = "YOUR_SIGN_SALT";

    private static FirmServer instance;

    private final HttpServer http;
    private final String baseUrl;
    private final Map<String, Table> tables = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> signed = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> unsigned = new ConcurrentHashMap<>();

    /**
     * One endpoint of the API.
     */
    public interface Endpoint {
        Reply handle(Req req) throws Exception;
    }

    public static synchronized FirmServer start() {
        if (instance == null) {
            try {
                instance = new FirmServer();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the firm's API stand-in", e);
            }
        }
        return instance;
    }

    private FirmServer() throws IOException {
        String url = System.getProperty("elvshi.baseUrl");
        int port;
        try {
            port = URI.create(url).getPort();
        } catch (RuntimeException e) {
            port = -1;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Math.max(port, 0)), 0);
        if (port < 0) {
            url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            System.setProperty("elvshi.baseUrl", url);
        }
        baseUrl = url;
        loadSeed();
        registerAll();
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "firm-server");
            thread.setDaemon(true);
            return thread;
        }));
        // Started from a daemon thread, so that the server's dispatcher is a daemon too and does
        // not keep the JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Every area's endpoints.
     */
    private void registerAll() {
        post("Delete.ashx", req -> table(req.param("TableName", "")).delete(req.param("Id"))
                ? Reply.ok("") : Reply.fail(1, "记录不存在"));
        LoginApi.register(this);
        CheckinApi.register(this);
        PersonalApi.register(this);
        UserApi.register(this);
        ContactsApi.register(this);
        CaseApi.register(this);
        CustomApi.register(this);
        CaseRecordsApi.register(this);
        CalendarApi.register(this);
        HomeApi.register(this);
        ApprovalsApi.register(this);
    }

    public String baseUrl() {
        return baseUrl;
    }

    /**
     * Registers a signed form endpoint (POST, or GET with a query string).
     */
    public void post(String path, Endpoint endpoint) {
        signed.put(key(path), endpoint);
    }

    /**
     * Registers an endpoint whose requests carry no Sign.
     */
    public void get(String path, Endpoint endpoint) {
        unsigned.put(key(path), endpoint);
    }

    public Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table());
    }

    private static String key(String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path.toLowerCase(Locale.ROOT);
    }

    private void loadSeed() throws IOException {
        InputStream in = FirmServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("seed.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                Table table = table(entry.getKey());
                JsonArray rows = entry.getValue().getAsJsonArray();
                for (JsonElement row : rows) {
                    table.load(row.getAsJsonObject());
                }
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = key(exchange.getRequestURI().getPath());
            Req req = Req.parse(this, exchange);
            Endpoint endpoint = unsigned.get(path);
            if (endpoint != null) {
                reply = endpoint.handle(req);
            } else if ((endpoint = signed.get(path)) != null) {
                reply = req.signOk() ? endpoint.handle(req) : Reply.fail(2, "签名错误");
            } else {
                System.err.println("[FirmServer] no endpoint " + exchange.getRequestURI());
                reply = Reply.status(404, "no endpoint " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        reply.send(exchange);
    }
}
