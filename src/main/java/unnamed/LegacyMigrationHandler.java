/*
 * Handles the legacy_migration channel by reading an old SQLite database off the UI thread and
 * returning its contents as JSON. onMethodCall queues export on the shared single-thread executor
 * and posts the result or error back through the main looper. export opens the file read-only,
 * lists the tables that exist, reads the ones LegacyBackupExporter names, and hands them to
 * LegacyBackupExporter.buildExportJson with the device id and the current time.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * The legacy_migration channel: "export" turns the database of earlier Android versions of the app
 * into the JSON the Dart side imports, or null when there is none.
 */
public final class LegacyMigrationHandler implements MethodCallHandler {
    public final Context context;

    public LegacyMigrationHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall call, ResultCallback result) {
        if (!call.method.equals("export")) {
            result.notImplemented();
            return;
        }
        String deviceID = (String) call.argument("deviceID");
        Handler main = new Handler(Looper.getMainLooper());
        // Shares ExecutorHolder's single thread with receipt recognition, so a long export delays
        // recognition and the other way round.
        ExecutorHolder.executor.execute(() -> {
            try {
                String json = export(deviceID);
                main.post(() -> result.success(json));
            } catch (SQLiteException e) {
                main.post(() -> result.error("legacy", e.getMessage(), null));
            }
        });
    }

    private String export(String deviceID) {
        File file = context.getDatabasePath("budgetflow.db");
        // No database file means nothing to migrate, which the caller receives as a null success.
        if (!file.exists()) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            // Collects the table names from sqlite_master so that absent tables are skipped
            // instead of failing the SELECT.
            Set<String> present = new HashSet<>();
            Cursor names = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[] {"table"});
            try {
                while (names.moveToNext()) {
                    present.add(names.getString(0));
                }
            } finally {
                names.close();
            }
            LinkedHashMap tables = new LinkedHashMap();
            // Iterating tableNames keeps the JSON in that list's order, and names not in the file
            // are left out.
            for (Object name : LegacyBackupExporter.tableNames) {
                if (present.contains(name)) {
                    tables.put(name, readRows(db, (String) name));
                }
            }
            return LegacyBackupExporter.buildExportJson(tables, deviceID, System.currentTimeMillis());
        } finally {
            db.close();
        }
    }

    /** Every row of the table as a map from column name to its value, typed as stored. */
    private static ArrayList readRows(SQLiteDatabase db, String table) {
        ArrayList rows = new ArrayList();
        // The name comes from LegacyBackupExporter.tableNames, never from the caller.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table, null);
        try {
            while (cursor.moveToNext()) {
                LinkedHashMap row = new LinkedHashMap();
                for (int column = 0; column < cursor.getColumnCount(); column++) {
                    Object value;
                    // Values keep their stored SQLite type: an INTEGER column gives a Long, REAL
                    // gives a Double, and NULL falls to the default case as null.
                    switch (cursor.getType(column)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            value = cursor.getLong(column);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            value = cursor.getDouble(column);
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            value = cursor.getString(column);
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            value = cursor.getBlob(column);
                            break;
                        default:
                            value = null;
                    }
                    row.put(cursor.getColumnName(column), value);
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
