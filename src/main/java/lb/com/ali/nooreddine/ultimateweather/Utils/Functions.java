/*
 * Helpers shared by the screens, all static, reading the application context from AppController
 * when no Context is passed in. Stored DATETIME strings are checked for staleness against one or
 * twenty-four hours and reformatted for display. Temperatures and speeds in °C and m/s are
 * converted and labelled according to the "settings" preferences. A weather id is mapped to one of
 * seven condition groups that index parallel arrays of colours and styles, while the icon code
 * picks the drawable. One loading wheel and one alert are kept in static fields so that any screen
 * can close them.
 */
package lb.com.ali.nooreddine.ultimateweather.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.object.City;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;
import lb.com.ali.nooreddine.ultimateweather.object.TimeZoneData;
import lb.com.ali.nooreddine.ultimateweather.object.Weather;

/**
 * Shared helpers: dates, units, colours and icons by weather condition, images from the assets,
 * and the loading wheel. Weather is always fetched in metric (°C, m/s); the settings only change
 * how values are shown.
 */
public class Functions {

    /**
     * Form of the database's DATETIME columns and of every changedAt.
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * One hour in milliseconds (3,600,000), compared with differences of
     * System.currentTimeMillis().
     */
    private static final long HOUR = 60 * 60 * 1000;
    private static final String CITY_LIST_FILE = "city_list.json";

    /**
     * The only wheel on screen; showLoadingWheelDialog replaces it and hideloadingdialog clears
     * it.
     */
    private static ProgressDialog loadingDialog;
    /**
     * The alert on screen, such as the location settings one that GPSTracker shows.
     */
    static Dialog alertDialog;

    private static Context appContext() {
        // The application context lets helpers that take no Context read resources and preferences
        // without holding an activity.
        return AppController.getInstance().getApplicationContext();
    }

