/*
 * Refreshes every home-screen widget instance the system asks about. Each id gets a RemoteViews
 * built by WidgetRenderer from the context, which is then pushed through AppWidgetManager.
 */
package com.teltevel.budget_flow;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import unnamed.WidgetRenderer;

public final class BudgetWidgetProvider extends AppWidgetProvider {
  public static final int DEFAULT_ID;

  static {
    DEFAULT_ID = 0;
  }

  @Override
  public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    int appWidgetId;
    RemoteViews views;
    int length = appWidgetIds.length;
    for (int index = 0; index < length; index++) {
      appWidgetId = appWidgetIds[index];
      // The render runs once per id, so each widget gets its own views object. An empty id array
      // updates nothing.
      views = WidgetRenderer.render(context);
      appWidgetManager.updateAppWidget(appWidgetId, views);
    }
  }
}
