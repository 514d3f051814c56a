/*
 * A scrolling card that shows one city's current weather. The constructor stores the city and
 * calls init, which inflates the city_profile_md layout into this view, looks up the text and icon
 * views, and then fills them through setCardData. changeUnits later reformats only temperature and
 * wind from the stored city, so it relies on init having bound those views.
 */
package lb.com.ali.nooreddine.ultimateweather.customViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;
import lb.com.ali.nooreddine.ultimateweather.object.Weather;

public class ProfileWeather extends ScrollView {
    private TextView last_update_text, recent_desc, recent_temp, recent_visibility, recent_pressure, recent_wind, recent_rain;
    private TextView recent_humidity;
    private CurrentWeatherCity city;
    private ImageView recent_icon;

    public ProfileWeather(Context context, CurrentWeatherCity city) {
        super(context);
        this.city = city;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.city_profile_md, this);

        last_update_text = (TextView) findViewById(R.id.last_update_text);
        recent_desc = (TextView) findViewById(R.id.recent_desc);
        recent_temp = (TextView) findViewById(R.id.recent_temp);
        recent_pressure = (TextView) findViewById(R.id.recent_pressure);
        recent_wind = (TextView) findViewById(R.id.recent_wind);
        recent_humidity = (TextView) findViewById(R.id.recent_humidity);
        recent_visibility = (TextView) findViewById(R.id.recent_visibility);
        recent_rain = (TextView) findViewById(R.id.recent_rain);
        recent_icon = (ImageView) findViewById(R.id.recent_icon);

        // Runs last because it writes into the views found just above.
        setCardData(city);
    }

    public void setCardData(CurrentWeatherCity mCity) {


        // Without a change time, the update line is hidden rather than left blank.
        if (mCity.getChangedAt() != null) {

            last_update_text.setText(Functions.getLastUpdateDateDisplay(mCity.getChangedAt()));

        } else {
            last_update_text.setVisibility(GONE);
        }


        // Rain shows the three-hour amount as text, or 0.0 when there is no rain data.
        if (mCity.getRain() != null)
            recent_rain.setText(mCity.getRain().getH3() + "");
        else
            recent_rain.setText("0.0");

        // The description and the icon come only from the first weather entry.
        recent_desc.setText(mCity.getWeather().get(0).getDescription());
        recent_temp.setText(Functions.formatTemperature(mCity.getMain().getTemp()));
        recent_wind.setText(Functions.formatWindSpeed(mCity.getWind().getSpeed(), mCity.getWind().getDeg()));
        // Rounds to the nearest whole number by adding 0.5 and truncating, so 1013.6 becomes 1014
        // and 1013.4 becomes 1013.
        int pressure = (int) (mCity.getMain().getPressure() + 0.5);
        recent_pressure.setText(getResources().getString(R.string.pressure_text, pressure));
        recent_humidity.setText(getResources().getString(R.string.humidity_text, mCity.getMain().getHumidity()));
        recent_visibility.setText(getResources().getString(R.string.visibility_text, mCity.getVisibility()));

        Drawable icon = Functions.weatherIcon(mCity.getWeather().get(0));
        // Removes any color filter on the drawable before it is shown.
        icon.clearColorFilter();
        recent_icon.setImageDrawable(icon);
    }

    /**
     * Reads the city given to the constructor, not one passed later to setCardData.
     */
    public void changeUnits() {
        recent_temp.setText(Functions.formatTemperature(city.getMain().getTemp()));
        recent_wind.setText(Functions.formatWindSpeed(city.getWind().getSpeed(), city.getWind().getDeg()));
    }
}
