/*
 * Shows one city's page: a current-weather card, a row of hourly forecasts, up to ten daily rows
 * and a sun-cycle view. create() packs the cached current weather and the database's daily and
 * hourly forecasts into the arguments, and onCreate unpacks them into fields. onCreateView draws
 * everything from that cached data. If the current weather is stale, it starts a chain of
 * requests: current weather, then daily (only if stale), then hourly; each success saves to the
 * database. The static activity field is shared by every instance and is overwritten by the latest
 * create() call.
 */
package lb.com.ali.nooreddine.ultimateweather.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

import lb.com.ali.nooreddine.ultimateweather.Analytic.Analytic;
import lb.com.ali.nooreddine.ultimateweather.CityPager;
import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.Utils.AppController;
import lb.com.ali.nooreddine.ultimateweather.Utils.Constants;
import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.api.MyRetrofitInterceptor;
import lb.com.ali.nooreddine.ultimateweather.api.forecast.ForecastById;
import lb.com.ali.nooreddine.ultimateweather.api.forecast.HourlyForecastById;
import lb.com.ali.nooreddine.ultimateweather.api.weather.WeatherById;
import lb.com.ali.nooreddine.ultimateweather.customViews.DailyForecastView;
import lb.com.ali.nooreddine.ultimateweather.customViews.HourlyForecastView;
import lb.com.ali.nooreddine.ultimateweather.customViews.ProfileWeather;
import lb.com.ali.nooreddine.ultimateweather.customViews.suncycleview.SunCycle;
import lb.com.ali.nooreddine.ultimateweather.customViews.suncycleview.SunCycleView;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;
import lb.com.ali.nooreddine.ultimateweather.object.ForecastWeatherCity;
import lb.com.ali.nooreddine.ultimateweather.object.HourlyForecast;
import lb.com.ali.nooreddine.ultimateweather.object.List_;
import lb.com.ali.nooreddine.ultimateweather.object.Weather;
import lb.com.ali.nooreddine.ultimateweather.object.list;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A pager page showing the current weather, hourly and daily forecast of one city.
 */
public class ScreenSlidePageFragment extends Fragment {
    /**
     * Arguments key for the page index, read back into mPageNumber in onCreate.
     */
    public static final String ARG_PAGE = "page";
    /**
     * Static, so every page sees the activity passed to the most recent create();
     * setForecastHourlyData reads screen width through it and the hourly failure toast uses it.
     */
    static FragmentActivity activity;
    TextView cityName;
    ProfileWeather profileWeather;
    LinearLayout city_container,main_view;
    LinearLayout forecast_container,daily_forecast;
    /**
     * Starts as the cached current weather from the arguments and is replaced by the fresh object
     * once the current-weather request succeeds.
     */
    CurrentWeatherCity value;
    /**
     * Loaded from the database by create(); startUpdateForecast reads its changed-at time without
     * a null check, while setForecastHourlyData tolerates null.
     */
    ForecastWeatherCity dailyForecast;
    HourlyForecast hourlyForecast;
    Toolbar toolbar;
    TextView sun_cycle_status,time_text;
    SunCycleView sunCycleView;
    private int mPageNumber;

