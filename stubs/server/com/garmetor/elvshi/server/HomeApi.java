/*
 * Part of the stand-in for the firm's HTTP API (its server can't be had), test code:
 * the home screen's parts.
 */
package com.garmetor.elvshi.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The home screen's parts.
 * <ul>
 * <li>Push/List.ashx {Pages}: the requester's messages (table PushMessage: Uid, Wid, Key, KeyID,
 * Title, Make, Btime, SStat), newest first, 10 a page, each with BtimeTxt (how long ago). Seeded
 * ones and those {@link #notify} stores when other endpoints create something for a user.</li>
 * <li>Group/List.ashx {Uid}: that user's group with its permission ids (Power3 of table User),
 * as the app's UserRole reads them.</li>
 * <li>Guest/User/UserStat.ashx: the requester's verification state (Stat, StatName) as the app's
 * AuthInfo reads it.</li>
 * <li>GET Tool/version.json: {Version, Address} of the tools' formula data; Address is the zip
 * that the server builds at start from the files of widget/ beside this class (version.json and
 * the tool pages), served unsigned.</li>
 * </ul>
 */
final class HomeApi {

    private static final String[] STAT_NAMES = {"未认证", "已认证", "审核中", "未通过"};

    private HomeApi() {
    }

    static void register(FirmServer server) {
        Table messages = server.table("PushMessage");
        Table users = server.table("User");

        server.post("Push/List.ashx", req -> {
            JsonObject me = req.user();
            if (me == null) {
                return Reply.fail(1, "请先登录");
            }
            List<JsonObject> rows = messages.filter(row -> Table.str(row, "Uid").equals(Table.str(me, "WUid")));
            rows.sort(Comparator.comparing((JsonObject row) -> Table.str(row, "Btime"))
                    .thenComparing(row -> row.get("ID").getAsInt()).reversed());
            rows.forEach(row -> row.addProperty("BtimeTxt", ago(Table.str(row, "Btime"))));
            return Reply.page(rows, req);
        });

        server.post("Group/List.ashx", req -> {
            JsonObject user = users.first("WUid", req.param("Uid", ""));
            if (user == null) {
                return Reply.fail(1, "用户不存在");
            }
            JsonObject group = new JsonObject();
            group.add("ID", user.get("Groups"));
            group.addProperty("Title", Table.str(user, "GroupsName"));
            group.addProperty("Power3", Table.str(user, "Power3"));
            return Reply.one(group);
        });

        server.post("Guest/User/UserStat.ashx", req -> {
            JsonObject me = req.user();
            if (me == null) {
                return Reply.fail(1, "请先登录");
            }
            int stat = me.get("Stat").getAsInt();
            JsonObject info = new JsonObject();
            info.add("Uid", me.get("WUid"));
            info.addProperty("FullName", Table.str(me, "FullName"));
            info.addProperty("Stat", stat);
            info.addProperty("StatName", stat >= 0 && stat < STAT_NAMES.length ? STAT_NAMES[stat] : "");
            return Reply.one(info);
        });

        String version;
        byte[] zip;
        try {
            File widget = new File(HomeApi.class.getResource("widget/version.json").toURI()).getParentFile();
            String versionJson = new String(Files.readAllBytes(new File(widget, "version.json").toPath()), "UTF-8");
            version = Reply.GSON.fromJson(versionJson, JsonObject.class).get("Version").getAsString();
            zip = zip(widget);
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("cannot build the tools' formula data", e);
        }
        String zipPath = "Tool/widget_" + version + ".zip";
        server.get(zipPath, req -> Reply.raw(zip, "application/zip"));
        server.get("Tool/version.json", req -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("Version", version);
            answer.addProperty("Address", server.baseUrl() + zipPath);
            return Reply.raw(answer.toString().getBytes("UTF-8"), "application/json; charset=utf-8");
        });
    }

    /**
     * Stores a message for the user of that WUid about the record keyId, for the screen that the
     * app's message list opens for key (MessageFragment).
     */
    static void notify(FirmServer server, Object uid, String key, Object keyId, String title, String make) {
        JsonObject user = server.table("User").first("WUid", uid);
        if (user == null) {
            return;
        }
        JsonObject row = new JsonObject();
        row.add("Uid", user.get("WUid"));
        row.add("Wid", user.get("Wid"));
        row.addProperty("Key", key);
        row.addProperty("KeyID", String.valueOf(keyId));
        row.addProperty("Title", title);
        row.addProperty("Make", make);
        row.addProperty("Btime", Table.now());
        row.addProperty("SStat", 0);
        server.table("PushMessage").insert(row);
    }

    /**
     * How long ago the time was: 刚刚, N分钟前, N小时前, N天前, or its date after 30 days.
     */
    private static String ago(String time) {
        long minutes;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time);
            minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        } catch (ParseException e) {
            return time;
        }
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return Table.day(time);
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (File file : dir.listFiles()) {
                out.putNextEntry(new ZipEntry(file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
