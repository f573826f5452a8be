package com.garmetor.elvshi.ui.activity.other;

import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers of the case record tests: the forms' fields, dialogs and results.
 */
public final class RecordForms {

    private RecordForms() {
    }

    /**
     * A case of its own for a test (client 北京华远科技有限公司, fee 10000, nothing received) whose
     * whole share is the lawyer's (a user's WUid); returns its ID.
     */
    public static String newCase(FirmServer server, String cause, int lawyer) {
        JsonObject row = new JsonObject();
        row.addProperty("Wid", 1);
        row.addProperty("CaseID", "(2024)京0105民初" + (8000 + server.table("Case").rows().size()) + "号");
        row.addProperty("TempID", "1");
        row.addProperty("AyMake", cause);
        row.addProperty("Wtr", 1);
        row.addProperty("Title", "北京华远科技有限公司");
        row.addProperty("TWtr", "北京华远科技有限公司");
        row.addProperty("LxRen", "刘建国");
        row.addProperty("ZBLS", "张明");
        row.addProperty("Price", 10000);
        row.addProperty("SPrice", 0);
        server.table("Case").insert(row);
        JsonObject share = new JsonObject();
        share.add("CaseId", row.get("ID"));
        share.addProperty("LawyerId", lawyer);
        share.addProperty("LawyerPrice", 100);
        share.addProperty("PriceCols", 1);
        server.table("LsFc").insert(share);
        return Table.str(row, "ID");
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The next screen the activity starts.
     */
    public static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Clicks that button of the dialog just shown.
     */
    public static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the item at that index of the ListDialog just shown.
     */
    public static void pick(int index) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Submits the form and returns the result it finished with.
     */
    public static Intent submit(Activity form) {
        form.findViewById(android.R.id.button1).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        return shadowOf(form).getResultIntent();
    }
}
