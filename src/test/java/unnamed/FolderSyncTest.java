/*
 * Drives the sync_folder channel through DartSide: pickFolder is answered by playing the result of
 * the system folder picker, and saveToDownloads is checked through the MediaStore Downloads
 * collection. The picked tree uri must stay kept, with a persisted write permission, across a
 * cancel and a refused answer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FolderSyncTest {
    private static final String TREE = "content://com.android.externalstorage.documents/tree/primary%3ABudget";

    /** Asks for a folder, and the picker answers with uri, or is cancelled when it is null. */
    private static DartSide.Reply pick(DartSide dart, String uri) {
        // The reply is returned without waiting for the picker; the caller reads its text once the
        // result is delivered.
        DartSide.Reply reply = dart.call("budgetflow/sync_folder", "pickFolder", null);
        ShadowActivity phone = shadowOf((Activity) dart.activity());
        ShadowActivity.IntentForResult request = phone.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        // A null uri plays the user cancelling; otherwise the uri comes back as the result's data.
        phone.receiveResult(request.intent, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(Uri.parse(uri)));
        return reply;
    }

    @Test
    public void pickedFolderIsKeptAndOtherAnswersAreNull() {
        DartSide dart = DartSide.start(new Intent(Intent.ACTION_MAIN));
        assertEquals("ok \"" + TREE + "\"", pick(dart, TREE).text);
        assertEquals(TREE, dart.call("budgetflow/sync_folder", "getFolder", null).value);
        assertEquals(Uri.parse(TREE), dart.activity().getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertTrue(dart.activity().getContentResolver().getPersistedUriPermissions().get(0).isWritePermission());

        assertEquals("ok null", pick(dart, null).text);
        // This media uri is not a document tree, so it is refused with a permission error and the
        // earlier folder is expected to stay.
        assertEquals("error permission Not a folder: content://media/file/1", pick(dart, "content://media/file/1").text);
        assertEquals(TREE, dart.call("budgetflow/sync_folder", "getFolder", null).value);
    }

    @Test
    public void savedFilesGoToDownloadsWithTheirType() throws Exception {
        DartSide dart = DartSide.start(new Intent(Intent.ACTION_MAIN));
        for (String name : new String[] {"report.csv", "backup.json", "notes.txt"}) {
            // Each answer is expected to start with Downloads/ and the given name, leaving room
            // for text after it.
            assertTrue(dart.call("budgetflow/sync_folder", "saveToDownloads", Map.of("fileName", name, "content", "a,€"))
                    .text.startsWith("ok \"Downloads/" + name));
        }
        ContentResolver resolver = dart.activity().getContentResolver();
        // Sorted by _id so the types follow the order of the saves.
        Cursor cursor = resolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                new String[] {"_id", "mime_type"}, null, null, "_id");
        List<String> types = new ArrayList<>();
        while (cursor.moveToNext()) {
            types.add(cursor.getString(1));
        }
        // .csv and .json get their own types while .txt falls back to application/octet-stream.
        assertEquals(List.of("text/csv", "application/json", "application/octet-stream"), types);
        cursor.moveToFirst();
        try (InputStream in = resolver.openInputStream(
                ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cursor.getLong(0)))) {
            // The euro sign takes several bytes in UTF-8, so this checks the content is written
            // and read back in that encoding.
            assertEquals("a,€", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        cursor.close();
    }
}
