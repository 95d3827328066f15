/*
 * Runs the app from a terminal: main starts the run test through JUnit, which sets the display
 * modes, registers the file provider for shares, starts MainActivity through DartSide and then
 * reads standard input until it ends. handle turns each line into a phone event, driven through
 * the activity controller, Robolectric shadows or shared preferences, or into a channel call whose
 * reply DartSide echoes. Everything is printed to standard output.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.teltevel.budget_flow.BudgetWidgetProvider;
import com.teltevel.budget_flow.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDisplayManager;

/**
 * The app's start: MainActivity under Robolectric with the engine stand-in. Each line of standard
 * input is a call from the Dart side ("channel method [JSON arguments]") or a phone event ("!...").
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {
    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(Request.method(AppConsole.class, "run"));
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit status is 0 only when the run test passed, so a script can check the session.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The rates property is a comma list of refresh rates, such as 60,120; each becomes one
        // supported mode.
        String[] rates = System.getProperty("rates", "60").split(",");
        Display.Mode current = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                .getDisplay(Display.DEFAULT_DISPLAY).getMode();
        Display.Mode[] modes = new Display.Mode[rates.length];
        for (int i = 0; i < rates.length; i++) {
            // Mode ids follow on from the current one at the current resolution, so with current
            // id 1 and rates 60,120 the modes are 1 at 60 and 2 at 120.
            modes[i] = new Display.Mode(current.getModeId() + i, current.getPhysicalWidth(),
                    current.getPhysicalHeight(), Float.parseFloat(rates[i]));
        }
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, modes);
        // Registered before any !files line, because the shared uris point at this provider's
        // authority.
        LauncherFiles.register();
        // Set before start so the recents switch made while the activity starts is already
        // printed.
        DartSide.watchRecentsScreenshots(enabled -> System.out.println("recents screenshots: " + (enabled ? "on" : "off")));
        DartSide dart = DartSide.start(new Intent(Intent.ACTION_MAIN), System.out::println);
        int asked = dart.activity().getWindow().getAttributes().preferredDisplayModeId;
        // 0 means no mode was asked for; otherwise the id minus the first mode id indexes modes,
        // e.g. id 2 with first id 1 is the 120 entry.
        System.out.println("display mode asked for: " + (asked == 0 ? "none" : modes[asked - current.getModeId()]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                // A failing line prints its exception and the loop reads on.
                handle(dart, line.trim());
            } catch (Exception e) {
                System.out.println("failed: " + e);
            }
        }
    }

    private static void handle(DartSide dart, String line) throws Exception {
        // At most three parts: the command, then the method or key, then the rest kept whole so
        // JSON may hold spaces.
        String[] words = line.split(" ", 3);
        ShadowActivity phone = shadowOf((Activity) dart.activity());
        switch (words[0]) {
            case "":
                return;
            case "!text":
                dart.controller.newIntent(DartSide.shareText(line.substring(5).trim()));
                break;
            case "!files":
                // Split on every space: paths[1] is the MIME type and the paths from index 2 on
                // are the files, so a path cannot hold a space.
                String[] paths = line.split(" ");
                File[] files = new File[paths.length - 2];
                for (int i = 2; i < paths.length; i++) {
                    files[i - 2] = new File(paths[i]);
                }
                dart.controller.newIntent(DartSide.shareFiles(paths[1], files));
                break;
            case "!picked":
                ShadowActivity.IntentForResult pick = phone.getNextStartedActivityForResult();
                // A uri after !picked answers the waiting picker with RESULT_OK and that uri as
                // data; without one the pick is cancelled.
                phone.receiveResult(pick.intent, words.length > 1 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        words.length > 1 ? new Intent().setData(Uri.parse(words[1])) : null);
                break;
            case "!pref":
                SharedPreferences.Editor prefs = dart.activity().getSharedPreferences("FlutterSharedPreferences", 0).edit();
                // Stored by JSON type: true or false as boolean, any number as long, so 2.5
                // becomes 2, and anything else as its string or JSON text.
                Object value = new JSONTokener(words[2]).nextValue();
                if (value instanceof Boolean) {
                    prefs.putBoolean("flutter." + words[1], (Boolean) value);
                } else if (value instanceof Number) {
                    prefs.putLong("flutter." + words[1], ((Number) value).longValue());
                } else {
                    prefs.putString("flutter." + words[1], value.toString());
                }
                // commit writes at once, so the value is visible before settle and the next
                // command.
                prefs.commit();
                break;
            case "!pause":
                dart.controller.pause();
                break;
            case "!resume":
                dart.controller.resume();
                break;
            case "!focus":
                dart.controller.windowFocusChanged(Boolean.parseBoolean(words[1]));
                break;
            case "!recreate":
                dart.recreate();
                break;
            case "!widget":
                showWidgets();
                break;
            case "!olddb":
                File database = dart.activity().getDatabasePath("budgetflow.db");
                // The databases directory may not exist in a fresh app, so it is made before the
                // copy, which replaces any earlier file.
                database.getParentFile().mkdirs();
                Files.copy(new File(words[1]).toPath(), database.toPath(), StandardCopyOption.REPLACE_EXISTING);
                break;
            case "!tap":
                tapWidget(dart);
                break;
            default:
                // A bare channel name gets the budgetflow/ prefix, e.g. "widget refresh" calls
                // budgetflow/widget.
                String channel = words[0].contains("/") ? words[0] : "budgetflow/" + words[0];
                Map<String, Object> arguments = null;
                // Arguments must be a JSON object; only its top-level entries are copied, nested
                // values stay org.json objects.
                if (words.length > 2) {
                    JSONObject json = new JSONObject(words[2]);
                    arguments = new LinkedHashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        arguments.put(key, json.get(key));
                    }
                }
                // A null text means no reply was posted even after settling, as for pickFolder
                // until a !picked line answers; a line without a method fails on words[1] and
                // prints as failed.
                if (dart.call(channel, words[1], arguments).text == null) {
                    System.out.println("(reply pending)");
                }
                return;
        }
        // Each phone event is followed by running the main looper and background executor until
        // idle, so its effects show before the next line; calls skip this since call settles
        // itself.
        DartSide.settle();
    }

    /** The home screen adds a budget widget when it has none, then shows each widget's texts. */
    private static void showWidgets() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ComponentName provider = new ComponentName(RuntimeEnvironment.getApplication(), BudgetWidgetProvider.class);
        ShadowAppWidgetManager home = shadowOf(manager);
        // A widget is created only when none exists, so repeated !widget lines keep the same ids.
        if (manager.getAppWidgetIds(provider).length == 0) {
            home.createWidget(BudgetWidgetProvider.class, R.layout.budget_widget);
        }
        for (int id : manager.getAppWidgetIds(provider)) {
            View view = home.getViewFor(id);
            System.out.println("widget " + id + ": " + ((TextView) view.findViewById(R.id.widget_title)).getText()
                    + " | " + ((TextView) view.findViewById(R.id.widget_amount)).getText());
        }
    }

    /** The home screen's first budget widget is tapped; the intent it starts reaches the singleTop activity. */
    private static void tapWidget(DartSide dart) {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int[] ids = manager.getAppWidgetIds(new ComponentName(app, BudgetWidgetProvider.class));
        if (ids.length == 0) {
            System.out.println("no widget to tap: !widget adds one");
            return;
        }
        // The click fires the root's PendingIntent, which the shadow application records as a
        // started activity for getNextStartedActivity to return.
        shadowOf(manager).getViewFor(ids[0]).findViewById(R.id.widget_root).performClick();
        dart.controller.newIntent(shadowOf(app).getNextStartedActivity());
    }
}
