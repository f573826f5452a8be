/*
 * Part of the stand-in for the firm's HTTP API (its server can't be had), test code:
 * the cases, their categories, lawyers and intake approvals.
 */
package com.garmetor.elvshi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Cases (table Case, rows as the app's pojo Case reads them, plus Wid and the creator Uid and
 * AuditStat), their categories (CaseCols, a tree whose top level is the 案件类型 sent as Cols and
 * whose Children are the sub-categories sent as Ay, with the form template TempID) and the
 * lawyers' fee splits (LsFc: CaseId, LawyerId, LawyerPrice, PriceCols; the case's lawyers).
 * <ul>
 * <li>case/List.ashx: the requester's cases (a lawyer of the case in LsFc); Case/AllList.ashx: every
 * case of the requester's firm; case/SList.ashx: the requester's cases by payment (IsFk: SPrice
 * reaches Price) and invoice (IsKp: PPrice reaches Price). All filter by the keyword Title in the
 * field its Type names, Cols, CaseYear (of Begtime), AuditStat and CustomId (Wtr), newest first,
 * paged.</li>
 * <li>case/Des.ashx {CaseId}; Case/CaseCols.ashx; Case/Edit.ashx stores a case form (ids =
 * update; the category, template and client names follow from Cols, Ay and Wtr; a new case gets
 * its creator as main lawyer with the whole share); an uploaded FilePath is served by a GET of
 * Upload/Case/{id}/{its file name}.</li>
 * <li>Case/Auditing/ShenPi.ashx {CaseId, AuditStat 1/2} decides a case not yet audited.</li>
 * <li>Messages (HomeApi.notify, key Audit): a new case to the firm's users who approve intakes
 * (permission 83), its decision to its creator.</li>
 * <li>Case/CaseLawyerPrice/List.ashx {CaseId} and Add.ashx {CaseId, LawyerId, LawyerPrice,
 * PriceCols, ids = update}: one share per lawyer and case.</li>
 * </ul>
 */
final class CaseApi {

    /**
     * The case form's own fields, stored as sent.
     */
    private static final String[] FORM_FIELDS = {
            "CaseID", "Begtime", "AyMake", "TDfdsr", "Slfy", "Ssbd", "PayCols", "IsBuTie", "TSscx", "TSsdw",
            "AjXz", "AjLy", "DLShenFen", "Slfy1", "Slfy2", "Slfy3", "Slfy4", "Province", "City",
            "CaseTime1", "CaseTime2", "Des"};

    private CaseApi() {
    }

