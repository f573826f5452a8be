/*
 * Part of the stand-in for the firm's HTTP API (its server can't be had), test code:
 * the records of cases and the office's record lists.
 */
package com.garmetor.elvshi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The records of a case: fee reductions (table CaseLessen), refunds (TuiFei), payments and firm
 * income/expense (Finance, with the categories FinanceCols and pay methods PayCols), invoices
 * (Bill), seal records and their files (Official, OfficialFile), job logs (Gzrz, types LogCols),
 * investigation and procuratorate records (Zcjg, Jcjg) and court dates (Fytx). The table names of
 * the four editable records are the TableNames the app deletes them by. Case rows are read from
 * table Case, the lawyers' shares of a case from LsFc (LawyerId is a user's WUid), users from User.
 * A new court date is a message (CaseCourt) to each lawyer of its case.
 */
final class CaseRecordsApi {

    private CaseRecordsApi() {
    }

    static void register(FirmServer server) {
        Table cases = server.table("Case");

        listByCase(server, "Case/Other/CaseLessen.ashx", "CaseLessen", "CaseId", new Filters());
        listByCase(server, "Case/Other/TuiFei.ashx", "TuiFei", "CaseId", new Filters());
        listByCase(server, "Finance/Finance/List.ashx", "Finance", "CaseId", new Filters());
        listByCase(server, "Finance/Bill/List.ashx", "Bill", "CaseId", new Filters());
        listByCase(server, "Official/List.ashx", "Official", "CaseId", new Filters());
        // The office's investigation and procuratorate lists.
        Filters offices = new Filters().part("BuMen", "BuMen").part("CaseID", "CaseIdTxt").part("LxRen", "LxRen")
                .part("CusName", "WtrTxt");
        listByCase(server, "Case/ZhenCha/List.ashx", "Zcjg", "CaseAllID", offices);
        listByCase(server, "Case/ZhenCha/JcList.ashx", "Jcjg", "CaseAllID", offices);
        // The office's court list: Sort 1 latest hearing first, 2 latest filing first.
        listByCase(server, "Case/Court/List.ashx", "Fytx", "CaseAllID", new Filters().part("Title", "Title")
                .part("CaseID", "CaseIdTxt").part("CusName", "WtrTxt").part("FaGuan", "FaGuan")
                .part("ShujiYuan", "ShujiYuan").days("KaiTingDate", "StartTime", "EndTime")
                .sort("Sort", "1", "KaiTingDate", "2", "LiAnDate"));

        // A case's logs (CaseId) or a client's (CustomId, the client Wtr of the log's case). The
        // job-log list (OrderType 0 latest added first, 1 latest work first) lists every case's,
        // by the case number CaseID, CustName and the day of the work (BegTime..EndTime).
        Filters jobLogs = new Filters().part("CaseID", "CaseIDTxt").part("CustName", "CustName")
                .days("BegTime", "BegTime", "EndTime").sort("OrderType", "0", "AddTime", "1", "BegTime");
        server.post("Log/List.ashx", req -> {
            boolean jobLog = req.param("OrderType") != null;
            List<JsonObject> rows = server.table("Gzrz").filter(row ->
                    (jobLog || req.is(row, "CaseId", "CaseId")) && req.is(row, "CustomId", "Wtr"));
            return Reply.page(jobLog ? jobLogs.apply(server, req, rows) : rows, req);
        });

        // The file of a seal record, unsigned GET ids/Uid/DBType, with the type its Cols names.
        server.get("Official/RFile.ashx", req -> {
            JsonObject user = server.table("User").first("WUid", req.param("Uid", ""));
            if (user == null || !Table.str(user, "Wid").equals(req.param("DBType", ""))) {
                return Reply.fail(2, "无权查看");
            }
            JsonObject official = server.table("Official").find(req.param("ids", ""));
            JsonObject file = official == null ? null : server.table("OfficialFile").find(Table.str(official, "FileId"));
            if (file == null) {
                return Reply.fail(1, "文件不存在");
            }
            byte[] data = Base64.getDecoder().decode(Table.str(file, "Data"));
            switch (Table.str(official, "Cols").toLowerCase(Locale.ROOT)) {
                case "pdf":
                    return Reply.raw(data, "application/pdf");
                case "image":
                    return Reply.raw(data, "image/png");
                case "html":
                    return Reply.raw(data, "text/html; charset=utf-8");
                default:
                    return Reply.raw(data, "application/octet-stream");
            }
        });

        server.post("Case/ZhenCha/Edit.ashx", req -> edit(server, req, "Zcjg",
                "CaseId", "Province", "Capital", "City", "ZhenChaNums", "BuMen", "LxRen", "Phone", "Title",
                "XjDate", "DbDate", "ZcBegDate", "ZcEndDate", "ZcBegDate1", "ZcEndDate1", "ZcBegDate2",
                "ZcEndDate2", "Des"));
        server.post("Case/ZhenCha/JcEdit.ashx", req -> edit(server, req, "Jcjg",
                "CaseId", "Province", "Capital", "City", "BuMen", "LxRen", "Phone", "Title", "ScBegDate",
                "ScEndDate", "Des"));
        server.post("Case/Court/Edit.ashx", req -> edit(server, req, "Fytx",
                "CaseId", "Title", "LiAnDate", "KaiTingDate", "XuanPanDate", "ShangSuDate", "LiAnRemind",
                "KaiTingRemind", "XuanPanRemind", "ShangSuRemind", "FaYuan", "FaTing", "FaGuan", "FaGuanPhone",
                "ShujiYuan", "ShuJiPhone", "Des"));
        server.post("Log/Edit.ashx", req -> edit(server, req, "Gzrz",
                "V1", "V2", "CaseId", "CustName", "BegTime", "EndTime", "LongTime", "Des", "OpenStat"));

        server.post("Log/ColsList.ashx", req -> Reply.ok(server.table("LogCols").rows()));

        // cols 1: the categories of a case's income, 2: the firm's income and expense.
        server.post("Finance/Finance/FinanceCols.ashx", req -> {
            String cols = req.param("cols", "");
            return Reply.ok(server.table("FinanceCols").filter(row -> cols.equals(Table.str(row, "Cols"))));
        });

        server.post("Finance/Finance/PayCols.ashx", req -> Reply.ok(server.table("PayCols").rows()));

        // Each lawyer's part of the amount received: a percentage of price, or the fixed amount.
        server.post("Finance/Finance/CaseLawyerPrice.ashx", req -> {
            String caseId = req.param("CaseId", "");
            double price = Table.number(req.param("price"));
            JsonArray results = new JsonArray();
            for (JsonObject share : server.table("LsFc").filter(row -> caseId.equals(Table.str(row, "CaseId")))) {
                JsonObject row = share.deepCopy();
                double lawyerPrice = Table.number(Table.str(share, "LawyerPrice"));
                double part = "1".equals(Table.str(share, "PriceCols")) ? price * lawyerPrice / 100 : lawyerPrice;
                JsonObject lawyer = server.table("User").first("WUid", Table.str(share, "LawyerId"));
                row.addProperty("LawyerName", lawyer == null ? Table.str(share, "FullName") : Table.str(lawyer, "FullName"));
                row.addProperty("GetPrice", String.format(Locale.ROOT, "%.2f", part));
                results.add(row);
            }
            return Reply.ok(results);
        });

        // A payment of a case: the case's received amount (SPrice) grows by it.
        server.post("Finance/Finance/NewEdit.ashx", req -> {
            JsonObject user = req.user();
            JsonObject caseRow = cases.find(req.param("CaseId", ""));
            if (user == null || caseRow == null) {
                return Reply.fail(1, user == null ? "请先登录" : "案件不存在");
            }
            JsonObject row = finance(server, req, user);
            row.addProperty("CaseId", Table.str(caseRow, "ID"));
            row.addProperty("CaseIdTxt", Table.str(caseRow, "CaseID"));
            row.addProperty("AyMake", Table.str(caseRow, "AyMake"));
            row.addProperty("priceList", req.param("priceList", ""));
            row.addProperty("MoneyType", "已收");
            caseRow.addProperty("SPrice", Table.number(Table.str(caseRow, "SPrice")) + Table.number(req.param("Price")));
            return Reply.ok(String.valueOf(server.table("Finance").insert(row).get("ID")));
        });

        // The firm's own income or expense, by or for the lawyer SUid.
        server.post("Finance/Finance/Edit2.ashx", req -> {
            JsonObject user = req.user();
            JsonObject lawyer = server.table("User").first("WUid", req.param("SUid", ""));
            if (user == null || lawyer == null) {
                return Reply.fail(1, user == null ? "请先登录" : "收支人不存在");
            }
            JsonObject row = finance(server, req, user);
            row.addProperty("SUid", lawyer.get("WUid").getAsInt());
            row.addProperty("UName", Table.str(lawyer, "FullName"));
            row.addProperty("CaseId", "");
            return Reply.ok(String.valueOf(server.table("Finance").insert(row).get("ID")));
        });
    }

