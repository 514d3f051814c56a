/*
 * Retrofit service for a GET to forecast/daily that selects the place by the name sent as q, with
 * units and cnt, and parses the body as a ForecastWeatherCity.
 */
package lb.com.ali.nooreddine.ultimateweather.api.forecast;

import lb.com.ali.nooreddine.ultimateweather.object.ForecastWeatherCity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ForecastByName {

    @GET("forecast/daily")
    Call<ForecastWeatherCity> getForecastByName(
            @Query("q") String cityName,
            @Query("units") String units,
            @Query("cnt") int cnt
    );

}
