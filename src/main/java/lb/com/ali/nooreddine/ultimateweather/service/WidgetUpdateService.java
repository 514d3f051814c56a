/*
 * Redraws each mini weather widget from weather already stored in the database, with no network
 * call. For every widget id in the starting intent, onStart looks up the city id that the
 * configure screen saved for that widget, loads the city's current weather, and passes a
 * RemoteViews filled by setWidgetData to AppWidgetManager. setWidgetData writes the name,
 * description, temperatures, icon, wind in the user's speed unit with its direction, humidity and
 * a background colour taken from the weather condition. Once every id is handled the service stops
 * itself, and it offers no binding.
 */
package lb.com.ali.nooreddine.ultimateweather.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.mini.UltimateWeatherMiniConfigureActivity;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;
import lb.com.ali.nooreddine.ultimateweather.object.Weather;

public class WidgetUpdateService extends Service {

    private static final String LOG = "Widget Service Log";
    /**
     * Loop state of onStart, kept as fields and overwritten on each start.
     */
    int widgetID;
    int[] allWidgetIds ;
    int index = 0;

    /**
     * The default onStartCommand delegates here, so this runs on the main thread once per start
     * request.
     */
    public void onStart(Intent intent, int startId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getApplicationContext());
        // Null when the intent lacks the extra; the loop test then updates no widget and the
        // service still stops.
        allWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        DatabaseConnector db = new DatabaseConnector(getApplicationContext());
        // Each widget shows the stored weather of the city its configure screen saved.
        for (index = 0; allWidgetIds != null && index < allWidgetIds.length; index++) {
            widgetID = allWidgetIds[index];
            // For a widget with no saved preference this returns a built-in default id, so that
            // city is shown if it is stored.
            long cityId = UltimateWeatherMiniConfigureActivity.loadCityIdPref(getApplicationContext(), widgetID);
            CurrentWeatherCity city = db.getCityCurrent(cityId);
            // A city deleted since the widget was configured: that widget is left as it was.
            if (city == null) {
                continue;
            }
            // A new RemoteViews per widget, so values from one widget never carry into the next.
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.ultimate_weather_mini);
            appWidgetManager.updateAppWidget(widgetID, setWidgetData(remoteViews, city));
        }
        // Stops the service only if no newer start request has arrived since this one.
        stopSelf(startId);
        super.onStart(intent, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind; the service is only started.
        return null;
    }


    /**
     * Needs a city with at least one weather entry and non-null main and wind data; the first
     * weather entry decides the description, icon and background.
     */
    public RemoteViews setWidgetData(RemoteViews remoteViews,CurrentWeatherCity city) {

        remoteViews.setTextViewText(R.id.city_name,city.getName());
        remoteViews.setTextViewText(R.id.city_desc, city.getWeather().get(0).getDescription());

        // The stored °C, in the chosen scale and rounded as the pages show it.
        remoteViews.setTextViewText(
                R.id.recent_max_temp,
                String.valueOf(Functions.convertTemperature(city.getMain().getTemp_max()))+"°"

        );
        // The slash prefix lets the minimum read as the second half of the max/min pair, the max
        // carrying the degree sign.
        remoteViews.setTextViewText(
                R.id.recent_min_temp,
                "/" + String.valueOf(Functions.convertTemperature(city.getMain().getTemp_min()))
        );



        remoteViews.setImageViewResource(
                R.id.wethear_icon,
                Functions.weatherIconResources(city.getWeather().get(0))
        );


        // Assigned in every branch below before it is used.
        String recent_wind_text;
        String temp_unit_value = Functions.getTempUnits(getApplicationContext());
        String speed_unit_value = Functions.getSpeedUnits(getApplicationContext());
        // Rounds half up by adding 0.5 and truncating, e.g. 3.6 m/s becomes 4; only the m/s
        // branches keep this value, the others overwrite it.
        String windValue = String.valueOf((int)(city.getWind().getSpeed()+0.5));
        // Turns the stored wind angle in degrees into the direction text appended after the speed.
        String windDirection = Functions.getFormattedWind(city.getWind().getDeg());
        // The stored m/s, converted before it is rounded, as the pages do.
        double wind_speed_value = city.getWind().getSpeed();

        // The temperature setting picks the branch, compared to resource texts ignoring case.
        // Every branch converts the stored speed from meters per second.
        if(temp_unit_value.equalsIgnoreCase(getApplicationContext().getString(R.string.metric_text))){
            remoteViews.setTextViewText(R.id.temp_unit,getResources().getString(R.string.celsius_symbol));


            // Under metric temperature, any speed setting other than km/h or mph falls back to
            // m/s.
            if(speed_unit_value.equalsIgnoreCase(getApplicationContext().getString(R.string.kilometer_par_heur_text))){
                windValue = Functions.convertMeterToKilometer(wind_speed_value);
                recent_wind_text = getResources().getString(R.string.wind_speed_metric_text).replace("{value}",windValue);
            }else if(speed_unit_value.equalsIgnoreCase(getApplicationContext().getString(R.string.mile_par_heur_text))){
                windValue = Functions.convertMeterToMiles(wind_speed_value);
                recent_wind_text = getResources().getString(R.string.wind_speed_imperial_text).replace("{value}",windValue);
            }else {
                recent_wind_text = getResources().getString(R.string.wind_speed_meter_text).replace("{value}",windValue);
            }
            remoteViews.setTextViewText(R.id.recent_wind,recent_wind_text +" "+ windDirection);

        } else if(temp_unit_value.equalsIgnoreCase(getApplicationContext().getString(R.string.imperial_text))){
            remoteViews.setTextViewText(R.id.temp_unit,getResources().getString(R.string.fahrenheit_symbol));

            if(speed_unit_value.equalsIgnoreCase(getApplicationContext().getString(R.string.kilometer_par_heur_text))){
                windValue = Functions.convertMeterToKilometer(wind_speed_value);
                recent_wind_text = getResources().getString(R.string.wind_speed_metric_text).replace("{value}",windValue);
            }else if(speed_unit_value.equalsIgnoreCase(getApplicationContext().getString(R.string.meter_par_second))){
                recent_wind_text = getResources().getString(R.string.wind_speed_meter_text).replace("{value}",windValue);
            }else {
                windValue = Functions.convertMeterToMiles(wind_speed_value);
                recent_wind_text = getResources().getString(R.string.wind_speed_imperial_text).replace("{value}",windValue);
            }
            remoteViews.setTextViewText(R.id.recent_wind,recent_wind_text +" "+ windDirection);
        } else {
            // Any temperature setting matching neither metric nor imperial text shows the kelvin
            // symbol, with the same wind choices as the metric branch.
            remoteViews.setTextViewText(R.id.temp_unit,getResources().getString(R.string.kelvin_symbol));

            if(speed_unit_value.equalsIgnoreCase(getApplicationContext().getString(R.string.kilometer_par_heur_text))){
                windValue = Functions.convertMeterToKilometer(wind_speed_value);
                recent_wind_text = getResources().getString(R.string.wind_speed_metric_text).replace("{value}",windValue);
            }else if(speed_unit_value.equalsIgnoreCase(getApplicationContext().getString(R.string.mile_par_heur_text))){
                windValue = Functions.convertMeterToMiles(wind_speed_value);
                recent_wind_text = getResources().getString(R.string.wind_speed_imperial_text).replace("{value}",windValue);
            }else {
                recent_wind_text = getResources().getString(R.string.wind_speed_meter_text).replace("{value}",windValue);
            }
            remoteViews.setTextViewText(R.id.recent_wind,recent_wind_text +" "+ windDirection);
        }




        // The humidity value is passed as a format argument into the resource string.
        String recent_humidity_text = getResources().getString(R.string.humidity_text, city.getMain().getHumidity());
        remoteViews.setTextViewText(R.id.recent_humidity, recent_humidity_text);

        // The method is called by name on the widget's container view; the colour resource depends
        // on the first weather condition.
        remoteViews.setInt(R.id.widget_container,
                "setBackgroundColor",
                getResources().getColor(Functions.getColorLight_trans(city.getWeather().get(0)))
        );

        // The same RemoteViews passed in, now filled, so the caller can hand it straight to
        // AppWidgetManager.
        return remoteViews;
    }
}
