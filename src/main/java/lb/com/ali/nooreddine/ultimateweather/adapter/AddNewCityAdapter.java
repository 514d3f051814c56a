/*
 * Lists candidate cities in the add-city dialog and, when one is tapped, fetches what the app
 * stores for that city through a chain of four asynchronous requests. The chain runs in a fixed
 * order: current weather, then the Google time zone for the city's coordinates and timestamp, then
 * the daily forecast, then the hourly forecast. Each step starts only after the previous one
 * succeeds. All three records are written to the database only after the last reply; then the
 * listener is notified and the dialog is closed. Any failed reply stops the chain, hides the
 * loading dialog and shows a connection error toast.
 */
package lb.com.ali.nooreddine.ultimateweather.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.Utils.AppController;
import lb.com.ali.nooreddine.ultimateweather.Utils.Constants;
import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.api.MyRetrofitInterceptor;
import lb.com.ali.nooreddine.ultimateweather.api.forecast.ForecastById;
import lb.com.ali.nooreddine.ultimateweather.api.forecast.HourlyForecastById;
import lb.com.ali.nooreddine.ultimateweather.api.weather.WeatherById;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.fragment.AddNewCity;
import lb.com.ali.nooreddine.ultimateweather.http.TimeZoneApi;
import lb.com.ali.nooreddine.ultimateweather.interfaces.AddRemoveCity;
import lb.com.ali.nooreddine.ultimateweather.object.City;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;
import lb.com.ali.nooreddine.ultimateweather.object.ForecastWeatherCity;
import lb.com.ali.nooreddine.ultimateweather.object.HourlyForecast;
import lb.com.ali.nooreddine.ultimateweather.object.TimeZoneData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AddNewCityAdapter extends RecyclerView.Adapter<AddNewCityAdapter.ViewHolder>  {

    private Activity activity;
    private AddNewCity dialog;
    private List<City> cities;
    private AddRemoveCity iCallback;
    /**
     * Resource id of the theme's selectableItemBackground, resolved once in the constructor and
     * set as each row's background.
     */
    private int mBackground;


    public AddNewCityAdapter(Activity activity, AddNewCity dialog, List<City> cities,AddRemoveCity iCallback) {

        this.dialog = dialog;
        this.activity = activity;
        TypedValue mTypedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        this.cities = cities;
        this.iCallback=iCallback;

    }

    /**
     * Clears the current list, which may be the caller's own list, and then switches to the given
     * list when it is not null. Unlike animateTo, it does not call notifyDataSetChanged.
     */
    public void setData(List<City> cities) {

        this.cities.clear();

        if (cities != null) {
            this.cities = cities;
        }

    }

    /**
     * Holds the row view and its name, flag and container subviews, so they are found once per
     * inflated row rather than on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView cityName;
        final ImageView cityImageView;
        LinearLayout container;

        ViewHolder(View view) {
            super(view);
            mView = view;
            cityImageView = view.findViewById(R.id.city_profile);

            cityName = view.findViewById(R.id.city_name);
            container=view.findViewById(R.id.container);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + cityName.getText();
        }
    }
    @NonNull
    @Override
    public AddNewCityAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.add_city_item, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {


        // Row content comes from the City at this position; the flag bitmap is looked up from the
        // city's country code.
        final City city=cities.get(position);
        holder.cityName.setText(city.getName());

        Bitmap flag = Functions.getCountryImage(city.getCountry());

        holder.cityImageView.setImageBitmap(flag);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Show loading dialog
                Functions.showLoadingWheelDialog(dialog.getContext(), true,true, city.getName());
                // Starts the request chain. The loading dialog stays open until the last step, or
                // any failure, hides it.
                getCityWeatherInfo(city.getId());

            }
        });

// Here you apply the animation when the view is bound
        setAnimation(holder.container, position);


    }

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            // Example: rows 0, 1 and 2 are bound and slide in, which leaves lastPosition at 2.
            // Scrolling back binds row 1 again, and since 1 is not above 2 it appears without
            // animation.
            Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Stops any running slide-in when the row leaves the window, so a recycled view does not
        // carry it into another position.
        holder.container.clearAnimation();
    }
    @Override
    public int getItemCount() {
        return cities.size();
    }


    /**
     * Swaps in the given list by reference and redraws every row through notifyDataSetChanged.
     */
    public void animateTo(List<City> models) {

        cities = models;
        notifyDataSetChanged();
    }



    /**
     * Get city weather information.
     */
    private void getCityWeatherInfo(long id){


        // Retrofit service for the weather endpoint, built by MyRetrofitInterceptor; the city id
        // and metric units form the request.
        WeatherById getWeatherById= MyRetrofitInterceptor.create(WeatherById.class);
        assert  getWeatherById != null;
        Call<CurrentWeatherCity>  call=getWeatherById.getWeatherById(id,Constants.METRIC_TEXT);

        call.enqueue(new Callback<CurrentWeatherCity>() {
            @Override
            public void onResponse(@NonNull Call<CurrentWeatherCity> call, @NonNull Response<CurrentWeatherCity> response) {
                // A reply with a non-2xx status is passed to onFailure, so HTTP errors and network
                // errors share the same hide-and-toast path.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Passes the parsed current weather on; its coordinates and timestamp drive the
                // time zone lookup.
                getCityTimeZone(response.body());

            }

            @Override
            public void onFailure(@NonNull Call<CurrentWeatherCity> call, @NonNull Throwable t) {
                // Hides the loading dialog opened on click and shows a long toast; the add-city
                // dialog stays open.
                Functions.hideloadingdialog();
                Toast.makeText(activity, activity.getString(R.string.internet_connection_error), Toast.LENGTH_LONG).show();

            }
        });

    }


    private void getCityTimeZone(final CurrentWeatherCity city){
        // Application context from the static AppController instance; onFailure uses it to read
        // the error string.
        final Context context = AppController.getInstance().getApplicationContext();

        TimeZoneApi timeZoneApi = MyRetrofitInterceptor
                .createGoogleAPI(TimeZoneApi.class);

        assert timeZoneApi != null;

        // Location is sent as "lat,lon": for example, lat 33.9 and lon 35.5 become "33.9,35.5".
        // The weather timestamp and the Google key are sent with it.
        Call<TimeZoneData> call = timeZoneApi.getTimeZone(city.getCoord().getLat() + "," + city.getCoord().getLon(), city.getDt(),
                Constants.TIME_API_KEY_VALUE);
        call.enqueue(new Callback<TimeZoneData>() {
            @Override
            public void onResponse(Call<TimeZoneData> call, Response<TimeZoneData> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The time zone reply is attached to the weather object, so it is stored together
                // with it at the end of the chain.
                city.setTimeZoneData(response.body());
                getCityForecast(city);
            }

            @Override
            public void onFailure(Call<TimeZoneData> call, Throwable t) {
                Functions.hideloadingdialog();
                Toast.makeText(activity, context.getString(R.string.internet_connection_error), Toast.LENGTH_LONG).show();

            }
        });


    }

    private void getCityForecast(final CurrentWeatherCity weatherCity){

        ForecastById getForecastById= MyRetrofitInterceptor.create(ForecastById.class);
        assert getForecastById != null;
        Call<ForecastWeatherCity> call = getForecastById.getForecastById(weatherCity.getId(),Constants.METRIC_TEXT,16);
        call.enqueue(new Callback<ForecastWeatherCity>() {
            @Override
            public void onResponse(@NonNull Call<ForecastWeatherCity> call, @NonNull Response<ForecastWeatherCity> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Both the current weather and the daily forecast are carried forward, because
                // nothing is stored until the hourly reply arrives.
                getCityHourlyForecast(weatherCity,response.body());

            }

            @Override
            public void onFailure(@NonNull Call<ForecastWeatherCity> call, @NonNull Throwable t) {
                Functions.hideloadingdialog();
                Toast.makeText(activity, activity.getString(R.string.internet_connection_error), Toast.LENGTH_LONG).show();

            }
        });

    }



    private void getCityHourlyForecast(final CurrentWeatherCity weatherCity, final ForecastWeatherCity forecastWeatherCity){

        HourlyForecastById hourlyForecastById=MyRetrofitInterceptor.create(HourlyForecastById.class);
        assert hourlyForecastById != null;
        Call<HourlyForecast> call = hourlyForecastById.getHourlyForecastById(weatherCity.getId(),Constants.METRIC_TEXT);
        call.enqueue(new Callback<HourlyForecast>() {
            @Override
            public void onResponse(@NonNull Call<HourlyForecast> call, @NonNull Response<HourlyForecast> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // All three inserts use the same city id, so the current weather, daily forecast
                // and hourly forecast of one city share one key.
                DatabaseConnector db = new DatabaseConnector(AppController.getInstance().getApplicationContext());

                db.insert(weatherCity.getId(),weatherCity);

                db.insertForecast(weatherCity.getId(),forecastWeatherCity);

                db.insertForecastHourly(weatherCity.getId(),response.body());

                // The listener is optional; when it is set, it is called after all three inserts,
                // so the data it reads is already stored.
                if(iCallback != null)
                    iCallback.onAddNewCity();

                Functions.hideloadingdialog();

                // Closing the add-city dialog is the last step, after the loading wheel is hidden.
                dialog.dismiss();



            }

            @Override
            public void onFailure(@NonNull Call<HourlyForecast> call, @NonNull Throwable t) {

                // A failure here leaves nothing stored, because the inserts run only in
                // onResponse.
                Functions.hideloadingdialog();
                Toast.makeText(activity, activity.getString(R.string.internet_connection_error), Toast.LENGTH_LONG).show();

            }
        });



    }



}
