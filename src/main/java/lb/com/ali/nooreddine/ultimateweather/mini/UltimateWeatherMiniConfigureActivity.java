package lb.com.ali.nooreddine.ultimateweather.mini;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.List;

import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.Utils.GPSTracker;
import lb.com.ali.nooreddine.ultimateweather.adapter.SpinnerCityAdapter;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

/**
 * The configuration screen for the {@link UltimateWeatherMini UltimateWeatherMini} AppWidget.
 */
public class UltimateWeatherMiniConfigureActivity extends Activity {

    /**
     * Shared by save, load and delete. Each widget gets its own key, the prefix plus its id, e.g.
     * widget 42 uses "appwidget_42".
     */
    private static final String PREFS_NAME = "lb.com.ali.nooreddine.ultimateweather.mini.UltimateWeatherMini";
    private static final String PREF_PREFIX_KEY = "appwidget_";
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    long cityId;
    Spinner spinner;
    List<CurrentWeatherCity> cities;
    SpinnerCityAdapter adapter;
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final Context context = UltimateWeatherMiniConfigureActivity.this;


            try {
                CurrentWeatherCity city = (CurrentWeatherCity) spinner.getSelectedItem();
                // Only a selected city with a positive id is stored. Otherwise the click does
                // nothing and the screen stays open.
                if (city != null && city.getId() > 0) {
                    // When the button is clicked, store the selected city id locally
                    saveCityIdPref(context, mAppWidgetId, city.getId());
                    // It is the responsibility of the configuration activity to update the app widget
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    // The id is saved above before this redraw, so the widget reads the new city.
                    // The update gets no widget id, only the context and manager.
                    UltimateWeatherMini.updateAppWidget(context, appWidgetManager);

                    // Make sure we pass back the original appWidgetId
                    Intent resultValue = new Intent();
                    // The host matches this result to the widget being placed by this id.
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    setResult(RESULT_OK, resultValue);
                    finish();
                }
            }catch (Exception ex) {
                // Any exception while saving or updating lands here. The activity does not finish,
                // so the result stays CANCELED and the user can pick again.
                Toast.makeText(context, getResources().getString(R.string.getting_location), Toast.LENGTH_LONG).show();

                getDataByLoc();
            }
        }
    };

    /**
     * Coordinates are read only when a location source is on. Otherwise the user is asked to turn
     * on GPS or network.
     */
    private void getDataByLoc() {
        double lat, longt;
        GPSTracker gps = new GPSTracker(this);
        // check if GPS enabled
        if(gps.canGetLocation()){

            lat = gps.getLatitude();
            longt = gps.getLongitude();

        }else{
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert(this);
        }
    }

    // Write the city id to the SharedPreferences object for this widget
    static void saveCityIdPref(Context context, int appWidgetId, long id) {
        // Mode 0 keeps the file private to this app.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, 0).edit();
        prefs.putLong(PREF_PREFIX_KEY + appWidgetId, id);
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a load right after in the same process already sees the new id.
        prefs.apply();
    }

    // Read the city id from the SharedPreferences object for this widget.
    // If there is no preference saved, fall back to a default city id
    public static Long loadCityIdPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        // With no id saved for this widget the fixed default comes back, so the result is never
        // null and never shows that nothing was stored.
        return prefs.getLong(PREF_PREFIX_KEY + appWidgetId, 276781);
    }

    /**
     * After removal, loading for this widget returns the fixed default id.
     */
    static void deleteCityIdPref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, 0).edit();
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.apply();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.ultimate_weather_mini_configure);



        DatabaseConnector dbc = new DatabaseConnector(this);
        cities = dbc.getAllCitiesWeather();
        // With no stored cities nothing below runs: the button gets no listener, the widget id is
        // not read and the result stays CANCELED.
        if(cities != null && cities.size() > 0){
            String[] ITEMS = new String[cities.size()];
            for(int i = 0; i < cities.size(); i++) {
                ITEMS[i] = cities.get(i).getName() + " - " + cities.get(i).getSys().getCountry();
            }

            adapter = new SpinnerCityAdapter(getBaseContext(),R.layout.city_spinner_adapter_item,cities);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinner = (Spinner) findViewById(R.id.spinner);
            spinner.setAdapter(adapter);

            // The listener is set before the widget id is read. That works because clicks only
            // come later, after onCreate has returned.
            findViewById(R.id.add_button).setOnClickListener(mOnClickListener);

            // Find the widget id from the intent.
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mAppWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            // If this activity was started with an intent without an app widget ID, finish with an error.
            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
                return;
            }

        }


    }
}
