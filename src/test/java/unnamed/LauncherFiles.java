/*
 * Serves files shared into the app from a content provider under the launcher.files authority:
 * uriOf puts a file's absolute path in the uri path and its MIME type in the mime query parameter,
 * and getType, query and openFile read them back. insert, delete and update change nothing.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;

/**
 * The launcher's content provider for files shared into the app: it serves a file by its path
 * with the MIME type given in the uri and the file's name as display name.
 */
public final class LauncherFiles extends ContentProvider {
    public static final String AUTHORITY = "launcher.files";

    public static void register() {
        // Must run before any uri from uriOf is resolved, or no provider answers for the
        // authority.
        Robolectric.setupContentProvider(LauncherFiles.class, AUTHORITY);
    }

    public static Uri uriOf(File file, String mimeType) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).path(file.getAbsolutePath())
                .appendQueryParameter("mime", mimeType).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getQueryParameter("mime");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name"});
        // One row holding only the display name, whatever projection or selection is asked for.
        cursor.addRow(new Object[] {new File(uri.getPath()).getName()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Always opened read-only, whatever mode is asked; a missing file throws
        // FileNotFoundException.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
