/*
 * Refreshes the database copy of every saved city from the weather web API and then redraws the
 * mini widgets from it. Each intent reads the city list, then for each city fetches current
 * weather and stores it, checks the stored daily forecast's age, fetches a new daily forecast only
 * if needed, and always fetches the hourly forecast. A city whose current-weather call fails gets
 * no forecast calls, and an IOException ends that city's work but not the loop.
 */
package lb.com.ali.nooreddine.ultimateweather.service;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import java.io.IOException;
import java.util.List;

import lb.com.ali.nooreddine.ultimateweather.Utils.Constants;
import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.api.MyRetrofitInterceptor;
import lb.com.ali.nooreddine.ultimateweather.api.forecast.ForecastById;
import lb.com.ali.nooreddine.ultimateweather.api.forecast.HourlyForecastById;
import lb.com.ali.nooreddine.ultimateweather.api.weather.WeatherById;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.mini.UltimateWeatherMini;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;
import lb.com.ali.nooreddine.ultimateweather.object.ForecastWeatherCity;
import lb.com.ali.nooreddine.ultimateweather.object.HourlyForecast;

import retrofit2.Response;

public class CityUpdateService extends IntentService {

    public static String EXTRA = "weather_list";
    /**
     * Loop position over the cities, kept as a field and reset to 0 at the start of every intent.
     */
    public int index = 0;
    /**
     * Replaced on each intent by a fresh read of the stored cities.
     */
    List<CurrentWeatherCity> cities;

    public CityUpdateService() {
        // IntentService uses this name for its worker thread.
        super("CityUpdateService");
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time: refreshes every stored city
     * as its page's chain does (current, daily when stale, hourly), then redraws the widgets.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        DatabaseConnector dbc = new DatabaseConnector(getBaseContext());
        cities = dbc.getAllCitiesWeather();
        if(cities != null && cities.size() > 0){
            // The three API clients are built once per intent and reused for every city.
            WeatherById weatherById = MyRetrofitInterceptor.create(WeatherById.class);
            ForecastById forecastById = MyRetrofitInterceptor.create(ForecastById.class);
            HourlyForecastById hourlyForecastById = MyRetrofitInterceptor.create(HourlyForecastById.class);
            for (index = 0; index < cities.size(); index++) {
                CurrentWeatherCity city = cities.get(index);
                try {
                    // Already on this service's worker thread, so the call runs in place.
                    Response<CurrentWeatherCity> response = weatherById.getWeatherById(city.getId(), Constants.METRIC_TEXT).execute();
                    // A non-success reply skips both forecast calls for this city, leaving its
                    // stored weather and forecasts as they were.
                    if (response.isSuccessful()) {
                        // The time zone is kept from the stored city, as the page refresh does.
                        response.body().setTimeZoneData(city.getTimeZoneData());
                        dbc.insert(city.getId(), response.body());
                        // Read after the current weather is saved, so the staleness check sees the
                        // forecast already on disk.
                        ForecastWeatherCity stored = dbc.getCityForecast(city.getId());
                        // A city with no daily forecast stored gets one now.
                        if (stored == null || Functions.shouldUpdateDaily(stored.getChangedAt())) {
                            Response<ForecastWeatherCity> daily = forecastById.getForecastById(city.getId(), Constants.METRIC_TEXT, 16).execute();
                            if (daily.isSuccessful()) {
                                dbc.insertForecast(city.getId(), daily.body());
                            }
                        }
                        // Unlike the daily forecast, the hourly one is requested on every run.
                        Response<HourlyForecast> hourly = hourlyForecastById.getHourlyForecastById(city.getId(), Constants.METRIC_TEXT).execute();
                        if (hourly.isSuccessful()) {
                            dbc.insertForecastHourly(city.getId(), hourly.body());
                        }
                    }
                } catch (IOException e) {
                    // Whatever this city already saved stays saved; the remaining calls for it are
                    // skipped.
                    e.printStackTrace();
                }
            }
        }
        // Runs even when no cities are stored or every request failed, so the widgets redraw from
        // whatever the database holds.
        UltimateWeatherMini.updateAppWidget(getApplicationContext(), AppWidgetManager.getInstance(getApplicationContext()));

    }


}