    /**
     * The rows of the table whose CaseId is the request's param (all rows without the param, as
     * the office's record lists ask), through the list's filters, 10 a page.
     */
    private static void listByCase(FirmServer server, String path, String table, String param, Filters filters) {
        server.post(path, req -> {
            String caseId = req.param(param);
            Predicate<JsonObject> ofCase = row -> caseId == null || caseId.equals(Table.str(row, "CaseId"));
            List<JsonObject> rows = server.table(table).filter(ofCase);
            if (table.equals("Fytx")) {
                rows.forEach(CaseRecordsApi::markHeld);
            }
            return Reply.page(filters.apply(server, req, rows), req);
        });
    }

    /**
     * Sets a court date's IsKT as of now: "1" once its KaiTingDate has passed, else "0".
     */
    static JsonObject markHeld(JsonObject row) {
        String hearing = Table.str(row, "KaiTingDate");
        row.addProperty("IsKT", !hearing.isEmpty() && hearing.compareTo(Table.now()) < 0 ? "1" : "0");
        return row;
    }

    /**
     * The filters and sort of an office record list, each applied only when the request has its
     * param: params whose trimmed text is a part of a field, a day range on a field (a row without
     * that day is out once a bound is sent), and a param whose value names the field to sort by,
     * latest first.
     */
    private static final class Filters {

