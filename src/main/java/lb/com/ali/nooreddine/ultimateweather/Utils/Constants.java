/*
 * Shared request settings for the OpenWeatherMap and Google time zone services: base URLs,
 * endpoint paths, units and keys that the app uses when it builds its calls.
 */
package lb.com.ali.nooreddine.ultimateweather.Utils;

/**
 * Final constants that are used through the application.
 *
 */

public final class Constants {


    public static final String WEATHER_END_POINT = "http://api.openweathermap.org/data/2.5/";

    public static final String CURRENT_WEATHER_PATH = "weather";

    /**
     * Units value passed with each weather, daily forecast and hourly forecast request made in
     * AddNewCityAdapter.
     */
    public static final String METRIC_TEXT = "metric";

    public static final String API_KEY_NAME = "x-api-key";

    public static final String API_KEY_VALUE = "YOUR_OPENWEATHERMAP_API_KEY";

    public static final String FORECAST_WEATHER_PATH = "forecast/daily";

    public static final String FORECAST_HOURLY = "forecast";

    public static final String GOOGLE_TIME_ZONE_END_POINT = "https://maps.googleapis.com/maps/api/";

    public static final String GOOGLE_TIMEZONE = "timezone/json";

    /**
     * Sent as the key argument of the time zone request.
     */
    public static final String TIME_API_KEY_VALUE = "YOUR_GOOGLE_API_KEY";

}
