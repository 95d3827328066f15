/*
 * Checks the legacy_migration export: with no old database the call answers null, and with one
 * built by hand in SQLite at the old path it answers JSON text holding the device ID, an archive
 * of the tables, tombstones and people. A second test calls LegacyBackupExporter.buildExportJson
 * directly with rows held in memory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LegacyMigrationTest {
    private static void insert(SQLiteDatabase db, String table, Object... values) {
        // One placeholder per value, e.g. three values give VALUES (?, ?, ?); bound values keep
        // blobs and nulls as they are.
        db.execSQL("INSERT INTO " + table + " VALUES (?" + ", ?".repeat(values.length - 1) + ")", values);
    }

    @Test
    public void legacyDatabaseIsExportedAsJson() throws Exception {
        DartSide dart = DartSide.start(new Intent(Intent.ACTION_MAIN));
        Map<String, String> args = Map.of("deviceID", "dev-1");
        assertEquals("ok null", dart.call("budgetflow/legacy_migration", "export", args).text);

        File file = dart.activity().getDatabasePath("budgetflow.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE settings (stableId TEXT, baseCurrencyCode TEXT, updatedAt INTEGER, dashboardLayoutData BLOB)");
        db.execSQL("CREATE TABLE expenses (id TEXT, amountMinorUnits INTEGER, date INTEGER, expenseTypeRawValue TEXT)");
        db.execSQL("CREATE TABLE recurring_expenses (id TEXT, recurrenceKind TEXT, recurrenceCustomDays INTEGER, skippedOccurrenceKeys TEXT)");
        db.execSQL("CREATE TABLE tombstones (recordId TEXT, entityRawValue TEXT, deletedAt INTEGER)");
        insert(db, "settings", "S-OLD", "EUR", 9, null);
        // S-NEW and S-TIE share the newest updatedAt of 10; S-NEW, inserted first, is expected to
        // be chosen, its id trimmed and lowercased.
        insert(db, "settings", " S-NEW ", "GBP", 10, new byte[] {1, 2, 3, 4});
        insert(db, "settings", "S-TIE", "JPY", 10, null);
        insert(db, "expenses", " EXP-1 ", 450, 19000, "Fixed");
        // A row with a null id is expected to be dropped, leaving two expenses.
        insert(db, "expenses", null, 1, null, null);
        insert(db, "expenses", "e2", null, 1700000000000L, "subscription");
        // Skipped keys are expected trimmed, with blank and repeated lines and the key of another
        // record dropped, leaving r1:1 and r1:3.
        insert(db, "recurring_expenses", "R1", "customDays", 99999,
                "recurring:r1:1\n recurring:r1:1 \nrecurring:x:2\n\nrecurring:r1:3");
        insert(db, "recurring_expenses", "r2", "Weekly", null, null);
        insert(db, "tombstones", "T1", "expense", 20);
        insert(db, "tombstones", "t1", "expense", 10);
        insert(db, "tombstones", "T1", "income", 5);
        // Tombstone ids fold to lowercase, so both T1 expense rows merge keeping deletedAt 20, T1
        // income stays apart and the unknown entity is dropped.
        insert(db, "tombstones", "T2", "bogus", 1);
        db.close();

        JSONObject export = new JSONObject((String) dart.call("budgetflow/legacy_migration", "export", args).value);
        assertEquals("dev-1", export.getString("deviceID"));
        JSONObject archive = export.getJSONObject("archive");
        JSONObject settings = archive.getJSONArray("settings").getJSONObject(0);
        assertEquals("s-new", settings.getString("id"));
        assertEquals("AQIDBA==", settings.getString("dashboardLayoutData"));
        JSONArray expenses = archive.getJSONArray("expenses");
        assertEquals(2, expenses.length());
        JSONObject first = expenses.getJSONObject(0);
        assertEquals("exp-1", first.getString("id"));
        // 19000 is expected multiplied by 86400000, the milliseconds in a day, while 1700000000000
        // is kept as is.
        assertEquals(19000L * 86400000L, first.getLong("date"));
        assertEquals("variable", first.getString("expenseType"));
        // The expense takes its currency from the chosen settings row.
        assertEquals("GBP", first.getString("currencyCode"));
        assertEquals(1700000000000L, expenses.getJSONObject(1).getLong("date"));
        assertEquals("subscription", expenses.getJSONObject(1).getString("expenseType"));
        JSONArray recurring = archive.getJSONArray("recurringExpenses");
        // 99999 custom days are expected capped at 36600; Weekly without custom days comes out as
        // none.
        assertEquals("{\"customDays\":{\"_0\":36600}}", recurring.getJSONObject(0).getJSONObject("recurrenceRule").toString());
        assertEquals("[\"recurring:r1:1\",\"recurring:r1:3\"]", recurring.getJSONObject(0).getJSONArray("skippedOccurrenceKeys").toString());
        assertEquals("{\"none\":{}}", recurring.getJSONObject(1).getJSONObject("recurrenceRule").toString());
        assertEquals("[{\"recordID\":\"t1\",\"entity\":\"expense\",\"deletedAt\":20},{\"recordID\":\"t1\",\"entity\":\"income\",\"deletedAt\":5}]",
                export.getJSONArray("tombstones").toString());
        assertEquals(0, export.getJSONArray("people").length());
    }

    @Test
    public void withoutSettingsTheCurrencyIsUsdAndCustomDaysAreAtLeastOne() throws Exception {
        LinkedHashMap<String, Object> tables = new LinkedHashMap<>();
        tables.put("incomes", List.of(Map.of("id", "i1", "recurrenceKind", "customDays", "recurrenceCustomDays", -4L)));
        // With no settings table the currency is USD, and the 7 given here becomes the date of a
        // row that has none.
        JSONObject income = new JSONObject(LegacyBackupExporter.buildExportJson(tables, "d", 7L))
                .getJSONObject("archive").getJSONArray("incomes").getJSONObject(0);
        assertEquals("USD", income.getString("currencyCode"));
        assertEquals(7L, income.getLong("date"));
        // A negative day count, -4, is raised to 1.
        assertEquals(1, income.getJSONObject("recurrenceRule").getJSONObject("customDays").getInt("_0"));
    }
}
