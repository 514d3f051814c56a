/*
 * Retrofit service for a GET to forecast that selects the place by numeric id with units and
 * parses the body as an HourlyForecast.
 */
package lb.com.ali.nooreddine.ultimateweather.api.forecast;

import lb.com.ali.nooreddine.ultimateweather.object.HourlyForecast;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HourlyForecastById {

    @GET("forecast")
    Call<HourlyForecast> getHourlyForecastById(
            @Query("id") long id,
            @Query("units") String units
    );

}
