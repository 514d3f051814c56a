/*
 * Retrofit service for a GET to weather relative to the base URL, sending lat, lon and units and
 * parsing the body as a CurrentWeatherCity.
 */
package lb.com.ali.nooreddine.ultimateweather.api.weather;

import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherByCoordination {

    @GET("weather")
    Call<CurrentWeatherCity> getWeatherByCoord(
            @Query("lat") double lat,
            @Query("lon") double lon,
            @Query("units") String units
    );

}
