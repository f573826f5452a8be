/*
 * Part of the stand-in for the firm's HTTP API (its server can't be had), test code:
 * the approvals (intakes, seals, business).
 */
package com.garmetor.elvshi.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The approvals. Business items are the rows the case screens list: fee reductions (CaseLessen,
 * SCols 1), case closings (JieAn: EndTime, EndCols, Sscx, Des, the archive number GdNums; SCols 2),
 * archive deposits (GuiDang: Price; SCols 3) and refunds (TuiFei, SCols 4), each with Stat (0
 * 待审批, 1 已审批, 2 审批未通过; none is 0), StatName, the opinion Make and the decision date STime.
 * <ul>
 * <li>case/Auditing/List.ashx {Title by SearchType (1 申请人, 2 案号, 3 委托人), Stat, Cols = SCols}:
 * the items of the requester's firm as Audit rows, newest first; SP1-4.ashx {Ids}: one item;
 * PostSP1-4.ashx {Ids, Make, Cols 1 agree / 2 reject, Nums = the closing's archive number} decides
 * a waiting item. An agreed fee reduction lowers the case's fee (Price), an agreed refund its
 * received amount (SPrice).</li>
 * <li>case/Auditing/CaseList.ashx {Title by SearchType (1 案号, 2 承办律师, 3 委托人/当事人, 4 对方当事人,
 * 5 案由, 6 受理法院), Cols, IsFrom (1 assigned)}: the firm's cases awaiting intake approval
 * (AuditStat 0) with their conflicts of interest (Lyct, LyctText): another case of the firm whose
 * client is this case's opposing party, or whose opposing party is this case's client.</li>
 * <li>Official/SList.ashx {Title by SearchType (1 收函方, 2 案号, 3 领用人), Tid, Stat (0 waiting, 1
 * decided), ZzGd}: seal requests; Official/ColsList.ashx: their stamp matters (OfficialCols);
 * Official/SP.ashx {ids, Stat 1/2} decides a waiting one; Official/Des.ashx {ids}: one.</li>
 * <li>A decision is a message to the item's applicant (HomeApi.notify; keys JianMianPrice, JieAn,
 * GuiDangPrice, TuiFei, Official2), which opens the decided item.</li>
 * <li>The firm finance list's: Finance/Finance/Detail.ashx {ids}: one Finance record;
 * Guest/Finance/Finance/FinanceCols.ashx: every category (the list itself is PersonalApi's).</li>
 * </ul>
 */
final class ApprovalsApi {

    private static final String[] TABLES = {"", "CaseLessen", "JieAn", "GuiDang", "TuiFei"};
    private static final String[] TYPE_NAMES = {"", "费用减免申请", "结案审批", "归档保证金申请", "退费申请"};
    private static final String[] STAT_NAMES = {"待审批", "已审批", "审批未通过"};
    /**
     * The message keys (HomeApi.notify) that open the items of each type.
     */
    private static final String[] KEYS = {"", "JianMianPrice", "JieAn", "GuiDangPrice", "TuiFei"};

    private ApprovalsApi() {
    }

    static void register(FirmServer server) {
        Table cases = server.table("Case");
        Table officials = server.table("Official");

        server.post("case/Auditing/List.ashx", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.fail(1, "用户不存在");
            }
            String field = field(req.param("SearchType", ""), "FullName", "CaseID", "LWtr");
            List<JsonObject> found = new ArrayList<>();
            for (int n = 1; n < TABLES.length; n++) {
                if (!req.is("Cols", String.valueOf(n))) {
                    continue;
                }
                for (JsonObject row : server.table(TABLES[n]).rows()) {
                    JsonObject caseRow = cases.find(Table.str(row, "CaseId"));
                    JsonObject audit = audit(server, n, row, caseRow);
                    if (ofFirm(caseRow, user) && req.is(audit, "Stat", "Stat") && req.contains(audit, "Title", field)) {
                        found.add(audit);
                    }
                }
            }
            found.sort(Comparator.comparing((JsonObject row) -> Table.str(row, "Addtime")).reversed());
            return Reply.page(found, req);
        });

        for (int n = 1; n < TABLES.length; n++) {
            final int type = n;
            final Table items = server.table(TABLES[n]);
            server.post("case/Auditing/SP" + n + ".ashx", req -> {
                JsonObject row = items.find(req.param("Ids", ""));
                if (row == null) {
                    return Reply.fail(1, "不存在该业务");
                }
                return Reply.one(audit(server, type, row, cases.find(Table.str(row, "CaseId"))));
            });
            server.post("case/Auditing/PostSP" + n + ".ashx", req -> decideItem(server, req, type, items, cases));
        }

        server.post("case/Auditing/CaseList.ashx", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.fail(1, "用户不存在");
            }
            String field = field(req.param("SearchType", ""), "CaseID", "ZBLS", "Title", "DfTxt", "AyMake", "Slfy");
            String[] fields = field.equals("Title") ? new String[]{field, "LxRen"} : new String[]{field};
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject row : cases.rows()) {
                if (ofFirm(row, user) && Table.str(row, "AuditStat").equals("0") && req.contains(row, "Title", fields)
                        && req.is(row, "Cols", "Cols") && req.is("IsFrom", Table.str(row, "IsFrom", "0"))) {
                    found.add(withConflicts(cases, row));
                }
            }
            found.sort(Table.NEWEST_FIRST);
            return Reply.page(found, req);
        });

        server.post("Official/SList.ashx", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.fail(1, "用户不存在");
            }
            String field = field(req.param("SearchType", ""), "Title", "CaseIDTxt", "UName");
            String stat = req.param("Stat", "");
            List<JsonObject> found = officials.filter(row -> ofFirm(cases.find(Table.str(row, "CaseId")), user)
                    && req.contains(row, "Title", field) && req.is(row, "Tid", "Tid")
                    && (stat.isEmpty() || stat.equals("0") == Table.str(row, "Stat").equals("0"))
                    && req.is("ZzGd", Table.str(row, "ZzGd", "0")));
            found.sort(Comparator.comparing((JsonObject row) -> Table.str(row, "STime"))
                    .thenComparingInt(row -> row.get("ID").getAsInt()).reversed());
            return Reply.page(found, req);
        });

        server.post("Official/ColsList.ashx", req -> Reply.ok(server.table("OfficialCols").rows()));

        server.post("Official/SP.ashx", req -> {
            JsonObject user = req.user();
            JsonObject row = officials.find(req.param("ids", ""));
            int stat = req.intParam("Stat", 0);
            // A seal request without Stat counts as decided (a business item as waiting).
            Reply failure = decideBy(user, row, stat, "");
            if (failure != null) {
                return failure;
            }
            row.add("TUid", user.get("WUid"));
            row.addProperty("SpTime", Table.today());
            HomeApi.notify(server, Table.str(row, "Uid"), "Official2", row.get("ID"), "公章审批",
                    Table.str(row, "SColsTxt") + " " + STAT_NAMES[stat]);
            return Reply.ok("");
        });

        server.post("Official/Des.ashx", req -> {
            JsonObject row = officials.find(req.param("ids", ""));
            return row == null ? Reply.fail(1, "不存在该业务") : Reply.one(row);
        });

        server.post("Finance/Finance/Detail.ashx", req -> {
            JsonObject row = server.table("Finance").find(req.param("ids", ""));
            return row == null ? Reply.fail(1, "记录不存在") : Reply.one(row);
        });

        server.post("Guest/Finance/Finance/FinanceCols.ashx", req -> Reply.ok(server.table("FinanceCols").rows()));
    }

    /**
     * Stores the decision on a waiting item; an agreed fee reduction or refund changes the case's
     * figures, a closing keeps the archive number.
     */
    private static Reply decideItem(FirmServer server, Req req, int type, Table items, Table cases) {
        JsonObject user = req.user();
        JsonObject row = items.find(req.param("Ids", ""));
        int stat = req.intParam("Cols", 0);
        Reply failure = decideBy(user, row, stat, "0");
        if (failure != null) {
            return failure;
        }
        row.addProperty("Make", req.param("Make", ""));
        row.addProperty("STime", Table.today());
        row.add("TUid", user.get("WUid"));
        if (type == 2) {
            row.addProperty("GdNums", req.param("Nums", ""));
        }
        JsonObject caseRow = cases.find(Table.str(row, "CaseId"));
        if (stat == 1 && caseRow != null && (type == 1 || type == 4)) {
            String figure = type == 1 ? "Price" : "SPrice";
            caseRow.addProperty(figure, Table.number(Table.str(caseRow, figure)) - Table.number(Table.str(row, "Price")));
        }
        HomeApi.notify(server, Table.str(row, "Uid"), KEYS[type], row.get("ID"), TYPE_NAMES[type],
                Table.str(row, "CaseIdTxt") + " " + STAT_NAMES[stat]);
        return Reply.ok("");
    }

    /**
     * Decides a business item or seal request for the signed-in user: fails first without one,
     * then as {@link #decide} on the row's Stat (absentStat its state when it has none); the
     * decided row gets its StatName too.
     */
    private static Reply decideBy(JsonObject user, JsonObject row, int stat, String absentStat) {
        if (user == null) {
            return Reply.fail(1, "用户不存在");
        }
        Reply failure = decide(row, "不存在该业务", stat, "Stat", absentStat, "该业务已审批");
        if (failure == null) {
            row.addProperty("StatName", STAT_NAMES[stat]);
        }
        return failure;
    }

    /**
     * The steps every decision on a waiting row takes: fails when there is no row (the message
     * missing), when the decision stat is not 1 (agree) or 2 (reject), or when the row's field
     * (absent its text when the row has none) is no longer "0" (the message decided); else sets
     * the field to the decision. Returns the failure, null once decided.
     */
    static Reply decide(JsonObject row, String missing, int stat, String field, String absent, String decided) {
        if (row == null) {
            return Reply.fail(1, missing);
        }
        if (stat != 1 && stat != 2) {
            return Reply.fail(1, "审批状态错误");
        }
        if (!Table.str(row, field, absent).equals("0")) {
            return Reply.fail(1, decided);
        }
        row.addProperty(field, stat);
        return null;
    }

    /**
     * The item as the approval screens read it (pojo Audit).
     */
    private static JsonObject audit(FirmServer server, int type, JsonObject row, JsonObject caseRow) {
        JsonObject submitter = server.table("User").first("WUid", Table.str(row, "Uid"));
        String name = submitter == null ? Table.str(row, "UName") : Table.str(submitter, "FullName");
        String caseNumber = caseRow == null ? Table.str(row, "CaseIdTxt") : Table.str(caseRow, "CaseID");
        JsonObject audit = new JsonObject();
        audit.add("ID", row.get("ID"));
        audit.addProperty("SCols", type);
        audit.addProperty("SColsName", TYPE_NAMES[type]);
        audit.addProperty("CaseId", Table.str(row, "CaseId"));
        audit.addProperty("CaseID", caseNumber);
        audit.addProperty("CaseIDS", caseNumber);
        audit.addProperty("Stat", row.has("Stat") ? row.get("Stat").getAsInt() : 0);
        audit.addProperty("StatName", Table.str(row, "StatName"));
        audit.addProperty("Make", Table.str(row, "Make"));
        audit.addProperty("FullName", name);
        audit.addProperty("LFUid", name);
        audit.addProperty("Addtime", Table.str(row, "Addtime"));
        audit.addProperty("LWtr", caseRow == null ? "" : Table.str(caseRow, "TWtr"));
        String fee = caseRow == null ? "" : Table.str(caseRow, "Price");
        switch (type) {
            case 1:
                audit.addProperty("LPrice", fee);
                audit.addProperty("LessenPrice", Table.str(row, "Price"));
                audit.addProperty("LSUsers", Table.str(row, "SUsers"));
                audit.addProperty("LSTime", Table.str(row, "Addtime"));
                audit.addProperty("LDes", Table.str(row, "Des"));
                break;
            case 2:
                audit.addProperty("LSTime", Table.str(row, "Addtime"));
                audit.addProperty("LEndTime", Table.str(row, "EndTime"));
                audit.addProperty("LEndCols", Table.str(row, "EndCols"));
                audit.addProperty("LSscx", Table.str(row, "Sscx"));
                audit.addProperty("LJieAnMake", Table.str(row, "Des"));
                audit.addProperty("TGdNums", Table.str(row, "GdNums"));
                break;
            case 3:
                audit.addProperty("LAuditAddtime", Table.str(row, "Addtime"));
                audit.addProperty("LPrice", fee);
                audit.addProperty("LYsPrice", Table.str(row, "Price"));
                break;
            default:
                audit.addProperty("LAuditAddtime", Table.str(row, "Addtime"));
                audit.addProperty("LPrice", Table.str(row, "Price"));
                audit.addProperty("TSTime", Table.str(row, "STime"));
                audit.addProperty("LDes", Table.str(row, "Des"));
                break;
        }
        return audit;
    }

    /**
     * A copy of the case with its conflicts of interest.
     */
    private static JsonObject withConflicts(Table cases, JsonObject row) {
        String id = Table.str(row, "ID");
        String client = Table.str(row, "Title");
        String opponent = Table.str(row, "DfTxt");
        List<String> numbers = new ArrayList<>();
        for (JsonObject other : cases.filter(c -> !Table.str(c, "ID").equals(id)
                && Table.str(c, "Wid").equals(Table.str(row, "Wid")))) {
            if ((!opponent.isEmpty() && opponent.equals(Table.str(other, "Title")))
                    || (!client.isEmpty() && client.equals(Table.str(other, "DfTxt")))) {
                numbers.add(Table.str(other, "CaseID"));
            }
        }
        JsonObject copy = row.deepCopy();
        copy.addProperty("Lyct", numbers.isEmpty() ? 0 : 1);
        copy.addProperty("LyctText", numbers.isEmpty() ? "无" : "与" + String.join("、", numbers) + "的当事人相对");
        return copy;
    }

    /**
     * The field that the 1-based search type names, the first without one.
     */
    private static String field(String type, String... fields) {
        int n = Table.number(type) > 0 ? (int) Table.number(type) : 1;
        return fields[Math.min(n, fields.length) - 1];
    }

    /**
     * Whether the case is of the user's firm.
     */
    private static boolean ofFirm(JsonObject caseRow, JsonObject user) {
        return caseRow != null && Table.str(caseRow, "Wid").equals(Table.str(user, "Wid"));
    }
}