        private final List<String[]> parts = new ArrayList<>();
        private final Map<String, String> sortFields = new HashMap<>();
        private String dayField;
        private String from;
        private String to;
        private String sortParam;

        Filters part(String param, String field) {
            parts.add(new String[]{param, field});
            return this;
        }

        Filters days(String field, String fromParam, String toParam) {
            dayField = field;
            from = fromParam;
            to = toParam;
            return this;
        }

        /**
         * Sorts by the field that the param's value names, values and fields given in pairs.
         */
        Filters sort(String param, String... valuesAndFields) {
            sortParam = param;
            for (int i = 0; i < valuesAndFields.length; i += 2) {
                sortFields.put(valuesAndFields[i], valuesAndFields[i + 1]);
            }
            return this;
        }

        List<JsonObject> apply(FirmServer server, Req req, List<JsonObject> rows) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject row : rows) {
                if (matches(server, req, row)) {
                    found.add(row);
                }
            }
            String by = sortParam == null ? null : sortFields.get(req.param(sortParam, ""));
            if (by != null) {
                found.sort(Comparator.comparing((JsonObject row) -> Table.str(row, by)).reversed());
            }
            return found;
        }

        private boolean matches(FirmServer server, Req req, JsonObject row) {
            for (String[] part : parts) {
                String value = req.param(part[0], "").trim();
                if (!value.isEmpty() && !field(server, row, part[1]).contains(value)) {
                    return false;
                }
            }
            if (dayField == null) {
                return true;
            }
            String day = Table.day(Table.str(row, dayField));
            return day.isEmpty() ? req.param(from, "").isEmpty() && req.param(to, "").isEmpty()
                    : req.between(day, from, to);
        }
    }

    /**
     * A row's field; a record's client (WtrTxt) is its case's when the row has none.
     */
    private static String field(FirmServer server, JsonObject row, String name) {
        String value = Table.str(row, name);
        if (value.isEmpty() && name.equals("WtrTxt")) {
            JsonObject caseRow = server.table("Case").find(Table.str(row, "CaseId"));
            return caseRow == null ? "" : Table.str(caseRow, "TWtr");
        }
        return value;
    }

    /**
     * Stores the named params (Ids or ids = update of that row); the case's number, client and
     * the type names are kept beside them as the lists show them. Results: the row's ID.
     */
    private static Reply edit(FirmServer server, Req req, String table, String... fields) {
        JsonObject user = req.user();
        if (user == null) {
            return Reply.fail(1, "请先登录");
        }
        JsonObject row = req.fields(fields);
        for (String number : new String[]{"LongTime", "OpenStat"}) {
            if (row.has(number)) {
                row.addProperty(number, (int) Table.number(Table.str(row, number)));
            }
        }
        String caseId = Table.str(row, "CaseId");
        JsonObject caseRow = caseId.isEmpty() ? null : server.table("Case").find(caseId);
        if (!caseId.isEmpty() && caseRow == null) {
            return Reply.fail(1, "案件不存在");
        }
        String caseNumber = caseRow == null ? "" : Table.str(caseRow, "CaseID");
        row.addProperty("CaseIdTxt", caseNumber);
        row.addProperty("CaseIDTxt", caseNumber);
        row.addProperty("Wtr", caseRow != null && caseRow.has("Wtr") ? caseRow.get("Wtr").getAsInt() : 0);
        row.addProperty("WtrTxt", caseRow == null ? "" : Table.str(caseRow, "TWtr"));
        if (table.equals("Gzrz")) {
            row.addProperty("ColsName", colsTitle(server, Table.str(row, "V1"), null));
            row.addProperty("ColsName2", colsTitle(server, Table.str(row, "V1"), Table.str(row, "V2")));
        }
        String ids = req.param("Ids", "");
        if (!ids.isEmpty()) {
            return server.table(table).update(ids, row) == null
                    ? Reply.fail(1, "记录不存在") : Reply.ok(ids);
        }
        row.addProperty("Uid", user.get("WUid").getAsInt());
        row.addProperty("AddTime", Table.now());
        server.table(table).insert(row);
        if (table.equals("Fytx")) {
            for (JsonObject share : server.table("LsFc").filter(s -> caseId.equals(Table.str(s, "CaseId")))) {
                HomeApi.notify(server, Table.str(share, "LawyerId"), "CaseCourt", row.get("ID"), "开庭提醒",
                        caseNumber + " " + Table.str(row, "FaYuan") + " 开庭时间：" + Table.str(row, "KaiTingDate"));
            }
        }
        return Reply.ok(String.valueOf(row.get("ID")));
    }

    /**
     * The title of a log type (sub null) or of its sub-type.
     */
    private static String colsTitle(FirmServer server, String type, String sub) {
        JsonObject cols = server.table("LogCols").find(type);
        JsonObject named = sub == null ? cols : Table.child(cols, sub);
        return named == null ? "" : Table.str(named, "Title");
    }

    /**
     * A Finance row of the posted date, amount, pay method, remark and category (the sub-category
     * FinCols; its top category says income or expense).
     */
    private static JsonObject finance(FirmServer server, Req req, JsonObject user) {
        JsonObject row = new JsonObject();
        row.addProperty("Ptime", req.param("Ptime", ""));
        row.addProperty("Price", Table.number(req.param("Price")));
        row.addProperty("PayCols", req.param("PayCols", ""));
        JsonObject pay = server.table("PayCols").first("Tid", req.param("PayCols", ""));
        row.addProperty("PayColsName", pay == null ? "" : Table.str(pay, "Title"));
        row.addProperty("Make", req.param("Make", ""));
        String finCols = req.param("FinCols", "");
        row.addProperty("FinCols", finCols);
        for (JsonObject top : server.table("FinanceCols").rows()) {
            JsonObject child = Table.child(top, finCols);
            if (child != null) {
                row.addProperty("ColName", Table.str(top, "Title") + "-" + Table.str(child, "Title"));
                row.addProperty("FCols", (int) Table.number(Table.str(top, "FCols")));
            }
        }
        row.addProperty("Uid", user.get("WUid").getAsInt());
        row.addProperty("UName", Table.str(user, "FullName"));
        row.addProperty("Addtime", Table.now());
        return row;
    }
}
