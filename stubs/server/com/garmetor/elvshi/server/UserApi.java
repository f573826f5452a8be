/*
 * Part of the stand-in for the firm's HTTP API (its server can't be had), test code:
 * the firm's lawyers.
 */
package com.garmetor.elvshi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The firm's lawyers: User/List.ashx lists the users of the requester's firm (table User, same
 * Wid) as the app's pojo Lawyer reads them (ID = WUid, Uname = the login mobile, FullName, phone,
 * Groups, GroupsName, Sexs), without the requester unless HaveMy=1, filtered by the keyword Title
 * (in FullName or Uname) when one is sent. One list, no paging.
 */
final class UserApi {

    private static final String[] LAWYER_FIELDS = {"FullName", "Groups", "GroupsName", "Sexs"};

    private UserApi() {
    }

    static void register(FirmServer server) {
        Table users = server.table("User");

        server.post("User/List.ashx", req -> {
            JsonObject me = req.user();
            if (me == null) {
                return Reply.fail(1, "用户不存在");
            }
            String firm = Table.str(me, "Wid");
            String myId = Table.str(me, "WUid");
            boolean withMe = "1".equals(req.param("HaveMy"));
            JsonArray lawyers = new JsonArray();
            for (JsonObject user : users.filter(u -> firm.equals(Table.str(u, "Wid")))) {
                String id = Table.str(user, "WUid");
                String login = Table.str(user, "Mobile");
                if ((!withMe && id.equals(myId)) || !req.contains(user, "Title", "FullName", "Mobile")) {
                    continue;
                }
                JsonObject lawyer = new JsonObject();
                lawyer.add("ID", user.get("WUid"));
                lawyer.addProperty("Uname", login);
                lawyer.addProperty("phone", login);
                for (String field : LAWYER_FIELDS) {
                    if (user.has(field)) {
                        lawyer.add(field, user.get(field));
                    }
                }
                lawyers.add(lawyer);
            }
            return Reply.ok(lawyers);
        });
    }
}
