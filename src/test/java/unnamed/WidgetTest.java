/*
 * Checks the home-screen widget and the launch channels: the widget shows the title and amount
 * stored in Flutter's shared preferences and redraws on a refresh call, a tap on it opens the app
 * asking for add-expense, and the launch-origin channel reports how the app was started and which
 * locale to prefer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.LocaleList;
import android.view.View;
import android.widget.TextView;

import com.teltevel.budget_flow.BudgetWidgetProvider;
import com.teltevel.budget_flow.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private static void store(String title, String amount) {
        // commit writes before returning, so the widget read right after sees the new values.
        RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", 0).edit()
                .putString("flutter.widget.title.v1", title).putString("flutter.widget.amount.v1", amount).commit();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetShowsStoredValuesAndItsTapOpensAddExpense() {
        Application app = RuntimeEnvironment.getApplication();
        store("December", "$80.00");
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
        // Placing the widget draws it at once from the stored title and amount.
        int id = home.createWidget(BudgetWidgetProvider.class, R.layout.budget_widget);
        assertEquals("December", text(home.getViewFor(id), R.id.widget_title));
        assertEquals("$80.00", text(home.getViewFor(id), R.id.widget_amount));

        DartSide dart = DartSide.start(new Intent(Intent.ACTION_MAIN));
        store("December", "$95.00");
        // The refresh call redraws the placed widget, so it shows the new amount without being
        // placed again.
        assertEquals("ok 1", dart.call("budgetflow/widget", "refresh", null).text);
        assertEquals("$95.00", text(home.getViewFor(id), R.id.widget_amount));

        home.getViewFor(id).findViewById(R.id.widget_root).performClick();
        // The activity is started with the very intent the widget's click sent.
        DartSide tapped = DartSide.start(shadowOf(app).getNextStartedActivity());
        assertEquals("ok \"addExpense\"", tapped.call("budgetflow/launch_action", "getLaunchAction", null).text);
        assertEquals("ok \"widget\"", tapped.call("budgetflow/launch_origin", "getLaunchOrigin", null).text);
        // The launch action is reported for the first start only; a recreated activity gets null.
        tapped.recreate();
        assertEquals("ok null", tapped.call("budgetflow/launch_action", "getLaunchAction", null).text);
    }

    @Test
    public void launchOriginTellsShareFromLauncher() {
        assertEquals("ok \"share\"", DartSide.start(DartSide.shareText("Taxi 9.00"))
                .call("budgetflow/launch_origin", "getLaunchOrigin", null).text);
        assertEquals("ok \"launcher\"", DartSide.start(new Intent(Intent.ACTION_MAIN))
                .call("budgetflow/launch_origin", "getLaunchOrigin", null).text);
    }

    @Test
    @Config(qualifiers = "fr")
    public void preferredLocaleIsTheFirstWithACountry() {
        DartSide dart = DartSide.start(new Intent(Intent.ACTION_MAIN));
        LocaleList.setDefault(new LocaleList(Locale.FRENCH, Locale.UK));
        Locale.setDefault(Locale.Category.FORMAT, Locale.CANADA_FRENCH);
        // A format locale with a country, fr_CA, wins over the list.
        assertEquals("ok \"fr_CA\"", dart.call("budgetflow/launch_origin", "getPreferredLocale", null).text);
        Locale.setDefault(Locale.Category.FORMAT, Locale.ENGLISH);
        // English has no country, so the first list entry with one, en_GB, is used.
        assertEquals("ok \"en_GB\"", dart.call("budgetflow/launch_origin", "getPreferredLocale", null).text);
        LocaleList.setDefault(new LocaleList(Locale.FRENCH));
        // With no country in the format locale or the list, the answer is null.
        assertEquals("ok null", dart.call("budgetflow/launch_origin", "getPreferredLocale", null).text);
    }
}
