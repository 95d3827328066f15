/*
 * Serves four of MainActivity's channels from one class, choosing the branch by the index fixed at
 * construction plus the method name; a pair that matches no branch gets notImplemented. Each
 * branch replies once through the ResultCallback. Widget refresh and the launch queries answer
 * synchronously, while receipt recognition hands the image to the shared single-thread executor
 * and posts its answer back through a main-looper Handler.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.teltevel.budget_flow.BudgetWidgetProvider;
import com.teltevel.budget_flow.MainActivity;

import java.io.File;
import java.util.Locale;

/**
 * The handler of one of MainActivity's channels, picked by index: 0 widget, 1 launch_action,
 * 2 launch_origin, 3 receipt_text.
 */
public final class ChannelHandler implements MethodCallHandler {
    public final MainActivity activity;
    public final int index;

    public ChannelHandler(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onMethodCall(MethodCall call, ResultCallback result) {
        String method = call.method;
        // Redraws every placed widget by calling the provider's onUpdate directly, then replies
        // with how many widgets there were; with two on screen the reply is 2, with none it is 0.
        if (index == 0 && method.equals("refresh")) {
            AppWidgetManager manager = AppWidgetManager.getInstance(activity.getApplicationContext());
            int[] ids = manager.getAppWidgetIds(new ComponentName(activity, BudgetWidgetProvider.class));
            new BudgetWidgetProvider().onUpdate(activity, manager, ids);
            result.success(ids.length);
        } else if (index == 1 && method.equals("getLaunchAction")) {
            // A restored screen already acted on its launch action.
            result.success(activity.restoring ? null : activity.getIntent().getStringExtra("launch_action"));
        } else if (index == 2 && method.equals("getLaunchOrigin")) {
            Intent intent = activity.getIntent();
            String action = intent.getAction();
            // Both the single and the multiple share actions count as a share; otherwise an intent
            // carrying a launch_action extra is reported as widget and any other as launcher.
            if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                result.success("share");
            } else {
                result.success(intent.hasExtra("launch_action") ? "widget" : "launcher");
            }
        } else if (index == 2 && method.equals("getPreferredLocale")) {
            Locale locale = activity.getPreferredLocale();
            // A null locale replies null rather than the text "null".
            result.success(locale != null ? locale.toString() : null);
        } else if (index == 3 && method.equals("recognize")) {
            File image = new File((String) call.argument("path"));
            Handler main = new Handler(Looper.getMainLooper());
            // Recognition waits behind any legacy export already queued on the same single-thread
            // executor.
            ExecutorHolder.executor.execute(() -> {
                try {
                    String text = ReceiptTextRecognizer.recognize(image);
                    main.post(() -> result.success(text));
                } catch (Exception e) {
                    main.post(() -> result.error("receipt_text", e.getMessage(), null));
                }
            });
        } else {
            result.notImplemented();
        }
    }
}
