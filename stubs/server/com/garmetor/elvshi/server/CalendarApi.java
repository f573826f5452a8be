/*
 * Part of the stand-in for the firm's HTTP API (its server can't be had), test code:
 * the schedules.
 */
package com.garmetor.elvshi.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Schedules and the office's record lists. MyJobs/ColsList.ashx gives the event types with their
 * work types (table RcCols; SelectUsers "0" no collaborators, "1" collaborators required);
 * MyJobs/List.ashx lists the schedules the user sees (own, shared with the user through UsersList,
 * or public within the firm) of a month (year, month) or by the search fields (Title, V1, V2,
 * BegTime, EndTime; 10 a page); MyJobs/Edit.ashx stores one (ids = update of the user's own);
 * MyJobs/Des.ashx finds one. Schedules (table Rc, the TableName they are deleted by) are shaped as
 * the app's Schedule reads them, times "yyyy-MM-dd HH:mm"; a new one is a message (MyJobs) to each
 * user it invites. Case/Court/Des.ashx finds a court
 * notice.
 */
final class CalendarApi {

    private CalendarApi() {
    }

    static void register(FirmServer server) {
        Table cols = server.table("RcCols");
        Table schedules = server.table("Rc");

        server.post("MyJobs/ColsList.ashx", req -> Reply.ok(cols.rows()));

        server.post("MyJobs/List.ashx", req -> {
            JsonObject me = req.user();
            if (me == null) {
                return Reply.fail(1, "请先登录");
            }
            List<JsonObject> rows = schedules.filter(row -> visible(server, me, row));
            rows.sort(Comparator.comparing((JsonObject row) -> Table.str(row, "BegTime")));
            if (req.param("year") != null) {
                String first = String.format(Locale.ROOT, "%04d-%02d-01", req.intParam("year", 0), req.intParam("month", 0));
                String last = first.substring(0, 8) + "31";
                rows.removeIf(row -> !overlaps(row, first, last));
                return rows.isEmpty() ? Reply.fail(1, "本月没有日程") : Reply.ok(rows);
            }
            String keyword = req.param("Title", "");
            rows.removeIf(row -> !Table.str(row, "Title").contains(keyword)
                    || !req.is(row, "V1", "V1") || !req.is(row, "V2", "V2")
                    || !overlaps(row, req.param("BegTime", ""), req.param("EndTime", "")));
            return Reply.page(rows, req);
        });

        server.post("MyJobs/Des.ashx", req -> {
            JsonObject me = req.user();
            JsonObject row = schedules.find(req.param("ids", ""));
            return me == null || row == null || !visible(server, me, row)
                    ? Reply.fail(1, "日程不存在") : Reply.one(row);
        });

        server.post("MyJobs/Edit.ashx", req -> {
            JsonObject me = req.user();
            if (me == null) {
                return Reply.fail(1, "请先登录");
            }
            JsonObject type = cols.find(req.param("V1", ""));
            JsonObject workType = Table.child(type, req.param("V2", ""));
            if (workType == null) {
                return Reply.fail(1, "事件类型不存在");
            }
            JsonObject row = req.fields("Title", "CaseId", "BegTime", "EndTime", "V1", "V2", "Des", "Address", "UsersList");
            if (Table.str(row, "Title").trim().isEmpty()) {
                return Reply.fail(1, "事件名称不能为空");
            }
            if (Table.str(row, "BegTime").compareTo(Table.str(row, "EndTime")) > 0) {
                return Reply.fail(1, "结束时间不能早于开始时间");
            }
            row.addProperty("RemindDate", req.intParam("RemindDate", 0));
            row.addProperty("OpenStat", req.intParam("OpenStat", 0));
            row.addProperty("V1Txt", Table.str(type, "Title"));
            row.addProperty("V2Txt", Table.str(workType, "Title"));
            List<String> names = new ArrayList<>();
            for (String id : Table.str(row, "UsersList").split(",")) {
                JsonObject user = id.trim().isEmpty() ? null : server.table("User").first("WUid", id.trim());
                if (user != null) {
                    names.add(Table.str(user, "FullName"));
                }
            }
            row.addProperty("UserListTxt", String.join(" ", names));
            String ids = req.param("ids", "");
            if (!ids.isEmpty()) {
                JsonObject old = schedules.find(ids);
                if (old == null || !Table.str(old, "Uid").equals(Table.str(me, "WUid"))) {
                    return Reply.fail(1, "日程不存在");
                }
                schedules.update(ids, row);
                return Reply.ok(ids);
            }
            row.add("Uid", me.get("WUid"));
            row.addProperty("Addtime", Table.now());
            schedules.insert(row);
            for (String id : Table.str(row, "UsersList").split(",")) {
                if (!id.trim().equals(Table.str(me, "WUid"))) {
                    HomeApi.notify(server, id.trim(), "MyJobs", row.get("ID"), "日程提醒",
                            Table.str(me, "FullName") + "邀请您参加：" + Table.str(row, "Title") + " " + Table.str(row, "BegTime"));
                }
            }
            return Reply.ok(String.valueOf(row.get("ID")));
        });

        server.post("Case/Court/Des.ashx", req -> {
            JsonObject row = server.table("Fytx").find(req.param("ids", ""));
            return row == null ? Reply.fail(1, "提醒不存在") : Reply.one(CaseRecordsApi.markHeld(row));
        });
    }

    /**
     * The user's own schedules, those whose UsersList names the user, and the public ones
     * (OpenStat 1) of the user's firm.
     */
    private static boolean visible(FirmServer server, JsonObject me, JsonObject row) {
        String myId = Table.str(me, "WUid");
        if (myId.equals(Table.str(row, "Uid"))
                || Arrays.asList(Table.str(row, "UsersList").split(",")).contains(myId)) {
            return true;
        }
        JsonObject owner = server.table("User").first("WUid", Table.str(row, "Uid"));
        return "1".equals(Table.str(row, "OpenStat")) && owner != null
                && Table.str(owner, "Wid").equals(Table.str(me, "Wid"));
    }

    /**
     * Whether the row's days (BegTime to EndTime) meet the days from..to ("yyyy-MM-dd", either
     * empty for no bound).
     */
    private static boolean overlaps(JsonObject row, String from, String to) {
        return (from.isEmpty() || Table.day(Table.str(row, "EndTime")).compareTo(from) >= 0)
                && (to.isEmpty() || Table.day(Table.str(row, "BegTime")).compareTo(to) <= 0);
    }
}
