/*
 * Part of the stand-in for the firm's HTTP API (its server can't be had), test code:
 * the personal screens, notices and suggestions.
 */
package com.garmetor.elvshi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The personal screens, notices and suggestions: User/Des.ashx (the signed-in user's profile),
 * User/EditPass.ashx (change password), pub/Version.ashx (the newest app version, whose package is
 * served by an unsigned GET), GongGao/List.ashx and GongGao/Des.ashx (the firm's notices),
 * Fuwu/List.ashx, Fuwu/Detail.ashx (marks it read) and Fuwu/Hf.ashx (a reply with its files,
 * served by unsigned GETs), Finance/Finance/NewList.ashx (finance records; Type 1: the signed-in
 * user's own, 2: the firm's case records, 0: the firm's own). Tables: Profile (ID = the User's
 * ID), AppVersion, Notice (Wid), Suggestion (Wid, Stat), SuggestionReply (Fid), File (Path, Size:
 * uploaded files); it reads Finance (the case records' table) and its categories FinanceCols.
 */
final class PersonalApi {

    private PersonalApi() {
    }

    static void register(FirmServer server) {
        Table profiles = server.table("Profile");
        Table versions = server.table("AppVersion");
        Table notices = server.table("Notice");
        Table suggestions = server.table("Suggestion");
        Table replies = server.table("SuggestionReply");
        Table finances = server.table("Finance");

        server.post("User/Des.ashx", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.fail(1, "用户不存在");
            }
            JsonObject profile = profiles.find(Table.str(user, "ID"));
            JsonObject result = profile == null ? new JsonObject() : profile.deepCopy();
            result.addProperty("ID", user.get("ID").getAsInt());
            result.addProperty("FullName", Table.str(user, "FullName"));
            result.addProperty("Phone", Table.str(user, "Mobile"));
            if (!result.has("Uname")) {
                result.addProperty("Uname", Table.str(user, "Mobile"));
            }
            return Reply.one(result);
        });

        server.post("User/EditPass.ashx", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.fail(1, "用户不存在");
            }
            if (!Table.str(user, "Password").equals(req.param("OldPass", ""))) {
                return Reply.fail(1, "原密码错误");
            }
            String password = req.param("NewPass", "");
            if (password.length() < 6) {
                return Reply.fail(1, "新密码不能少于6位");
            }
            user.addProperty("Password", password);
            return Reply.ok("");
        });

        // The packages of the versions, each under its Url.
        for (JsonObject version : versions.rows()) {
            String path = Table.str(version, "Url");
            byte[] data = packageOf(Table.str(version, "Number"));
            server.get(path, req -> Reply.raw(data, "application/vnd.android.package-archive"));
        }

        server.post("pub/Version.ashx", req -> {
            String type = req.param("Type", "1");
            JsonObject newest = null;
            for (JsonObject row : versions.filter(r -> type.equals(Table.str(r, "Type")))) {
                if (newest == null || compareVersion(Table.str(newest, "Number"), Table.str(row, "Number")) < 0) {
                    newest = row;
                }
            }
            if (newest == null) {
                return Reply.fail(1, "暂无版本信息");
            }
            JsonObject result = newest.deepCopy();
            result.addProperty("Url", server.baseUrl() + Table.str(newest, "Url"));
            return Reply.ok(result);
        });

        server.post("Finance/Finance/NewList.ashx", req -> financeList(req, finances, server.table("User"),
                server.table("FinanceCols")));

        server.post("GongGao/List.ashx", req -> {
            String wid = firmOf(req);
            List<JsonObject> rows = notices.filter(r -> wid.equals(Table.str(r, "Wid")));
            rows.sort(Comparator.comparing((JsonObject r) -> Table.str(r, "BegTime")).reversed());
            return Reply.page(rows, req);
        });

        server.post("GongGao/Des.ashx", req -> {
            JsonObject row = notices.find(req.param("ids", ""));
            if (row == null || !firmOf(req).equals(Table.str(row, "Wid"))) {
                return Reply.fail(1, "公告不存在");
            }
            return Reply.one(row);
        });

        server.post("Fuwu/List.ashx", req -> {
            String wid = firmOf(req);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : suggestions.filter(r -> wid.equals(Table.str(r, "Wid")))) {
                rows.add(withReplies(row, replies, server, false));
            }
            rows.sort(Comparator.comparing((JsonObject r) -> Table.str(r, "AddTime")).reversed());
            return Reply.page(rows, req);
        });

        server.post("Fuwu/Detail.ashx", req -> {
            JsonObject row = suggestions.find(req.param("Fid", ""));
            if (row == null || !firmOf(req).equals(Table.str(row, "Wid"))) {
                return Reply.fail(1, "建议不存在");
            }
            row.addProperty("Stat", 1);
            return Reply.ok(withReplies(row, replies, server, true));
        });

        server.post("Fuwu/Hf.ashx", req -> {
            JsonObject user = req.user();
            JsonObject row = suggestions.find(req.param("Fid", ""));
            if (user == null || row == null || !firmOf(req).equals(Table.str(row, "Wid"))) {
                return Reply.fail(1, "建议不存在");
            }
            String des = req.param("Des", "");
            if (des.isEmpty() && req.files().isEmpty()) {
                return Reply.fail(1, "请填写内容或添加附件！");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("Fid", row.get("ID").getAsInt());
            reply.addProperty("Name", Table.str(user, "FullName"));
            reply.addProperty("AddTime", Table.now());
            reply.addProperty("Des", des);
            replies.insert(reply);
            List<String> paths = new ArrayList<>();
            for (Req.Upload upload : req.files()) {
                String path = "Upload/Fuwu/" + Table.str(reply, "ID") + "_" + upload.field + "_" + upload.fileName;
                JsonObject file = new JsonObject();
                file.addProperty("Path", path);
                file.addProperty("Size", upload.data.length);
                server.table("File").insert(file);
                byte[] data = upload.data;
                server.get(path, get -> Reply.raw(data, "application/octet-stream"));
                paths.add(path);
            }
            reply.addProperty("FileList", String.join(",", paths));
            return Reply.ok("");
        });
    }

    /**
     * Type 1 lists the records of the signed-in user: those whose SUid (the lawyer a firm income or
     * expense is for) is the user, or that have no SUid and were entered by the user (Uid), as
     * their UName shows; Type 2 the firm's case records (with a CaseId), Type 0 the firm's own (the
     * firm of the user who entered them). The finance list's filters: Title (in the payer UName),
     * V1 (a top category of FinanceCols), V2 (its sub-category FinCols), PayCols. BegTime and
     * EndTime (yyyy-MM-dd, either may be empty) bound Ptime. Newest first.
     */
    private static Reply financeList(Req req, Table finances, Table users, Table cols) {
        JsonObject user = req.user();
        if (user == null) {
            return Reply.fail(1, "用户不存在");
        }
        String type = req.param("Type", "");
        boolean own = "1".equals(type);
        JsonObject category = cols.find(req.param("V1", ""));
        String top = req.param("V1", "");
        List<JsonObject> rows = finances.filter(r -> {
            boolean mine = r.has("SUid") ? Table.str(r, "SUid").equals(Table.str(user, "ID"))
                    : Table.str(r, "Uid").equals(Table.str(user, "WUid"));
            JsonObject enteredBy = users.first("WUid", Table.str(r, "Uid"));
            boolean ofFirm = enteredBy != null && Table.str(enteredBy, "Wid").equals(Table.str(user, "Wid"));
            boolean ofType = own ? mine : ofFirm && (!type.equals("2") || !Table.str(r, "CaseId").isEmpty())
                    && (!type.equals("0") || Table.str(r, "CaseId").isEmpty());
            return ofType && req.contains(r, "Title", "UName")
                    && (top.isEmpty() || Table.child(category, Table.str(r, "FinCols")) != null)
                    && req.is(r, "V2", "FinCols") && req.is(r, "PayCols", "PayCols")
                    && req.between(Table.day(Table.str(r, "Ptime")), "BegTime", "EndTime");
        });
        rows.sort(Comparator.comparing((JsonObject r) -> Table.str(r, "Ptime")).reversed());
        return Reply.page(rows, req);
    }

    /**
     * The firm of the request: the signed-in user's Wid.
     */
    private static String firmOf(Req req) {
        JsonObject user = req.user();
        return user == null ? "" : Table.str(user, "Wid");
    }

    /**
     * A copy of the suggestion with its reply count, and with the replies as children when asked;
     * stored file paths become URLs of this server.
     */
    private static JsonObject withReplies(JsonObject row, Table replies, FirmServer server, boolean children) {
        JsonObject result = row.deepCopy();
        result.addProperty("FileList", urls(server, Table.str(row, "FileList")));
        String id = Table.str(row, "ID");
        List<JsonObject> found = replies.filter(r -> id.equals(Table.str(r, "Fid")));
        found.sort(Comparator.comparing((JsonObject r) -> Table.str(r, "AddTime")));
        result.addProperty("HfCount", found.size());
        if (children) {
            JsonArray list = new JsonArray();
            for (JsonObject reply : found) {
                JsonObject copy = reply.deepCopy();
                copy.addProperty("FileList", urls(server, Table.str(reply, "FileList")));
                list.add(copy);
            }
            result.add("children", list);
        }
        return result;
    }

    private static String urls(FirmServer server, String fileList) {
        if (fileList.isEmpty()) {
            return "";
        }
        List<String> urls = new ArrayList<>();
        for (String path : fileList.split(",")) {
            urls.add(path.startsWith("http") ? path : server.baseUrl() + path);
        }
        return String.join(",", urls);
    }

    /**
     * The package of a version: a stand-in body of 64 KB that names the version.
     */
    private static byte[] packageOf(String number) {
        byte[] line = ("elvshi " + number + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[64 * 1024];
        for (int i = 0; i < data.length; i++) {
            data[i] = line[i % line.length];
        }
        return data;
    }

    /**
     * Dotted versions compared part by part as numbers.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