    //region time
    public static String getCurrentDateTime() {
        // Locale.US keeps the digits ASCII so that isOlderThan can parse the string back with the
        // same pattern.
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date());
    }

    private static boolean isOlderThan(String changedAt, long age) {
        // A missing time counts as stale, so a record that was never stamped is always refreshed.
        if (changedAt == null) {
            return true;
        }
        try {
            Date date = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(changedAt);
            // Strictly greater: a record exactly one age old is still fresh. For example, stamped
            // 90 minutes ago gives 5,400,000 > 3,600,000, so an update is due.
            return System.currentTimeMillis() - date.getTime() > age;
        } catch (ParseException e) {
            // An unreadable stamp is treated like a missing one and triggers an update.
            return true;
        }
    }

    public static boolean shouldUpdateCurrent(String changedAt) {
        return isOlderThan(changedAt, HOUR);
    }

    public static boolean shouldUpdateDaily(String changedAt) {
        return isOlderThan(changedAt, 24 * HOUR);
    }

    public static String getLastUpdateDateDisplay(String changedAt) {
        // If parsing fails, the raw stored string is shown instead.
        String shown = changedAt;
        try {
            Date date = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(changedAt);
            // Day and month names follow the device locale, while parsing still uses Locale.US.
            shown = new SimpleDateFormat("EEE d MMM HH:mm", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return appContext().getString(R.string.last_update_text, shown);
    }

    /**
     * The city's local time now: UTC moved by the offsets its time zone answer gave.
     */
    public static String getTimeFromTimesTamp(CurrentWeatherCity city) {
        SimpleDateFormat format = new SimpleDateFormat("EEE HH:mm", Locale.getDefault());
        TimeZoneData timeZoneData = city.getTimeZoneData();
        if (timeZoneData == null) {
            // Without time zone data, the device's own clock and zone are used.
            return format.format(new Date());
        }
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The offsets are in seconds. For example, a raw offset of 7200 plus a DST offset of 3600
        // gives 10,800,000 ms, and since the format is set to UTC the shown time is three hours
        // ahead of UTC.
        long offset = (timeZoneData.getRawOffset() + timeZoneData.getDstOffset()) * 1000;
        return format.format(new Date(System.currentTimeMillis() + offset));
    }

    private static String formatTimesTamp(long timesTamp, String pattern) {
        // Timestamps are seconds since the epoch, multiplied by 1000 for Date, and shown in the
        // device's default zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timesTamp * 1000));
    }

    public static String getHourFromTimesTamp(int timesTamp) {
        return formatTimesTamp(timesTamp, "HH:mm");
    }

    public static String getDayFromTimesTamp(int timesTamp) {
        return formatTimesTamp(timesTamp, "EEE");
    }

    public static String getDayFullFromTimesTamp(long timesTamp) {
        return formatTimesTamp(timesTamp, "EEEE");
    }
    //endregion

    //region units
    private static SharedPreferences settings(Context context) {
        // Private preferences file shared by every unit getter.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getTempUnits(Context context) {
        // Metric is the default when no scale has been chosen.
        return settings(context).getString(context.getString(R.string.selected_temp_scale_unity),
                context.getString(R.string.metric_text));
    }

    /**
     * The label of the stored unit, from the same array the settings dialog lists.
     */
    public static String getTempValue(Context context) {
        // The labels are read in the order metric, imperial, then the third scale; any stored
        // value other than the first two gets the third label.
        String[] labels = context.getResources().getStringArray(R.array.temp_scale);
        String unit = getTempUnits(context);
        if (unit.equalsIgnoreCase(context.getString(R.string.metric_text))) {
            return labels[0];
        } else if (unit.equalsIgnoreCase(context.getString(R.string.imperial_text))) {
            return labels[1];
        }
        return labels[2];
    }

    public static String getSpeedUnits(Context context) {
        return settings(context).getString(context.getString(R.string.selected_speed_scale_unity),
                context.getString(R.string.kilometer_par_heur_text));
    }

    /**
     * A °C value in the stored scale, rounded.
     */
    public static long convertTemperature(double celsius) {
        Context context = appContext();
        String unit = getTempUnits(context);
        if (unit.equalsIgnoreCase(context.getString(R.string.metric_text))) {
            // Math.round on a double returns a long, so values are whole degrees. For example, 20
            // °C stays 20.
            return Math.round(celsius);
        } else if (unit.equalsIgnoreCase(context.getString(R.string.imperial_text))) {
            // For example, 20 °C gives 20 × 9 / 5 + 32 = 68 °F.
            return Math.round(celsius * 9 / 5 + 32);
        }
        // Any unit other than metric or imperial is treated as Kelvin. For example, 20 °C gives
        // 293.15, which rounds to 293.
        return Math.round(celsius + 273.15);
    }

    /**
     * A °C value in the stored scale, rounded, with its symbol.
     */
    public static String formatTemperature(double celsius) {
        Context context = appContext();
        String unit = getTempUnits(context);
        // Uses the same comparisons as convertTemperature so that the number and its symbol always
        // agree.
        int symbol = unit.equalsIgnoreCase(context.getString(R.string.metric_text)) ? R.string.celsius_symbol
                : unit.equalsIgnoreCase(context.getString(R.string.imperial_text)) ? R.string.fahrenheit_symbol
                : R.string.kelvin_symbol;
        return convertTemperature(celsius) + context.getString(symbol);
    }

    /**
     * An m/s value in the stored unit, followed by its compass direction.
     */
    public static String formatWindSpeed(double speed, double deg) {
        Context context = appContext();
        String unit = getSpeedUnits(context);
        String text;
        if (unit.equalsIgnoreCase(context.getString(R.string.kilometer_par_heur_text))) {
            // 1 m/s = 3.6 km/h, so 10 m/s is shown as 36; the template's {value} placeholder takes
            // the rounded number.
            text = context.getString(R.string.wind_speed_metric_text).replace("{value}", String.valueOf(Math.round(speed * 3.6)));
        } else if (unit.equalsIgnoreCase(context.getString(R.string.mile_par_heur_text))) {
            // 1 m/s ≈ 2.236936 mph, so 10 m/s gives 22.37, which rounds to 22.
            text = context.getString(R.string.wind_speed_imperial_text).replace("{value}", String.valueOf(Math.round(speed * 2.236936)));
        } else {
            // Any other unit shows the raw m/s value, rounded.
            text = context.getString(R.string.wind_speed_meter_text).replace("{value}", String.valueOf(Math.round(speed)));
        }
        return text + " " + getFormattedWind(deg);
    }

    public static String getFormattedWind(double deg) {
        String[] directions = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        // The angle is first brought into 0..360, which also handles negative input, then cut into
        // 45° sectors, and % 8 wraps a rounded 8 back to N. For example, 338 gives 7.51, then 8,
        // then 0 (N); -90 becomes 270, then 6 (W); 100 gives 2.22, then 2 (E).
        int index = (int) Math.round((((deg % 360) + 360) % 360) / 45) % 8;
        return directions[index];
    }

    // Speed conversions of m/s, rounded, as text: to km/h and to mph.
    public static String convertMeterToKilometer(double speed) {
        return String.valueOf(Math.round(speed * 3.6));
    }

    public static String convertMeterToMiles(double speed) {
        return String.valueOf(Math.round(speed * 2.236936));
    }
    //endregion

    //region look by weather condition
    private static boolean isNight(Weather weather) {
        // An icon code ending in "n" marks night; a null icon counts as day.
        return weather.getIcon() != null && weather.getIcon().endsWith("n");
    }

    /**
     * Condition group of the weather id: 2xx thunderstorm, 3xx and 5xx rain, 6xx snow, 7xx mist,
     * 800 clear, 80x clouds.
     */
    private static int group(Weather weather) {
        // The returned index must match the order of the arrays in getColor, getColorLight_trans
        // and getStyle: 0 clear, 1 clear night, 2 clouds, 3 rain, 4 thunderstorm, 5 snow, 6 mist.
        // For example, id 501 gives 3. Ids in no range, such as 801, fall through to clouds.
        int id = weather.getId();
        if (id == 800) {
            return isNight(weather) ? 1 : 0;
        } else if (id >= 200 && id < 300) {
            return 4;
        } else if (id >= 300 && id < 600) {
            return 3;
        } else if (id >= 600 && id < 700) {
            return 5;
        } else if (id >= 700 && id < 800) {
            return 6;
        }
        return 2;
    }

    public static int getColor(Weather weather) {
        // Ordered by the group index; the same order holds in the two arrays below.
        int[] colors = {R.color.weather_clear, R.color.weather_clear_night, R.color.weather_clouds,
                R.color.weather_rain, R.color.weather_thunderstorm, R.color.weather_snow, R.color.weather_mist};
        return colors[group(weather)];
    }

    public static int getColorLight_trans(Weather weather) {
        int[] colors = {R.color.weather_clear_light_trans, R.color.weather_clear_night_light_trans,
                R.color.weather_clouds_light_trans, R.color.weather_rain_light_trans,
                R.color.weather_thunderstorm_light_trans, R.color.weather_snow_light_trans,
                R.color.weather_mist_light_trans};
        return colors[group(weather)];
    }

    public static int getStyle(Weather weather) {
        int[] styles = {R.style.WeatherDialog_Clear, R.style.WeatherDialog_ClearNight, R.style.WeatherDialog_Clouds,
                R.style.WeatherDialog_Rain, R.style.WeatherDialog_Thunderstorm, R.style.WeatherDialog_Snow,
                R.style.WeatherDialog_Mist};
        return styles[group(weather)];
    }

    public static void changeStatusBarColor(Activity activity, Weather weather) {
        // setStatusBarColor exists only from Lollipop on; on older devices nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window does not draw the status bar background, and the colour
            // would not show.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, getColor(weather)));
        }
    }

    /**
     * Icon by the condition's icon code, such as "01d" or "10n".
     */
    public static int weatherIconResources(Weather weather) {
        // A null icon becomes "" and falls through to the clouds icon, as do codes such as "03"
        // and "04".
        String icon = weather.getIcon() == null ? "" : weather.getIcon();
        if (icon.startsWith("01")) {
            return isNight(weather) ? R.drawable.weather_clear_night : R.drawable.weather_clear_day;
        } else if (icon.startsWith("02")) {
            return R.drawable.weather_few_clouds;
        } else if (icon.startsWith("09")) {
            return R.drawable.weather_shower_rain;
        } else if (icon.startsWith("10")) {
            return R.drawable.weather_rain;
        } else if (icon.startsWith("11")) {
            return R.drawable.weather_thunderstorm;
        } else if (icon.startsWith("13")) {
            return R.drawable.weather_snow;
        } else if (icon.startsWith("50")) {
            return R.drawable.weather_mist;
        }
        return R.drawable.weather_clouds;
    }

    public static Drawable weatherIcon(Weather weather) {
        return ContextCompat.getDrawable(appContext(), weatherIconResources(weather));
    }

    /**
     * A copy whose colour filter can change without touching the other uses of the icon.
     */
    public static Drawable weatherIconTint(Weather weather) {
        // Without mutate, a colour filter set on this drawable could show on every other use of
        // the same resource.
        return weatherIcon(weather).mutate();
    }
    //endregion

    //region images from the assets
    private static Bitmap assetImage(String path) {
        try {
            // The stream is closed in finally even if decoding throws. A missing file returns
            // null, and decodeStream also returns null for data it cannot read.
            InputStream stream = appContext().getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getCountryImage(String countryCode) {
        // Locale.US keeps the lowercasing stable on any device locale, so "LB" always becomes
        // "flags/lb.png"; a null code gives no image.
        return countryCode == null ? null : assetImage("flags/" + countryCode.toLowerCase(Locale.US) + ".png");
    }

    public static Bitmap getCityImage(String cityName) {
        // For example, "New York" becomes "cities/new_york.png".
        return assetImage("cities/" + cityName.toLowerCase(Locale.US).replace(' ', '_') + ".png");
    }
    //endregion

    //region views
    public static void collapse(View view) {
        // Hidden at once, with no animation, and without taking layout space.
        view.setVisibility(View.GONE);
    }

    public static void expand(View view) {
        view.setVisibility(View.VISIBLE);
        // The view is made visible before the 200 ms fade-in so that the animation can be seen.
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(200);
        view.startAnimation(fadeIn);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
    //endregion

    //region dialogs
    public static void showLoadingWheelDialog(Context context, boolean cancelable, boolean withText) {
        showLoadingWheelDialog(context, cancelable, withText, null);
    }

    /**
     * One wheel at a time: a new one replaces the one on screen. The text names the city being
     * loaded when one is given.
     */
    public static void showLoadingWheelDialog(Context context, boolean cancelable, boolean withText, String cityName) {
        // The previous wheel is closed first so that it is not left on screen with no field
        // pointing at it.
        hideloadingdialog();
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(cancelable);
        if (withText) {
            // The message is only set when withText is true; otherwise cityName is ignored.
            loadingDialog.setMessage(cityName == null ? context.getString(R.string.loading_text)
                    : context.getString(R.string.loading_city_text, cityName));
        }
        loadingDialog.show();
    }

    public static void hideloadingdialog() {
        dismiss(loadingDialog);
        // Reset to null so that a second hide does nothing.
        loadingDialog = null;
    }

    public static void hideAlertDialog() {
        dismiss(alertDialog);
        alertDialog = null;
    }

    private static void dismiss(Dialog dialog) {
        // The activity that showed it may already be gone.
        try {
            // Null and dialogs that are not showing are skipped, so both hide methods can be
            // called at any time.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // A failed dismiss is only logged, so closing never crashes the caller.
            e.printStackTrace();
        }
    }
    //endregion

    /**
     * Reads the city list shipped in the assets and stores it in cities_table.
     */
    public static List<City> readCitiesFromAssets(Context context) {
        // On a read failure this empty list is returned and the database is left untouched.
        List<City> cities = new ArrayList<City>();
        try {
            InputStreamReader reader = new InputStreamReader(context.getAssets().open(CITY_LIST_FILE), "UTF-8");
            try {
                // TypeToken keeps the generic List<City> type so that Gson builds City objects
                // rather than maps.
                cities = new Gson().fromJson(reader, new TypeToken<List<City>>() {
                }.getType());
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return cities;
        }
        // Runs only after a successful read; the same list is then returned to the caller.
        new DatabaseConnector(context).insertCity(cities);
        return cities;
    }
}
