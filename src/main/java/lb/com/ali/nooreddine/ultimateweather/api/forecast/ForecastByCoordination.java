/*
 * Retrofit service for a GET to forecast/daily relative to the base URL, sending lat, lon, units
 * and cnt as query parameters and parsing the body as a ForecastWeatherCity.
 */
package lb.com.ali.nooreddine.ultimateweather.api.forecast;

import lb.com.ali.nooreddine.ultimateweather.object.ForecastWeatherCity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ForecastByCoordination {

    @GET("forecast/daily")
    Call<ForecastWeatherCity> getForecastByCoord(
            @Query("lat") double lat,
            @Query("lon") double lon,
            @Query("units") String units,
            @Query("cnt") int cnt
    );

}