    static void register(FirmServer server) {
        Table cases = server.table("Case");
        Table cols = server.table("CaseCols");
        Table shares = server.table("LsFc");
        Table users = server.table("User");
        Table customs = server.table("Custom");
        Table files = server.table("CaseFile");

        server.post("case/List.ashx", req -> Reply.page(
                find(cases, req, row -> isLawyerOf(shares, row, req)), req));
        server.post("Case/AllList.ashx", req -> Reply.page(
                find(cases, req, row -> Table.str(row, "Wid").equals(req.param("DBType", ""))), req));
        server.post("case/SList.ashx", req -> Reply.page(find(cases, req, row -> isLawyerOf(shares, row, req)
                && reaches(row, "SPrice", req.param("IsFk", "")) && reaches(row, "PPrice", req.param("IsKp", ""))), req));

        server.post("case/Des.ashx", req -> {
            JsonObject row = cases.find(req.param("CaseId", ""));
            return row == null ? Reply.fail(1, "案件不存在") : Reply.one(row);
        });

        server.post("Case/CaseCols.ashx", req -> Reply.ok(cols.rows()));

        server.post("Case/Edit.ashx", req -> {
            JsonObject me = req.user();
            JsonObject[] category = category(cols, req.param("Cols", ""), req.param("Ay", ""));
            JsonObject custom = customs.find(req.param("Wtr", ""));
            if (me == null) {
                return Reply.fail(1, "用户不存在");
            }
            if (category == null) {
                return Reply.fail(1, "请选择案件类型");
            }
            if (custom == null) {
                return Reply.fail(1, "委托人不存在");
            }
            String ids = req.param("ids", "");
            JsonObject old = ids.isEmpty() ? null : cases.find(ids);
            if (!ids.isEmpty() && old == null) {
                return Reply.fail(1, "案件不存在");
            }
            JsonObject row = req.fields(FORM_FIELDS);
            row.addProperty("Cols", Integer.parseInt(Table.str(category[0], "ID")));
            row.addProperty("Ay", Integer.parseInt(Table.str(category[1], "ID")));
            row.addProperty("ColsTxt", Table.str(category[0], "Title"));
            row.addProperty("AyTxt", Table.str(category[1], "Title"));
            row.addProperty("TempID", Table.str(category[0], "TempID"));
            row.addProperty("Wtr", Integer.parseInt(Table.str(custom, "ID")));
            row.addProperty("Title", Table.str(custom, "Title"));
            row.addProperty("TWtr", Table.str(custom, "Title"));
            row.addProperty("LxRen", Table.str(custom, "LxRen"));
            row.addProperty("DfTxt", req.param("TDfdsr", ""));
            row.addProperty("Price", Table.number(req.param("Price")));
            row.addProperty("BuTiePrice", Table.number(req.param("BuTiePrice")));
            Req.Upload upload = req.file("FilePath");
            if (upload != null) {
                JsonObject file = new JsonObject();
                file.addProperty("Name", upload.fileName);
                file = files.insert(file);
                String path = "Upload/Case/" + Table.str(file, "ID") + "/" + upload.fileName;
                String type = URLConnection.guessContentTypeFromName(upload.fileName);
                byte[] data = upload.data;
                server.get(path, get -> Reply.raw(data, type != null ? type : "application/octet-stream"));
                row.addProperty("FilePath", server.baseUrl() + path);
            }
            if (old != null) {
                return Reply.one(cases.update(ids, row));
            }
            row.add("Wid", me.get("Wid"));
            row.add("Uid", me.get("WUid"));
            row.addProperty("ZBLS", Table.str(me, "FullName"));
            row.addProperty("AuditStat", 0);
            row.addProperty("SPrice", 0);
            row.addProperty("PPrice", 0);
            cases.insert(row);
            JsonObject share = new JsonObject();
            share.add("CaseId", row.get("ID"));
            share.add("LawyerId", me.get("WUid"));
            share.addProperty("LawyerPrice", 100);
            share.addProperty("PriceCols", 1);
            shares.insert(share);
            for (JsonObject approver : users.filter(u -> Table.str(u, "Wid").equals(Table.str(me, "Wid"))
                    && Arrays.asList(Table.str(u, "Power3").split(",")).contains("83"))) {
                HomeApi.notify(server, Table.str(approver, "WUid"), "Audit", row.get("ID"), "收案审批",
                        Table.str(me, "FullName") + "提交了新案件：" + Table.str(row, "Title") + " " + Table.str(row, "AyTxt"));
            }
            return Reply.one(row);
        });

        server.post("Case/Auditing/ShenPi.ashx", req -> {
            JsonObject row = cases.find(req.param("CaseId", ""));
            String sent = req.param("AuditStat", "");
            int stat = sent.equals("1") ? 1 : sent.equals("2") ? 2 : 0;
            Reply failure = ApprovalsApi.decide(row, "案件不存在", stat, "AuditStat", "", "该案件已审批");
            if (failure != null) {
                return failure;
            }
            HomeApi.notify(server, Table.str(row, "Uid"), "Audit", row.get("ID"), "收案审批结果",
                    Table.str(row, "Title") + " " + Table.str(row, "AyTxt") + (stat == 1 ? " 已通过" : " 未通过"));
            return Reply.ok("");
        });

        server.post("Case/CaseLawyerPrice/List.ashx", req -> {
            String caseId = req.param("CaseId", "");
            JsonArray list = new JsonArray();
            for (JsonObject share : shares.filter(s -> Table.str(s, "CaseId").equals(caseId))) {
                JsonObject row = share.deepCopy();
                JsonObject user = users.first("WUid", Table.str(share, "LawyerId"));
                row.addProperty("FullName", user == null ? "" : Table.str(user, "FullName"));
                list.add(row);
            }
            return Reply.ok(list);
        });

        server.post("Case/CaseLawyerPrice/Add.ashx", req -> {
            String caseId = req.param("CaseId", "");
            String lawyerId = req.param("LawyerId", "");
            String ids = req.param("ids", "");
            if (cases.find(caseId) == null) {
                return Reply.fail(1, "案件不存在");
            }
            if (users.first("WUid", lawyerId) == null) {
                return Reply.fail(1, "律师不存在");
            }
            if (!shares.filter(s -> Table.str(s, "CaseId").equals(caseId) && Table.str(s, "LawyerId").equals(lawyerId)
                    && !Table.str(s, "ID").equals(ids)).isEmpty()) {
                return Reply.fail(1, "该律师已设置业绩分成");
            }
            JsonObject row = new JsonObject();
            row.addProperty("CaseId", Integer.parseInt(caseId));
            row.addProperty("LawyerId", Integer.parseInt(lawyerId));
            row.addProperty("LawyerPrice", Table.number(req.param("LawyerPrice")));
            row.addProperty("PriceCols", req.intParam("PriceCols", 1));
            if (ids.isEmpty()) {
                shares.insert(row);
            } else if (shares.update(ids, row) == null) {
                return Reply.fail(1, "记录不存在");
            }
            return Reply.ok("");
        });
    }

