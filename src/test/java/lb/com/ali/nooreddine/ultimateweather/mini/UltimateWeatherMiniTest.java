/*
 * Tests the home-screen widget across its life: configuring it, drawing it, refreshing it and
 * forgetting it when it is removed. setUp places one widget through the shadow AppWidgetManager
 * and clears the services that placing it started. Robolectric only records started services, so
 * runStartedService takes the next recorded intent and runs it by hand. This lets a test change
 * the database between the refresh and the redraw. shown reads a TextView from the views the
 * shadow manager holds for a widget.
 */
package lb.com.ali.nooreddine.ultimateweather.mini;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lb.com.ali.nooreddine.ultimateweather.Host;
import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;
import lb.com.ali.nooreddine.ultimateweather.service.CityUpdateService;
import lb.com.ali.nooreddine.ultimateweather.service.WidgetUpdateService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UltimateWeatherMiniTest {
    private AppWidgetManager widgets;
    private ShadowAppWidgetManager host;
    private int widgetId;
    private DatabaseConnector db;

    @Before
    public void setUp() throws Exception {
        Host.startWeatherServer();
        widgets = AppWidgetManager.getInstance(Host.app());
        host = shadowOf(widgets);
        // createWidget returns the new widget's id, which keys both the city preference and the
        // views read by shown.
        widgetId = host.createWidget(UltimateWeatherMini.class, R.layout.ultimate_weather_mini);
        // The host's update on placing it; a device waits for the configure screen instead.
        shadowOf(Host.app()).clearStartedServices();
        db = new DatabaseConnector(Host.app());
    }

    private Activity configure() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Builds the configure screen the way the system does, with the widget id as an extra of
        // the configure intent.
        return Robolectric.buildActivity(UltimateWeatherMiniConfigureActivity.class, intent).setup().get();
    }

    /**
     * Runs the service the app started last, as the system would.
     */
    private void runStartedService(Class<?> type) {
        // Takes the next recorded start and checks that it names the expected service before
        // running it.
        Intent intent = shadowOf(Host.app()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (type == CityUpdateService.class) {
            // CityUpdateService is an IntentService, so handleIntent runs its work;
            // WidgetUpdateService runs as a plain service through startCommand with flags 0 and
            // start id 1.
            Robolectric.buildIntentService(CityUpdateService.class, intent).create().handleIntent();
        } else {
            Robolectric.buildService(WidgetUpdateService.class, intent).create().startCommand(0, 1);
        }
    }

    private String shown(int id) {
        return shown(widgetId, id);
    }

    private String shown(int widget, int id) {
        // getViewFor returns the view the shadow manager built for that widget id.
        return ((TextView) host.getViewFor(widget).findViewById(id)).getText().toString();
    }

    @Test
    public void configureScreenStoresThePickedCityAndTheWidgetShowsIt() throws Exception {
        assertTrue(Host.saveCity(276781));
        assertTrue(Host.saveCity(2643743));
        Activity configure = configure();
        Spinner spinner = (Spinner) configure.findViewById(R.id.spinner);
        // The spinner has one entry per saved city, labelled "name - country".
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("London - GB", ((TextView) spinner.getAdapter().getView(1, null, spinner)).getText().toString());

        // Fahrenheit and mph chosen on the settings screen; the stored weather stays metric.
        configure.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString(configure.getString(R.string.selected_temp_scale_unity), configure.getString(R.string.imperial_text))
                .putString(configure.getString(R.string.selected_speed_scale_unity), configure.getString(R.string.mile_par_heur_text))
                .commit();
        // Index 1 picks London, the second saved city.
        spinner.setSelection(1);
        configure.findViewById(R.id.add_button).performClick();
        // The picked id is stored under this widget's id, and the screen returns RESULT_OK with
        // the widget id.
        assertEquals(2643743L, (long) UltimateWeatherMiniConfigureActivity.loadCityIdPref(configure, widgetId));
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(widgetId, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // Adding the city started WidgetUpdateService, which is run here to draw the widget.
        runStartedService(WidgetUpdateService.class);
        CurrentWeatherCity london = db.getCityCurrent(2643743);
        assertEquals("London", shown(R.id.city_name));
        assertEquals(london.getWeather().get(0).getDescription(), shown(R.id.city_desc));
        // Example: a stored max of 15 gives 15*9/5+32 = 59, shown as "59°"; the min uses the same
        // formula behind a slash.
        assertEquals(Math.round(london.getMain().getTemp_max() * 9 / 5 + 32) + "°", shown(R.id.recent_max_temp));
        assertEquals("/" + Math.round(london.getMain().getTemp_min() * 9 / 5 + 32), shown(R.id.recent_min_temp));
        assertEquals("°F", shown(R.id.temp_unit));
        // The speed is converted from m/s to mph, and Functions.getFormattedWind turns the degrees
        // into the direction text.
        assertEquals(Math.round(london.getWind().getSpeed() * 2.236936) + " mph " + Functions.getFormattedWind(london.getWind().getDeg()),
                shown(R.id.recent_wind));
        assertEquals("Humidity " + london.getMain().getHumidity() + "%", shown(R.id.recent_humidity));
    }

    @Test
    public void withNoSavedCityTheScreenDoesNothing() {
        Activity configure = configure();
        configure.findViewById(R.id.add_button).performClick();

        // With no city to pick, the add button does nothing: the screen stays open and the result
        // stays cancelled.
        assertFalse(configure.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
    }

    @Test
    public void periodicUpdateRefreshesEveryCityAndRedraws() throws Exception {
        assertTrue(Host.saveCity(276781));
        assertTrue(Host.saveCity(2643743));
        // Every stored row gets an old timestamp except London's daily forecast, which is set two
        // hours old so the refresh has one forecast to keep.
        String stale = "2000-01-01 00:00:00";
        String recent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 2 * 3600 * 1000));
        db.getWritableDatabase().execSQL("UPDATE city_weather_list SET Weather_Profile_changet_at = ?", new Object[]{stale});
        db.getWritableDatabase().execSQL("UPDATE city_forecast_hourly_list SET Weather_forecast_hourly_changet_at = ?", new Object[]{stale});
        db.getWritableDatabase().execSQL("UPDATE city_forecast_list SET Weather_forecast_changet_at = ?", new Object[]{stale});
        db.getWritableDatabase().execSQL("UPDATE city_forecast_list SET Weather_forecast_changet_at = ? WHERE Weather_forecast_List_Name = ?", new Object[]{recent, 2643743});
        // A second widget is placed, and the service its placing started is cleared too.
        int londonWidget = host.createWidget(UltimateWeatherMini.class, R.layout.ultimate_weather_mini);
        shadowOf(Host.app()).clearStartedServices();
        UltimateWeatherMiniConfigureActivity.saveCityIdPref(Host.app(), widgetId, 276781);
        UltimateWeatherMiniConfigureActivity.saveCityIdPref(Host.app(), londonWidget, 2643743);
        // The London widget's text before the refresh, for comparison after London is deleted.
        String londonShown = shown(londonWidget, R.id.city_name);

        // onUpdate for both ids must start CityUpdateService, which refreshes each configured
        // city's current weather.
        new UltimateWeatherMini().onUpdate(Host.app(), widgets, new int[]{widgetId, londonWidget});
        runStartedService(CityUpdateService.class);
        assertNotEquals(stale, db.getCityCurrent(276781).getChangedAt());
        assertNotEquals(stale, db.getCityCurrent(2643743).getChangedAt());
        assertEquals("OK", db.getCityCurrent(2643743).getTimeZoneData().getStatus());
        // The pages' chain: a stale daily forecast is fetched again, a fresh one kept; hourly always.
        assertNotEquals(stale, db.getCityForecast(276781).getChangedAt());
        // London's daily forecast is only two hours old, so it is kept with its timestamp
        // unchanged.
        assertEquals(recent, db.getCityForecast(2643743).getChangedAt());
        assertNotEquals(stale, db.getCityForecastHourly(276781).getChangedAt());
        assertNotEquals(stale, db.getCityForecastHourly(2643743).getChangedAt());

        // London deleted on Manage locations before the redraw: its widget is left as it was.
        db.deleteCity(2643743);
        // The next started service must be WidgetUpdateService; it runs only after London has been
        // deleted.
        runStartedService(WidgetUpdateService.class);
        assertEquals(londonShown, shown(londonWidget, R.id.city_name));
        assertEquals("Beirut", shown(R.id.city_name));
        // Beirut's redraw also shows the weather icon.
        assertEquals(View.VISIBLE, host.getViewFor(widgetId).findViewById(R.id.wethear_icon).getVisibility());
    }

    @Test
    public void deletingTheWidgetForgetsItsCity() {
        UltimateWeatherMiniConfigureActivity.saveCityIdPref(Host.app(), widgetId, 2643743);

        // onDeleted must remove the widget's "appwidget_" key from the preferences file named
        // after UltimateWeatherMini.
        new UltimateWeatherMini().onDeleted(Host.app(), new int[]{widgetId});
        assertFalse(Host.app().getSharedPreferences("lb.com.ali.nooreddine.ultimateweather.mini.UltimateWeatherMini", 0)
                .contains("appwidget_" + widgetId));
    }
}
