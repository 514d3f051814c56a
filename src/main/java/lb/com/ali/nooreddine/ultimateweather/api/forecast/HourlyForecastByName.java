/*
 * Retrofit service for a GET to forecast that selects the place by the name sent as q with units,
 * parsing the body as a City.
 */
package lb.com.ali.nooreddine.ultimateweather.api.forecast;

import lb.com.ali.nooreddine.ultimateweather.object.City;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HourlyForecastByName {

    @GET("forecast")
    Call<City> getHourlyForecastByName(
            @Query("q") String cityName,
            @Query("units") String units
    );

}
