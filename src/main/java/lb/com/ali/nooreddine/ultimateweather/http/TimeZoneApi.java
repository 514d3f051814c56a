/*
 * Retrofit definition of a GET to timezone/json that sends location, timestamp and key as query
 * parameters and parses the reply into TimeZoneData.
 */
package lb.com.ali.nooreddine.ultimateweather.http;

import lb.com.ali.nooreddine.ultimateweather.object.TimeZoneData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TimeZoneApi {

    @GET("timezone/json")
    Call<TimeZoneData> getTimeZone(@Query("location") String location, @Query("timestamp") long timestamp, @Query("key") String key);
}
