/*
 * Checks MainActivity's start under Robolectric through DartSide: each channel answers before and
 * after a recreate, the window asks for the fastest display mode, the app-lock preference switches
 * recents screenshots, focus changes reach Dart as lifecycle messages, and manifest metadata
 * fallback keys are read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityClient;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.hardware.display.DisplayManager;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN);

    /** One call each channel answers without a phone event, and its reply. */
    private static void assertSevenChannelsAnswer(DartSide dart) {
        // With no earlier state each answer is fixed: no folder, no launch action, null export, an
        // empty share queue and "launcher" for a plain main launch; recognizing a missing image
        // answers with a receipt_text error.
        assertEquals("ok null", dart.call("budgetflow/sync_folder", "getFolder", null).text);
        assertEquals("ok 0", dart.call("budgetflow/widget", "refresh", null).text);
        assertEquals("ok null", dart.call("budgetflow/launch_action", "getLaunchAction", null).text);
        assertEquals("ok null", dart.call("budgetflow/legacy_migration", "export", Map.of("deviceID", "d")).text);
        assertTrue(dart.call("budgetflow/receipt_text", "recognize", Map.of("path", "/none.png")).text
                .startsWith("error receipt_text"));
        assertEquals("ok []", dart.call("budgetflow/shared_transaction", "takePending", null).text);
        assertEquals("ok \"launcher\"", dart.call("budgetflow/launch_origin", "getLaunchOrigin", null).text);
    }

    @Test
    public void startRegistersSevenChannelsAndConfiguresOnceNotAgainWhenRestored() {
        DartSide dart = DartSide.start(LAUNCH);
        assertEquals(1, dart.engine().configurations);
        assertSevenChannelsAnswer(dart);

        // engine() now reads the new activity's engine, which the restored start is expected not
        // to configure at all while every channel still answers.
        dart.recreate();
        assertTrue(dart.activity().restoring);
        assertTrue(dart.activity().flutterFragment.delegate.restored);
        assertEquals(0, dart.engine().configurations);
        assertSevenChannelsAnswer(dart);
    }

    @Test
    public void picksFastestModeAtTheCurrentResolution() {
        Display.Mode current = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                .getDisplay(Display.DEFAULT_DISPLAY).getMode();
        int w = current.getPhysicalWidth();
        int h = current.getPhysicalHeight();
        // The 144 mode is left out by its doubled resolution; of the two 120 modes, 42, listed
        // first, is expected to win.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
                new Display.Mode(current.getModeId(), w, h, 60f), new Display.Mode(41, w, h, 90f),
                new Display.Mode(42, w, h, 120f), new Display.Mode(43, w, h, 120f),
                new Display.Mode(44, w * 2, h * 2, 144f));
        DartSide dart = DartSide.start(LAUNCH);
        assertEquals(42, dart.activity().getWindow().getAttributes().preferredDisplayModeId);
    }

    @Test
    public void appLockTurnsRecentsScreenshotsOffAndBackOn() {
        List<Boolean> recentsScreenshots = new ArrayList<>();
        // The watcher replaces the process-wide ActivityClient controller, so the finally block
        // clears it for later tests.
        DartSide.watchRecentsScreenshots(recentsScreenshots::add);
        try {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("FlutterSharedPreferences", 0).edit()
                .putBoolean("flutter.privacy.appLockEnabled.v1", true).commit();
        DartSide dart = DartSide.start(LAUNCH);
        assertEquals(List.of(false), recentsScreenshots);

        context.getSharedPreferences("FlutterSharedPreferences", 0).edit()
                .putBoolean("flutter.privacy.appLockEnabled.v1", false).commit();
        // The preference is expected to be read again on pause, turning screenshots back on.
        dart.controller.pause();
        assertEquals(List.of(false, true), recentsScreenshots);
        } finally {
            ActivityClient.setActivityClientController(null);
        }
    }

    @Test
    public void windowFocusSendsTheLifecycleState() {
        DartSide dart = DartSide.start(LAUNCH);
        assertEquals(List.of("flutter/lifecycle inactive", "flutter/lifecycle resumed"), dart.received);
        dart.controller.windowFocusChanged(false);
        dart.controller.windowFocusChanged(true);
        // Losing focus and regaining it adds inactive then resumed after the two start messages.
        assertEquals("flutter/lifecycle inactive", dart.received.get(2));
        assertEquals("flutter/lifecycle resumed", dart.received.get(3));
    }

    @Test
    public void metadataFallbackKeysAreReadWhenTheMainKeysAreMissing() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        // The primary key is absent, so libraryName must come from its fallback; the secondary key
        // is set beside its fallback and is expected to win.
        metaData.putString(MetadataKeys.KEY_PRIMARY_FALLBACK.name, "libapp-legacy.so");
        metaData.putString(MetadataKeys.KEY_SECONDARY.name, "flutter_assets");
        metaData.putString(MetadataKeys.KEY_SECONDARY_FALLBACK.name, "old_assets");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        AppConfig config = DartSide.start(LAUNCH).activity().flutterFragment.delegate.config;
        assertEquals("libapp-legacy.so", config.libraryName);
        assertEquals("flutter_assets", config.assetsPath);
    }
}
