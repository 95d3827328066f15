/*
 * Builds the widget's RemoteViews anew on each call: both texts come from preferences the Dart
 * side stored under the flutter. prefix, and a tap on the root starts MainActivity with a
 * launch_action extra.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.teltevel.budget_flow.MainActivity;
import com.teltevel.budget_flow.R;

/**
 * Builds the home-screen widget from what the Dart side stored in FlutterSharedPreferences. A tap
 * opens the app on the add-expense screen.
 */
public final class WidgetRenderer {
    private WidgetRenderer() {}

    public static RemoteViews render(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.budget_widget);
        // With no stored title the app name shows; a missing amount shows as empty text.
        views.setTextViewText(R.id.widget_title,
                prefs.getString("flutter.widget.title.v1", context.getString(R.string.app_name)));
        views.setTextViewText(R.id.widget_amount, prefs.getString("flutter.widget.amount.v1", ""));
        Intent intent = new Intent(context, MainActivity.class).putExtra("launch_action", "addExpense");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras; FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return views;
    }
}
