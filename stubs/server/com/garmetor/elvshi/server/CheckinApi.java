/*
 * Part of the stand-in for the firm's HTTP API (its server can't be had), test code:
 * the check-ins.
 */
package com.garmetor.elvshi.server;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Field check-in: QianDao/ColsList.ashx (the types and their sub-types, table QianDaoCols),
 * QianDao/Add.ashx (a check-in or check-out of the signed-in user, table QianDao),
 * QianDao/Count.ashx (the user's check-ins and check-outs of today) and QianDao/QianDaoList.ashx
 * (one user's records, filtered and paged). Records are shaped as the app's pojo Checkin reads
 * them: ID, SUid, UName, SCols (1 in, 2 out), V1, V2, VName, Address, MapX (latitude), MapY
 * (longitude), Addtime ("yyyy-MM-dd HH:mm:ss").
 */
final class CheckinApi {

    private CheckinApi() {
    }

    static void register(FirmServer server) {
        Table cols = server.table("QianDaoCols");
        Table records = server.table("QianDao");

        server.post("QianDao/ColsList.ashx", req -> Reply.ok(cols.rows()));

        server.post("QianDao/Count.ashx", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.fail(1, "用户不存在");
            }
            String uid = Table.str(user, "WUid");
            String today = Table.today();
            int in = 0;
            int out = 0;
            for (JsonObject row : records.filter(r -> uid.equals(Table.str(r, "SUid"))
                    && Table.str(r, "Addtime").startsWith(today))) {
                if ("1".equals(Table.str(row, "SCols"))) {
                    in++;
                } else {
                    out++;
                }
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("QD", in);
            counts.addProperty("QT", out);
            return Reply.ok(counts);
        });

        server.post("QianDao/Add.ashx", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.fail(1, "用户不存在");
            }
            String kind = req.param("SCols", "");
            if (!kind.equals("1") && !kind.equals("2")) {
                return Reply.fail(1, "签到类型错误");
            }
            JsonObject type = cols.find(req.param("V1", ""));
            JsonObject sub = Table.child(type, req.param("V2", ""));
            if (type == null || sub == null) {
                return Reply.fail(1, "签到类型不能为空");
            }
            JsonObject row = new JsonObject();
            row.add("SUid", user.get("WUid"));
            row.addProperty("UName", Table.str(user, "FullName"));
            row.addProperty("SCols", Integer.parseInt(kind));
            row.addProperty("V1", Table.str(type, "ID"));
            row.addProperty("V2", Table.str(sub, "ID"));
            row.addProperty("VName", Table.str(type, "Title") + "-" + Table.str(sub, "Title"));
            row.addProperty("Address", req.param("Address", ""));
            row.addProperty("MapX", req.param("MapX", ""));
            row.addProperty("MapY", req.param("MapY", ""));
            row.addProperty("Addtime", Table.now());
            records.insert(row);
            return Reply.ok("");
        });

        server.post("QianDao/QianDaoList.ashx", req -> {
            List<JsonObject> rows = records.filter(r -> req.is(r, "SUid", "SUid")
                    && req.between(Table.day(Table.str(r, "Addtime")), "StartTime", "EndTime")
                    && req.is(r, "V1", "V1") && req.is(r, "V2", "V2"));
            rows.sort(Comparator.comparing((JsonObject r) -> Table.str(r, "Addtime")).reversed());
            return Reply.page(rows, req);
        });
    }
}
