package lb.com.ali.nooreddine.ultimateweather.service;

import android.app.IntentService;
import android.content.Intent;

import java.util.List;

import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

public class CityUpdateService extends IntentService {

    public static String EXTRA = "weather_list";
    public int index = 0;
    List<CurrentWeatherCity> cities;

    public CityUpdateService() {
        super("CityUpdateService");
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time, and loads the weather of
     * every stored city.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        DatabaseConnector dbc = new DatabaseConnector(getBaseContext());
        cities = dbc.getAllCitiesWeather();
        if(cities != null && cities.size() > 0){

        }

    }


}
