/*
 * Routes the sync_folder channel's three calls. pickFolder hands the reply to FolderPickerBridge,
 * which keeps it until MainActivity's activity result answers it, so nothing replies here.
 * getFolder and saveToDownloads reply at once.
 */
package unnamed;

import android.content.Context;

import com.teltevel.budget_flow.MainActivity;

import java.io.IOException;

/** The sync_folder channel: picks the sync folder, reads it back and saves files to Downloads. */
public final class FolderSyncCallHandler implements MethodCallHandler {
    public final FolderPickerBridge picker;
    public final MainActivity activity;

    public FolderSyncCallHandler(FolderPickerBridge picker, MainActivity activity) {
        this.picker = picker;
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, ResultCallback result) {
        switch (call.method) {
            case "pickFolder":
                picker.pickFolder(result);
                break;
            case "getFolder":
                // Reads the stored tree uri from private preferences, giving null when the key is
                // absent.
                result.success(activity.getSharedPreferences("budgetflow.sync_folder", Context.MODE_PRIVATE)
                        .getString("tree.uri.v1", null));
                break;
            case "saveToDownloads":
                try {
                    result.success(activity.saveToDownloads((String) call.argument("fileName"),
                            (String) call.argument("content")));
                } catch (IOException e) {
                    // Only IOException becomes an io error reply; other failures propagate to the
                    // caller of onMethodCall.
                    result.error("io", e.getMessage(), null);
                }
                break;
            default:
                result.notImplemented();
        }
    }
}
