package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.teltevel.budget_flow.MainActivity;

/**
 * Starts the system folder picker for the sync folder. MainActivity.onActivityResult finishes the
 * pick and answers the kept callback.
 */
public final class FolderPickerBridge {
    public static final int REQUEST_CODE = 12045;

    public final MainActivity activity;
    /** The reply of the pick in progress, or null. */
    public ResultCallback callback;

    public FolderPickerBridge(MainActivity activity) {
        this.activity = activity;
    }

    public void pickFolder(ResultCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Checks that the picked uri is a document tree, so its permission can be kept. */
    public void prepare(Uri uri) {
        if (!DocumentsContract.isTreeUri(uri)) {
            throw new IllegalArgumentException("Not a folder: " + uri);
        }
    }
}
