/*
 * Hosts the Flutter UI and connects it to Android features. When the engine is configured, named
 * method channels are registered for folder sync, widgets, launch actions, legacy migration,
 * receipt text, shared transactions and launch origin. The folder picker and the share handler are
 * kept as state, so activity results and incoming intents can be routed back to Dart. The activity
 * also picks the fastest display mode, toggles screenshot protection from a stored preference,
 * exports text files to Downloads and resolves a locale that has a country.
 */
package com.teltevel.budget_flow;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.LocaleList;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import unnamed.ActionRunnable;
import unnamed.ChannelHandler;
import unnamed.CharsetConstants;
import unnamed.CloseHelper;
import unnamed.DartExecutorHandle;
import unnamed.EngineConfigurator;
import unnamed.EngineHandle;
import unnamed.EngineMessenger;
import unnamed.FileNameUtils;
import unnamed.FlutterHostActivity;
import unnamed.FlutterHostFragment;
import unnamed.FolderPickerBridge;
import unnamed.FolderSyncCallHandler;
import unnamed.IndexedHandler;
import unnamed.LazyFactory;
import unnamed.LazyInit;
import unnamed.LegacyMigrationHandler;
import unnamed.Logger;
import unnamed.PlatformChannel;
import unnamed.ResultCallback;
import unnamed.ShareIntentHandler;

public final class MainActivity extends FlutterHostActivity {
  public static final int DEFAULT_ID;

  static {
    DEFAULT_ID = 0;
  }

  /**
   * True when the activity was recreated from a saved state bundle. It is set in onCreate.
   */
  public boolean restoring;
  /**
   * Created anew on each engine configuration. onActivityResult reads it to finish a pending
   * folder pick, and does nothing while it is still null.
   */
  public FolderPickerBridge folderPicker;

  /**
   * The share handler is created lazily on first getValue. onCreate, onNewIntent and
   * configureFlutterEngine therefore all use the same instance.
   */
  public final LazyInit lazyShareHandler =
    new LazyInit(new LazyFactory(0, this));

