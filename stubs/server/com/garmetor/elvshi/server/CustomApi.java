/*
 * Part of the stand-in for the firm's HTTP API (its server can't be had), test code:
 * the clients, their types and service records.
 */
package com.garmetor.elvshi.server;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * The firm's clients (table Custom, rows as the app's pojo Custom reads them, plus Wid), their
 * types (CustomCols: ID, Title and the type's own form items in Item, each with its options in
 * Children) and service records (FuWu).
 * <ul>
 * <li>Custom/Des.ashx {ids}; Custom/List.ashx: the requester's firm's clients whose name or party
 * (Title, LxRen) holds the keyword Title, newest first, paged; Custom/ColsList.ashx.</li>
 * <li>Custom/Edit.ashx stores the client form (ids = update; CustColsName follows from CustCols);
 * the client's name and party follow into its cases.</li>
 * <li>Custom/FuWuList.ashx {Cid, CaseId}: the client's service records, of that case when one is
 * sent, paged.</li>
 * </ul>
 */
final class CustomApi {

    private static final String[] FORM_FIELDS = {
            "Title", "LxRen", "YwRen", "YwRenZhiWu", "FzRen", "YingXiangLi", "Mobile", "Phone", "Email", "Address",
            "ZhengJian", "Item1", "Item2", "Item3", "Item4", "Province", "City", "Make"};

    private CustomApi() {
    }

    static void register(FirmServer server) {
        Table customs = server.table("Custom");
        Table types = server.table("CustomCols");
        Table fuwu = server.table("FuWu");
        Table cases = server.table("Case");

        server.post("Custom/Des.ashx", req -> {
            JsonObject row = customs.find(req.param("ids", ""));
            return row == null ? Reply.fail(1, "客户不存在") : Reply.one(row);
        });

        server.post("Custom/List.ashx", req -> {
            String firm = req.param("DBType", "");
            List<JsonObject> found = customs.filter(row -> Table.str(row, "Wid").equals(firm)
                    && req.contains(row, "Title", "Title", "LxRen"));
            found.sort(Table.NEWEST_FIRST);
            return Reply.page(found, req);
        });

        server.post("Custom/ColsList.ashx", req -> Reply.ok(types.rows()));

        server.post("Custom/Edit.ashx", req -> {
            JsonObject me = req.user();
            JsonObject type = types.find(req.param("CustCols", ""));
            if (me == null) {
                return Reply.fail(1, "用户不存在");
            }
            if (req.param("Title", "").trim().isEmpty()) {
                return Reply.fail(1, "委托人不能为空");
            }
            if (type == null) {
                return Reply.fail(1, "请选择客户类型");
            }
            String ids = req.param("ids", "");
            JsonObject row = req.fields(FORM_FIELDS);
            row.addProperty("CustCols", Integer.parseInt(Table.str(type, "ID")));
            row.addProperty("CustColsName", Table.str(type, "Title"));
            if (ids.isEmpty()) {
                row.add("Wid", me.get("Wid"));
                return Reply.one(customs.insert(row));
            }
            JsonObject saved = customs.update(ids, row);
            if (saved == null) {
                return Reply.fail(1, "客户不存在");
            }
            for (JsonObject c : cases.filter(c -> Table.str(c, "Wtr").equals(ids))) {
                c.add("Title", saved.get("Title"));
                c.add("TWtr", saved.get("Title"));
                c.add("LxRen", saved.get("LxRen"));
            }
            return Reply.one(saved);
        });

        server.post("Custom/FuWuList.ashx", req -> {
            String cid = req.param("Cid", "");
            return Reply.page(fuwu.filter(row -> Table.str(row, "Cid").equals(cid) && req.is(row, "CaseId", "CaseId")), req);
        });
    }
}
