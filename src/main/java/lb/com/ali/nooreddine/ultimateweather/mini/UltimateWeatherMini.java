package lb.com.ali.nooreddine.ultimateweather.mini;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import lb.com.ali.nooreddine.ultimateweather.service.CityUpdateService;
import lb.com.ali.nooreddine.ultimateweather.service.WidgetUpdateService;

/**
 * Home-screen widget showing the stored weather of the city picked on its configure screen.
 */
public class UltimateWeatherMini extends AppWidgetProvider {

    /**
     * Redraws every widget of this provider from the stored weather.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager) {
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, UltimateWeatherMini.class));
        Intent intent = new Intent(context, WidgetUpdateService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.startService(intent);
    }

    /**
     * The periodic update refreshes the stored cities first; that service then redraws.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(new Intent(context, CityUpdateService.class));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            UltimateWeatherMiniConfigureActivity.deleteCityIdPref(context, appWidgetId);
        }
    }
}