    /**
     * Reads both forecasts from the database on the calling thread, so the page's arguments
     * already hold cached data before any view exists; currentWeatherCity must be non-null because
     * its id is read here.
     */
    public static ScreenSlidePageFragment create(int pageNumber, CurrentWeatherCity currentWeatherCity, FragmentActivity act) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putParcelable("currentWeatherCity",currentWeatherCity);
        activity = act;
        DatabaseConnector db=new DatabaseConnector(AppController.getInstance().getApplicationContext());
        ForecastWeatherCity cityForecast=db.getCityForecast(currentWeatherCity.getId());
        HourlyForecast hourlyForecast=db.getCityForecastHourly(currentWeatherCity.getId());
        args.putParcelable("forecastWeatherCity",cityForecast);
        args.putParcelable("hourlyForecast",hourlyForecast);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are filled from the three parcelables put by create(), so a fragment built
        // without create() has no arguments to read.
        Bundle bundle= getArguments();
        value=bundle.getParcelable("currentWeatherCity");
        dailyForecast=bundle.getParcelable("forecastWeatherCity");
        hourlyForecast=bundle.getParcelable("hourlyForecast");
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the returned view itself.
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.city_profile, container, false);


        // The card is built from cached data now and attached after the hourly rows are filled;
        // startUpdatingTheCity later refreshes it through setCardData.
        profileWeather=new ProfileWeather(getActivity(),value);

        city_container= (LinearLayout) rootView.findViewById(R.id.main_content);
        main_view=(LinearLayout)rootView.findViewById(R.id.main_view);
        // Functions.getColor maps the first Weather entry to a color resource id, so the weather
        // list needs at least one element; the same mapping colors the toolbar and main view.
        city_container.setBackgroundColor(getResources().getColor(Functions.getColor(value.getWeather().get(0))));
        main_view.setBackgroundColor(getResources().getColor(Functions.getColor(value.getWeather().get(0))));
        forecast_container= (LinearLayout) rootView.findViewById(R.id.forecast_container_1);
        daily_forecast= (LinearLayout) rootView.findViewById(R.id.daily_forecast);
        sun_cycle_status=(TextView)rootView.findViewById(R.id.sun_cycle_status);
        // The host activity is cast to CityPager to reach its drawer, so this page only works
        // inside that activity.
        final CityPager cityPagerActivity=(CityPager)getActivity();
        final DrawerLayout mDrawerLayout=cityPagerActivity.getDrawerLayout();

        toolbar=(Toolbar) rootView.findViewById(R.id.toolbar);
        ImageView ic_menu=(ImageView)toolbar.findViewById(R.id.menu_icon);
        ic_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the navigation drawer when the menu icon is clicked.
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawers();

                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);

                }

            }
        });

        toolbar.inflateMenu(R.menu.menu_settings);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.add:
                        openAddCity();
                        break;
                    default:
                        break;
                }
                // Returning true marks every menu item as handled, including ids with no action.
                return true;
            }
        });
        cityName=(TextView) rootView.findViewById(R.id.city_name);
        time_text=(TextView)rootView.findViewById(R.id.time_text);
        toolbar.setBackgroundColor(getResources().getColor(Functions.getColor(value.getWeather().get(0))));
        cityName.setText(value.getName());
        time_text.setText(Functions.getTimeFromTimesTamp(value));
        // Must run after time_text, forecast_container and daily_forecast are looked up, since it
        // writes into all three; it also calls getList() on hourlyForecast, so a cached hourly
        // forecast must exist.
        setForecastHourlyData(hourlyForecast,value);
        city_container.addView(profileWeather);


        // Only a stale current-weather timestamp starts network work; when it is fresh, the daily
        // and hourly forecasts are not checked at all and the cached ones stay on screen.
        if(Functions.shouldUpdateCurrent(value.getChangedAt())){
            startUpdatingTheCity(value.getId());
        }

        sunCycleView = (SunCycleView)rootView.findViewById(R.id.sun_cycle);
        // Four drawables are passed in order: positions 0 and 3 share the add icon, and positions
        // 1 and 2 share the sun icon.
        ArrayList<Drawable> sunDrawables = new ArrayList<Drawable>();
        sunDrawables.add(getResources().getDrawable(R.drawable.ic_add_white_24dp));
        sunDrawables.add(getResources().getDrawable(R.drawable.ic_wb_sunny_white_24dp));
        sunDrawables.add(getResources().getDrawable(R.drawable.ic_wb_sunny_white_24dp));
        sunDrawables.add(getResources().getDrawable(R.drawable.ic_add_white_24dp));
        sunCycleView.setSunDrawables(sunDrawables);
        sunCycleView.setAccentColor(getResources().getColor(R.color.white));
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Built from value on every resume, so a value refreshed by the request chain is used the
        // next time the page resumes, and the sun position tracks the current time.
        SunCycle sunCycle=new SunCycle(value);
        updateView(sunCycle);
        // getString needs the fragment attached, so the screen event is sent only when attached
        // and value is present.
        if((value!=null)&&(isAdded())){
            Analytic.getInstance().sendScreen(getString(R.string.WEATHER_CITY,value.getName()));
        }

    }
    /**
     * Computes the sun position for the current moment, copies the offset, sun position, twilight
     * position and status text into the views, then invalidates so the sun-cycle view redraws.
     */
    private void updateView(SunCycle sunCycle) {
        sunCycle.updateSunPositionHorizontal(new Date());
        sunCycleView.setCycleOffsetHorizontal(sunCycle.getCycleOffsetHorizontal());
        sunCycleView.setSunPositionHorizontal(sunCycle.getSunPositionHorizontal());
        sunCycleView.setTwilightPositionVertical(sunCycle.getTwilightPositionVertical());
        sun_cycle_status.setText(sunCycle.getStatusText());
       sunCycleView.invalidate();
    }
    public int getPageNumber() {
        return mPageNumber;
    }

    /**
     * Fetches current weather in metric units. A response that arrives after the page is detached
     * is dropped by the isAdded check. On failure or an error status the cached data stays on
     * screen and the chain stops.
     */
    private void startUpdatingTheCity(final long id){
        // The application context lets the callbacks reach the database and resources without
        // depending on the fragment's activity.
        final Context context=AppController.getInstance().getApplicationContext();

        WeatherById weatherById= MyRetrofitInterceptor.create(WeatherById.class);
        // Java assertions are disabled unless explicitly enabled, so this line normally has no
        // runtime effect.
        assert weatherById != null;
        Call<CurrentWeatherCity> call=weatherById.getWeatherById(id,Constants.METRIC_TEXT);
        call.enqueue(new Callback<CurrentWeatherCity>() {
            @Override
            public void onResponse(Call<CurrentWeatherCity> call, Response<CurrentWeatherCity> response) {
                if(isAdded()&&response.isSuccessful()){
                    // Copies the cached time zone data onto the response object before it replaces
                    // value, so the time shown keeps using it.
                    response.body().setTimeZoneData(value.getTimeZoneData());
                    value=response.body();
                    // Stamped with the current time before the database insert, so the next
                    // shouldUpdateCurrent check on the stored row sees a fresh value.
                    value.setChangedAt(Functions.getCurrentDateTime());
                    profileWeather.setCardData(value);
                    DatabaseConnector db=new DatabaseConnector(context);
                    db.insert(id,response.body());
                    city_container.setBackgroundColor(context.getResources().getColor(Functions.getColor(value.getWeather().get(0))));
                    toolbar.setBackgroundColor(context.getResources().getColor(Functions.getColor(value.getWeather().get(0))));
                    main_view.setBackgroundColor(getResources().getColor(Functions.getColor(value.getWeather().get(0))));
                    // Continues the chain only after a successful current-weather response; a
                    // failure or error status stops it here.
                    startUpdateForecast(id,response.body());
                }

            }

            @Override
            public void onFailure(Call<CurrentWeatherCity> call, Throwable t) {
                // Only logs; the forecasts are not requested and the cached data stays visible.
                t.printStackTrace();
            }
        });

    }

    /**
     * Requests the daily forecast only when its stored timestamp is stale, otherwise goes straight
     * to the hourly request.
     */
    private void startUpdateForecast(final long id,final CurrentWeatherCity weatherCity){
        final Context context=AppController.getInstance().getApplicationContext();
        if(Functions.shouldUpdateDaily(dailyForecast.getChangedAt())){
            ForecastById getForecastById=MyRetrofitInterceptor.create(ForecastById.class);
            assert getForecastById != null;
            Call<ForecastWeatherCity> call=getForecastById.getForecastById(weatherCity.getId(),Constants.METRIC_TEXT,16);
            call.enqueue(new Callback<ForecastWeatherCity>() {
                @Override
                public void onResponse(Call<ForecastWeatherCity> call, Response<ForecastWeatherCity> response) {
                    if(isAdded()&&response.isSuccessful()){
                        // Replaces the field only; the daily rows on screen are rebuilt when
                        // setForecastHourlyData runs after the hourly response.
                        dailyForecast=response.body();
                        startUpdateForecastHourly(id,weatherCity);
                        DatabaseConnector db=new DatabaseConnector(context);
                        db.insertForecast(id,response.body());
                    }
                }

                // A failed daily request ends the chain silently, so the hourly forecast is not
                // refreshed either.
                @Override
                public void onFailure(Call<ForecastWeatherCity> call, Throwable t) {
                }
            });
        }
        else {
            startUpdateForecastHourly(id,weatherCity);
        }

    }

    /**
     * Unlike daily, the hourly forecast is requested unconditionally once the chain reaches this
     * point.
     */
    private void startUpdateForecastHourly(final long id,final CurrentWeatherCity weatherCity){
        final Context context=AppController.getInstance().getApplicationContext();

            HourlyForecastById hourlyForecastById=MyRetrofitInterceptor.create(HourlyForecastById.class);
            assert hourlyForecastById != null;
            Call<HourlyForecast> call=hourlyForecastById.getHourlyForecastById(weatherCity.getId(),Constants.METRIC_TEXT);
            call.enqueue(new Callback<HourlyForecast>() {
                @Override
                public void onResponse(Call<HourlyForecast> call, Response<HourlyForecast> response) {
                    if(isAdded()&&response.isSuccessful()){
                        hourlyForecast=response.body();
                        // Rebuilds both the hourly row and the daily rows, picking up any
                        // dailyForecast stored by the previous step, tinted by weatherCity's first
                        // condition.
                        setForecastHourlyData(response.body(),weatherCity);
                        DatabaseConnector db=new DatabaseConnector(context);
                        db.insertForecastHourly(id,response.body());
                    }
                }

                @Override
                public void onFailure(Call<HourlyForecast> call, Throwable t) {
                    // Hides the loading dialog and shows a long toast through the static activity.
                    Functions.hideloadingdialog();
                    Toast.makeText(activity, activity.getString(R.string.internet_connection_error), Toast.LENGTH_LONG).show();
                }
            });

    }

    /**
     * The column count depends on screen width. Width 1080 gives 6 columns of 180 each; 1200 gives
     * 7 columns of 171 after truncation; 480 gives 5 columns of 96.
     */
    public void setForecastHourlyData(HourlyForecast hourlyForecast,CurrentWeatherCity weather){
        final Context finalContext=AppController.getInstance().getApplicationContext();

        int color=Functions.getColor(weather.getWeather().get(0));

        // Uses the value field, not the weather parameter, for the time text.
        time_text.setText(Functions.getTimeFromTimesTamp(value));
        int width=Functions.getScreenWidth(activity);
        LinearLayout.LayoutParams lparameter;
        double columns=6;
        if(width>1100){
            columns=7;
        }
        else if(width<500){
            columns=5;
        }
        int custom_width=(int)(Functions.getScreenWidth(activity)/ columns);

        // With no activity set, neither list is cleared or rebuilt.
        if(activity!=null){
            forecast_container.removeAllViews();
            // The loop starts at index 1, so the first hourly entry is never shown; a one-entry
            // list adds no views.
            if((hourlyForecast.getList()!=null)&&(hourlyForecast.getList().size() >0)) {
                for (int i = 1; i < hourlyForecast.getList().size(); i++) {
                    HourlyForecastView hourlyForecastView=new HourlyForecastView(AppController.getInstance().getApplicationContext());
                    hourlyForecastView.setLayoutParams(new LinearLayout.LayoutParams(
                            custom_width,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    hourlyForecastView.setCardData(hourlyForecast.getList().get(i),color);

                    LinearLayout seperator = new LinearLayout(finalContext);
                    seperator.setBackgroundColor(finalContext.getResources().getColor(color));
                    lparameter = new LinearLayout.LayoutParams(
                            1,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, finalContext.getResources().getDisplayMetrics());
                    lparameter.setMargins(0, margin, 0, margin);
                    seperator.setLayoutParams(lparameter);
                    // Each hourly view gets the computed column width, so about columns entries
                    // fit across the screen and the rest extend beyond it.
                    forecast_container.addView(hourlyForecastView);
                }


            }
            // Cleared before rebuilding so repeated calls from the hourly callback do not
            // duplicate rows.
            daily_forecast.removeAllViews();
            if((dailyForecast!=null)&&(dailyForecast.getList()!=null)&&(dailyForecast.getList().size() > 0)){
                // Show at most ten days.
                for(int i=0;i<10 && i<dailyForecast.getList().size();i++){
                    list daily=dailyForecast.getList().get(i);
                    DailyForecastView dailyForecastView=new DailyForecastView(AppController.getInstance().getApplicationContext());
                    dailyForecastView.setDailyData(daily);
                    daily_forecast.addView(dailyForecastView);
                }

            }
            ViewTreeObserver vto = forecast_container.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    // Removed first so the listener runs once, on the next draw after the new
                    // children are laid out, rather than before every frame.
                    forecast_container.getViewTreeObserver().removeOnPreDrawListener(this);

                    // The measured height is only valid after layout, which is why it is read
                    // inside a pre-draw callback.
                    int height=forecast_container.getMeasuredHeight();
                    Resources r = finalContext.getResources();

                    int innerDpHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,height,r.getDisplayMetrics());

                           int screenHeight=Functions.getScreenHeight(activity);
                    // Screen height minus the hourly row height, for example 1920 minus 400 gives
                    // 1520.
                    int remaining=screenHeight - innerDpHeight;

                    LinearLayout.LayoutParams lparameter = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                           remaining);
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });
        }

    }

    /**
     * AddNewCity.getInstance() supplies the dialog, and the isAdded check keeps a second tap from
     * showing it again while it is already open.
     */
    private void openAddCity() {
        FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
       AddNewCity dialog=AddNewCity.getInstance();
        dialog.setDataView(getActivity());
        if(!dialog.isAdded()){
            Bundle b = new Bundle();
            b.putParcelable(AddNewCity.VALUE_NAME_DIALOG, value);
            dialog.setArguments(b);
            // The dialog theme follows the current city's first weather condition, like the page
            // colors.
            int style=Functions.getStyle(value.getWeather().get(0));
            dialog.setStyle(DialogFragment.STYLE_NORMAL, style);
            dialog.show(ft, "AddDialog");
        }
    }

}
