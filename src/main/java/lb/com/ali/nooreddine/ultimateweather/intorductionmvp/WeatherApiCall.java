/*
 * Fetches weather for one city through a chain of four asynchronous Retrofit calls and saves the
 * results in the local database. startAction requests the current weather by coordinates or by
 * city id. Each success callback then starts the next request: the time zone for the city's
 * coordinates and timestamp, then the daily forecast, then the hourly forecast. The fields city
 * and forecastWeatherCity carry results between callbacks, so the steps must run in this order.
 * Any unsuccessful response or network failure ends the chain with onFail, and only the last step
 * writes the records and reports onSuccess.
 */
package lb.com.ali.nooreddine.ultimateweather.intorductionmvp;

import android.content.Context;
import android.os.Bundle;

import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.Utils.AppController;
import lb.com.ali.nooreddine.ultimateweather.Utils.Constants;
import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.api.MyRetrofitInterceptor;
import lb.com.ali.nooreddine.ultimateweather.api.forecast.ForecastById;
import lb.com.ali.nooreddine.ultimateweather.api.forecast.HourlyForecastById;
import lb.com.ali.nooreddine.ultimateweather.api.weather.WeatherByCoordination;
import lb.com.ali.nooreddine.ultimateweather.api.weather.WeatherById;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.http.TimeZoneApi;
import lb.com.ali.nooreddine.ultimateweather.interfaces.ActionCallback;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;
import lb.com.ali.nooreddine.ultimateweather.object.ForecastWeatherCity;
import lb.com.ali.nooreddine.ultimateweather.object.HourlyForecast;
import lb.com.ali.nooreddine.ultimateweather.object.TimeZoneData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherApiCall {
    /**
     * context hosts the loading wheel. appContext, taken from AppController, opens the database
     * and reads string resources.
     */
    private Context context, appContext;
    private long id;
    private double lat, lon;
    private boolean showLoader = false;
    /**
     * Set by whichever constructor is used, LOCATION or ID; startAction switches on it to pick the
     * first request.
     */
    private getBy param;
    private DatabaseConnector db;
    private ActionCallback callback;

    /**
     * Request by coordinates; id stays 0 on this path.
     */
    public WeatherApiCall(double lat, double lon, boolean showLoader, ActionCallback callback, Context context) {
        appContext = AppController.getInstance().getApplicationContext();
        param = getBy.LOCATION;
        this.lat = lat;
        this.lon = lon;
        this.showLoader = showLoader;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Request by city id; lat and lon stay 0 on this path.
     */
    public WeatherApiCall(long id, boolean showLoader, ActionCallback callback, Context context) {
        appContext = AppController.getInstance().getApplicationContext();
        param = getBy.ID;
        this.id = id;
        this.showLoader = showLoader;
        this.callback = callback;
        this.context = context;
    }

    public void startAction() {
        if (showLoader) {
            Functions.showLoadingWheelDialog(context, false, true);
        }
        // The connector is created here rather than in a constructor, so startAction must run
        // before the final callback writes to db.
        db = new DatabaseConnector(appContext);
        // Current weather is always requested in the unit named by metric_text, whatever was
        // chosen in settings; the forecast requests pass Constants.METRIC_TEXT instead.
        String unit = appContext.getResources().getString(R.string.metric_text);
        switch (param) {
            case LOCATION:
                WeatherByCoordination weatherByCoordination = MyRetrofitInterceptor.create(WeatherByCoordination.class);
                assert weatherByCoordination != null;
                Call<CurrentWeatherCity> callByCoord = weatherByCoordination.getWeatherByCoord(lat, lon, unit);
                callByCoord.enqueue(currentWeatherCityCallback);
                break;
            case ID:
                WeatherById getWeatherById = MyRetrofitInterceptor.create(WeatherById.class);
                assert getWeatherById != null;
                Call<CurrentWeatherCity> call = getWeatherById.getWeatherById(id, unit);
                call.enqueue(currentWeatherCityCallback);
                break;
        }
    }

    /**
     * First step of the chain. It keeps the body in city for the later steps and passes it on to
     * the time zone request.
     */
    private Callback<CurrentWeatherCity> currentWeatherCityCallback = new Callback<CurrentWeatherCity>() {
        @Override
        public void onResponse(Call<CurrentWeatherCity> call, Response<CurrentWeatherCity> response) {
            if (response.isSuccessful()) {
                city = response.body();
                startGettingTimeZone(response.body());
            } else {
                onFailAction();
            }

        }

        @Override
        public void onFailure(Call<CurrentWeatherCity> call, Throwable t) {
            onFailAction();
        }

    };
    /**
     * Second step. It attaches the time zone to city, which the first callback has already set,
     * and then asks for the daily forecast.
     */
    private Callback<TimeZoneData> timeZoneDataCallback = new Callback<TimeZoneData>() {
        @Override
        public void onResponse(Call<TimeZoneData> call, Response<TimeZoneData> response) {
            if (response.isSuccessful()) {
                city.setTimeZoneData(response.body());
                startUpdateForecast();
            } else {
                onFailAction();
            }
        }

        @Override
        public void onFailure(Call<TimeZoneData> call, Throwable t) {
            onFailAction();
        }
    };
    /**
     * Results shared between callbacks; each is set by one step and read by a later one.
     */
    private CurrentWeatherCity city;
    private ForecastWeatherCity forecastWeatherCity;
    private HourlyForecast hourlyForecast;

    private void startGettingTimeZone(CurrentWeatherCity city) {
        TimeZoneApi timeZoneApi = MyRetrofitInterceptor.createGoogleAPI(TimeZoneApi.class);
        assert timeZoneApi != null;
        // The location is sent as "lat,lon", so 33.89 and 35.5 become "33.89,35.5". The weather's
        // dt is the timestamp, and the key comes from Constants.
        Call<TimeZoneData> call = timeZoneApi.getTimeZone(city.getCoord().getLat() + "," + city.getCoord().getLon(), city.getDt(), Constants.TIME_API_KEY_VALUE);
        call.enqueue(timeZoneDataCallback);
    }

    private void startUpdateForecast() {
        ForecastById getForecastById = MyRetrofitInterceptor.create(ForecastById.class);
        assert getForecastById != null;
        // Daily forecast for the city id returned by the first step, with the fixed value 16 as
        // the last query argument.
        Call<ForecastWeatherCity> call = getForecastById.getForecastById(city.getId(), Constants.METRIC_TEXT, 16);
        call.enqueue(forecastWeatherCityCallback);
    }

    /**
     * Third step. It keeps the daily forecast for the database write and then asks for the hourly
     * forecast.
     */
    private Callback<ForecastWeatherCity> forecastWeatherCityCallback = new Callback<ForecastWeatherCity>() {
        @Override
        public void onResponse(Call<ForecastWeatherCity> call, Response<ForecastWeatherCity> response) {
            if (response.isSuccessful()) {
                forecastWeatherCity = response.body();
                startUpdateForecastHourly();
            } else {
                onFailAction();
            }

        }

        @Override
        public void onFailure(Call<ForecastWeatherCity> call, Throwable t) {
            onFailAction();
        }
    };

    private void startUpdateForecastHourly() {
        HourlyForecastById hourlyForecastById = MyRetrofitInterceptor.create(HourlyForecastById.class);
        assert hourlyForecastById != null;
        Call<HourlyForecast> call = hourlyForecastById.getHourlyForecastById(city.getId(), Constants.METRIC_TEXT);
        call.enqueue(hourlyForecastCallback);
    }

    /**
     * Last step and the only place anything is written, so a failure at any earlier step leaves
     * the database untouched.
     */
    private Callback<HourlyForecast> hourlyForecastCallback = new Callback<HourlyForecast>() {
        @Override
        public void onResponse(Call<HourlyForecast> call, Response<HourlyForecast> response) {
            if (!response.isSuccessful()) {
                onFailAction();
                return;
            }
            hourlyForecast = response.body();
            // All three records are keyed by the city id from the current weather response.
            db.insert(city.getId(), city);
            db.insertForecast(city.getId(), forecastWeatherCity);
            db.insertForecastHourly(city.getId(), hourlyForecast);


            Bundle bundle = new Bundle();
            bundle.putParcelable("forecastWeatherCity", forecastWeatherCity);
            bundle.putParcelable("currentWeatherCity", city);
            bundle.putParcelable("hourlyForecast", hourlyForecast);
            onSuccessAction();
        }

        @Override
        public void onFailure(Call<HourlyForecast> call, Throwable t) {
            onFailAction();
        }
    };

    /**
     * Hides the wheel only if startAction showed it, then reports failure. Every failing step ends
     * here, and no further request is made.
     */
    private void onFailAction() {
        if (showLoader) {
            Functions.hideloadingdialog();
            Functions.hideAlertDialog();
        }
        callback.onFail();
    }

    /**
     * Hides the wheel only if startAction showed it, then reports success after all three records
     * are written.
     */
    private void onSuccessAction() {
        if (showLoader) {
            Functions.hideloadingdialog();
            Functions.hideAlertDialog();
        }
        callback.onSuccess();
    }

    private enum getBy {
        LOCATION,
        ID
    }

}