    private static boolean isLawyerOf(Table shares, JsonObject row, Req req) {
        String caseId = Table.str(row, "ID");
        String uid = req.param("Uid", "");
        return !shares.filter(s -> Table.str(s, "CaseId").equals(caseId) && Table.str(s, "LawyerId").equals(uid)).isEmpty();
    }

    /**
     * Whether the paid (or invoiced) amount reaches the fee as flag asks ("1" yes, "0" no, "" any).
     */
    private static boolean reaches(JsonObject row, String field, String flag) {
        if (flag.isEmpty()) {
            return true;
        }
        boolean reached = Table.number(Table.str(row, field)) >= Table.number(Table.str(row, "Price"));
        return reached == flag.equals("1");
    }

    /**
     * The category and sub-category of those IDs, or null.
     */
    private static JsonObject[] category(Table cols, String colsId, String ayId) {
        JsonObject top = cols.find(colsId);
        JsonObject sub = Table.child(top, ayId);
        return sub == null ? null : new JsonObject[]{top, sub};
    }

    /**
     * The cases that pass the scope and the request's filters, newest first.
     */
    private static List<JsonObject> find(Table cases, Req req, Predicate<JsonObject> scope) {
        String field;
        switch (req.param("Type", "")) {
            case "1":
                field = "CaseID";
                break;
            case "2":
                field = "ZBLS";
                break;
            case "5":
                field = "DfTxt";
                break;
            case "6":
                field = "AyMake";
                break;
            case "7":
                field = "Slfy";
                break;
            default:
                field = "Title";
                break;
        }
        String[] fields = field.equals("Title") ? new String[]{field, "LxRen"} : new String[]{field};
        String year = req.param("CaseYear", "");
        List<JsonObject> found = cases.filter(row -> scope.test(row) && req.contains(row, "Title", fields)
                && req.is(row, "Cols", "Cols")
                && (year.isEmpty() || Table.str(row, "Begtime").startsWith(year))
                && req.is(row, "AuditStat", "AuditStat") && req.is(row, "CustomId", "Wtr"));
        found.sort(Table.NEWEST_FIRST);
        return found;
    }
}
