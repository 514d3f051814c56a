/*
 * Retrofit service for a GET to weather that selects the place by the name sent as q with units,
 * parsing the body as a CurrentWeatherCity.
 */
package lb.com.ali.nooreddine.ultimateweather.api.weather;

import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherByName {

    @GET("weather")
    Call<CurrentWeatherCity> getWeatherByName(
            @Query("q") String cityName,
            @Query("units") String units
    );

}
