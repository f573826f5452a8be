package com.garmetor.elvshi.ui.activity.other;

import com.garmetor.elvshi.server.FirmServer;
import com.google.gson.JsonObject;

/**
 * Helpers of the case record tests: a case of the test's own.
 */
public final class RecordForms {

    private RecordForms() {
    }

    /**
     * A new approved case of client 1 (北京华远科技有限公司) in category 民事案件/合同纠纷 (fee 10000,
     * nothing received or invoiced, a case number of its own) whose whole share is the lawyer's
     * (a user's WUid); returns its stored row, on which a test sets what it needs otherwise.
     */
    public static JsonObject newCase(FirmServer server, String cause, int lawyer) {
        JsonObject row = new JsonObject();
        row.addProperty("Wid", 1);
        row.addProperty("CaseID", "(2024)京0105民初" + (8000 + server.table("Case").rows().size()) + "号");
        row.addProperty("TempID", "1");
        row.addProperty("Cols", 1);
        row.addProperty("ColsTxt", "民事案件");
        row.addProperty("Ay", 11);
        row.addProperty("AyMake", cause);
        row.addProperty("Wtr", 1);
        row.addProperty("Title", "北京华远科技有限公司");
        row.addProperty("TWtr", "北京华远科技有限公司");
        row.addProperty("LxRen", "刘建国");
        row.addProperty("ZBLS", "张明");
        row.addProperty("Begtime", "2024-09-01");
        row.addProperty("Price", 10000);
        row.addProperty("PayCols", "一次性收费");
        row.addProperty("SPrice", 0);
        row.addProperty("PPrice", 0);
        row.addProperty("AuditStat", 1);
        server.table("Case").insert(row);
        JsonObject share = new JsonObject();
        share.add("CaseId", row.get("ID"));
        share.addProperty("LawyerId", lawyer);
        share.addProperty("LawyerPrice", 100);
        share.addProperty("PriceCols", 1);
        server.table("LsFc").insert(share);
        return row;
    }
}
