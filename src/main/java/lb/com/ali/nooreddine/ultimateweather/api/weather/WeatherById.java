/*
 * Retrofit service for a GET to weather that selects the place by numeric id with units, parsing
 * the body as a CurrentWeatherCity.
 */
package lb.com.ali.nooreddine.ultimateweather.api.weather;

import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherById {

    @GET("weather")
    Call<CurrentWeatherCity> getWeatherById(
            @Query("id") long id,
            @Query("units") String units
    );

}
