/*
 * Retrofit service for a GET to forecast/daily that selects the place by its numeric id, sends
 * units and cnt, and parses the body as a ForecastWeatherCity.
 */
package lb.com.ali.nooreddine.ultimateweather.api.forecast;

import lb.com.ali.nooreddine.ultimateweather.object.ForecastWeatherCity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ForecastById {

    @GET("forecast/daily")
    Call<ForecastWeatherCity> getForecastById(
            @Query("id") long id,
            @Query("units") String units,
            @Query("cnt") int cnt
    );

}