  @Override
  public final void configureFlutterEngine(EngineHandle flutterEngine) {
    DartExecutorHandle dartExecutor = flutterEngine.dartExecutor;
    // Uses the fragment held in the field, or else looks it up by tag, so a fragment restored by
    // the fragment manager is still found.
    FlutterHostFragment activeFragment = flutterFragment != null ? flutterFragment : (FlutterHostFragment) getSupportFragmentManager().findFragmentByTag("flutter_fragment");
    boolean isFragmentRestoring = activeFragment != null && activeFragment.delegate.restored;
    // Engine setup is skipped when the fragment reports it was restored, so a restored engine is
    // not configured a second time.
    if (!isFragmentRestoring) {
      EngineConfigurator.configure(flutterEngine);
    }

    FolderPickerBridge folderPickerBridge = new FolderPickerBridge(this);
    this.folderPicker = folderPickerBridge;

    EngineMessenger messenger = dartExecutor.messenger;
    new PlatformChannel(messenger, "budgetflow/sync_folder")
      .setMethodCallHandler(new FolderSyncCallHandler(folderPickerBridge, this));
    new PlatformChannel(messenger, "budgetflow/widget")
      .setMethodCallHandler(new ChannelHandler(this, 0));
    new PlatformChannel(messenger, "budgetflow/launch_action")
      .setMethodCallHandler(new ChannelHandler(this, 1));

    new PlatformChannel(messenger, "budgetflow/legacy_migration")
      .setMethodCallHandler(new LegacyMigrationHandler(getApplicationContext()));

    new PlatformChannel(messenger, "budgetflow/receipt_text")
      .setMethodCallHandler(new ChannelHandler(this, 3));

    // Share intents that arrived before this channel existed stay in pending. Once the channel is
    // attached, a task is posted on the UI thread so they can be delivered through it.
    ShareIntentHandler shareHandler = (ShareIntentHandler) lazyShareHandler.getValue();
    PlatformChannel shareChannel = new PlatformChannel(messenger, "budgetflow/shared_transaction");
    shareChannel.setMethodCallHandler(new IndexedHandler(5, shareHandler));
    shareHandler.channel = shareChannel;
    if (!shareHandler.pending.isEmpty()) {
      PlatformChannel channel = shareHandler.channel;
      if (channel != null) {
        shareHandler.activity.runOnUiThread(new ActionRunnable(11, channel));
      }
    }

    new PlatformChannel(messenger, "budgetflow/launch_origin")
      .setMethodCallHandler(new ChannelHandler(this, 2));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    FolderPickerBridge folderPickerBridge = this.folderPicker;
    if (folderPickerBridge != null) {
      MainActivity activity = folderPickerBridge.activity;
      // Only results with the picker's request code are folder-picker results. Other codes are
      // ignored here after the superclass sees them.
      if (requestCode == FolderPickerBridge.REQUEST_CODE) {
        ResultCallback callback = folderPickerBridge.callback;
        if (callback != null) {
          // The callback is cleared before replying, so a picker result is answered once and a
          // later result finds no callback.
          folderPickerBridge.callback = null;
          Uri uri = null;
          if (resultCode == Activity.RESULT_OK && data != null) {
            uri = data.getData();
          }
          // A cancelled pick or a result without data answers success with null rather than an
          // error.
          if (uri == null) {
            callback.success(null);
            return;
          }

          // The URI is prepared, its read and write permission is persisted, and it is saved under
          // the pref key, in that order. A failure at any step reports a "permission" error with
          // the exception message, or its toString when the message is null.
          try {
            folderPickerBridge.prepare(uri);
            activity.getContentResolver().takePersistableUriPermission(uri,
              Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.getSharedPreferences("budgetflow.sync_folder", android.content.Context.MODE_PRIVATE)
              .edit().putString("tree.uri.v1", uri.toString()).apply();
            callback.success(uri.toString());
          } catch (Exception e) {
            String msg = e.getMessage();
            callback.error("permission", msg != null ? msg : e.toString(), null);
          }
        }
      }
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Recorded before super.onCreate, so the flag is already set for anything the superclass
    // triggers during creation.
    this.restoring = savedInstanceState != null;
    super.onCreate(savedInstanceState);

    // getDisplay is used from API 30 upward. Older releases go through the window manager's
    // default display.
    Display display = Build.VERSION.SDK_INT >= 30 ? getDisplay() : getWindowManager().getDefaultDisplay();
    if (display != null) {
      Display.Mode currentMode = display.getMode();
      if (currentMode != null) {
        Display.Mode[] modes = display.getSupportedModes();
        if (modes != null) {
          // Only modes with the same physical resolution as the current one qualify, so changing
          // the mode never changes the resolution.
          ArrayList<Display.Mode> phoneModes = new ArrayList<>();
          for (Display.Mode mode : modes) {
            if (mode.getPhysicalWidth() == currentMode.getPhysicalWidth() && mode.getPhysicalHeight() == currentMode.getPhysicalHeight()) {
              phoneModes.add(mode);
            }
          }

          // Find the mode with the highest refresh rate
          Display.Mode best = null;
          Iterator<Display.Mode> iterator = phoneModes.iterator();
          if (iterator.hasNext()) {
            best = iterator.next();
            if (iterator.hasNext()) {
              float bestRefresh = best.getRefreshRate();
              do {
                Display.Mode next = iterator.next();
                float nextRefresh = next.getRefreshRate();
                // The comparison is strict, so among equal rates the earliest mode wins. For
                // example, with 60, 90 and 120 Hz modes the 120 Hz mode is chosen.
                if (Float.compare(bestRefresh, nextRefresh) < 0) {
                  best = next;
                  bestRefresh = nextRefresh;
                }
              } while (iterator.hasNext());
            }
          }

          // The window is only updated when the best mode differs from the active one.
          if (best != null && best.getModeId() != currentMode.getModeId()) {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.preferredDisplayModeId = best.getModeId();
            window.setAttributes(layoutParams);
          }
        }
      }
    }

    ((ShareIntentHandler) lazyShareHandler.getValue()).handleIntent(getIntent());
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls return this intent instead of the one that started the
    // activity.
    setIntent(intent);
    ((ShareIntentHandler) lazyShareHandler.getValue()).handleIntent(intent);
  }

  @Override
  public final void onPause() {
    // Protection is applied before super.onPause, so the setting is already in place as the
    // activity leaves the foreground.
    applyScreenSecurity();
    super.onPause();
  }

  @Override
  public final void onResume() {
    super.onResume();
    applyScreenSecurity();
  }

  /**
   * Returns the first locale with a non-empty country, or null. The format-category default is
   * tried first, then the default locale list in order, then only the first configuration locale.
   * For example, a format locale "en" with a list holding "en-GB" returns en-GB.
   */
  public final Locale getPreferredLocale() {
    boolean hasCountry;
    Locale dates = Locale.getDefault(Locale.Category.FORMAT);
    String country = dates.getCountry();
    hasCountry = country.length() > 0;
    if (hasCountry) {
      return dates;
    }

    LocaleList localeList = LocaleList.getDefault();
    final int size = localeList.size();
    for (int i = 0; i < size; i++) {
      Locale locale = localeList.get(i);
      String localeCountry = locale.getCountry();
      if (localeCountry.length() > 0) {
        return locale;
      }
    }

    LocaleList configured = getResources().getConfiguration().getLocales();
    if (configured.size() <= 0) {
      configured = null;
    }
    Locale first = configured != null ? configured.get(0) : null;
    boolean firstHasCountry = false;
    if (first != null) {
      String firstCountry = first.getCountry();
      firstHasCountry = firstCountry.length() > 0;
    }
    return firstHasCountry ? first : null;
  }

  /**
   * Writes content as UTF-8 into a new MediaStore Downloads entry and returns a display path such
   * as "Downloads/report.csv". Before API 29 it logs and returns null, and it also returns null
   * when the insert yields no URI.
   */
  public final String saveToDownloads(String fileName, String content) throws IOException {
    ContentResolver resolver = getApplicationContext().getContentResolver();
    if (Build.VERSION.SDK_INT < 29) {
      Logger.warn("Saving to Downloads needs Android 10 or newer");
      return null;
    }

    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
    // The MIME type follows the extension: .csv gives text/csv, .json gives application/json, and
    // anything else is sent as a generic binary type.
    String mimeType = FileNameUtils.hasExtension(fileName, ".csv")
      ? "text/csv"
      : FileNameUtils.hasExtension(fileName, ".json") ? "application/json" : "application/octet-stream";
    values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

    Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
    if (uri == null) {
      Logger.warn("Downloads is not writable");
      return null;
    }

    OutputStream stream = resolver.openOutputStream(uri);
    if (stream == null) throw new IOException("Could not open " + uri);

    // If the write throws, the stream is closed with any close failure attached to the original
    // exception, and that exception is rethrown.
    try {
      byte[] bytes = content.getBytes(CharsetConstants.UTF_8);
      stream.write(bytes);
    } catch (Throwable e) {
      try {
        throw e;
      } finally {
        CloseHelper.closeSuppressed(stream, e);
      }
    }
    stream.close();

    // The stored display name is read back because it may differ from the requested name. The
    // requested name is used when the query finds nothing.
    Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
    String actualName = null;
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          actualName = cursor.getString(0);
        }
      } catch (Throwable e) {
        try {
          throw e;
        } finally {
          CloseHelper.closeSuppressed(cursor, e);
        }
      }
      cursor.close();
    }
    return "Downloads/" + (actualName != null ? actualName : fileName);
  }

  /**
   * Reads the app-lock flag from Flutter's shared preferences, where it defaults to false. From
   * API 33 it turns recents screenshots off while the lock is on. Older versions add window flag
   * FLAG_SECURE when locked and clear it otherwise.
   */
  public final void applyScreenSecurity() {
    boolean lockEnabled = getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE).getBoolean("flutter.privacy.appLockEnabled.v1", false);
    if (Build.VERSION.SDK_INT >= 33) {
      setRecentsScreenshotEnabled(!lockEnabled);
    } else if (lockEnabled) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
  }
}
