/*
 * Retrofit service for a GET to forecast with only lat and lon, no units parameter, parsing the
 * body as a City rather than a forecast type.
 */
package lb.com.ali.nooreddine.ultimateweather.api.forecast;

import lb.com.ali.nooreddine.ultimateweather.object.City;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HourlyForecastByCoordination {

    @GET("forecast")
    Call<City> getHourlyForecastByCoord(
            @Query("lat") double lat,
            @Query("lon") double lon
    );

}
