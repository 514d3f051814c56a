/*
 * Inflates daily_forecast_view_widget into itself and shows one day's forecast held in a list
 * object. setDailyData fills the day name, max and min temperatures, description, humidity,
 * rounded pressure, wind and a white icon, then makes a tap on the view toggle the detail
 * container open or shut. The object is kept so changeUnits can re-run the Functions formatters
 * for wind and temperatures later, which means changeUnits must only be called after setDailyData.
 */
package lb.com.ali.nooreddine.ultimateweather.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.object.list;

public class DailyForecastView extends LinearLayout {

    private RelativeLayout collapsed_container;
    private TextView humidity_text,
            pressure_text,
            daily_wind,
            day_text,
            temp_max,
            day_desc,
            temp_min;

    private ImageView forecast_icon;


    /**
     * Set by setDailyData and read again by changeUnits; null until the first setDailyData call.
     */
    private list dailyForecast;

    public DailyForecastView(Context context) {
        super(context);
        init();
    }

    /**
     * Called from the constructor; each id looked up here must exist in the layout, or the
     * matching setText call later throws on a null view.
     */
    private void init() {
        inflate(getContext(), R.layout.daily_forecast_view_widget, this);
        day_text = (TextView) findViewById(R.id.day_text);
        temp_max = (TextView) findViewById(R.id.temp_max);
        temp_min = (TextView) findViewById(R.id.temp_min);
        day_desc = (TextView) findViewById(R.id.day_desc);
        daily_wind = (TextView) findViewById(R.id.daily_wind);
        humidity_text = (TextView) findViewById(R.id.humidity_text);
        pressure_text = (TextView) findViewById(R.id.pressure_text);
        forecast_icon = (ImageView) findViewById(R.id.ic_icon);
        collapsed_container = (RelativeLayout) findViewById(R.id.collapsed_container);

    }

    public void setDailyData(final list dailyForecast){
        this.dailyForecast = dailyForecast;
        // Day name comes from the forecast timestamp and is shown upper-cased.
        String day = Functions.getDayFullFromTimesTamp(dailyForecast.getDt());
        day_text.setText(day.toUpperCase());
        day_text.setTextColor(Color.WHITE);
        temp_max.setText(Functions.formatTemperature(dailyForecast.getTemp().getMax()));
        temp_max.setTextColor(Color.WHITE);
        temp_min.setText(Functions.formatTemperature(dailyForecast.getTemp().getMin()));
        temp_min.setTextColor(Color.WHITE);
        // get(0) requires the weather list to hold at least one entry; only that first entry's
        // description and icon are used.
        day_desc.setText(dailyForecast.getWeather().get(0).getDescription());
        day_desc.setTextColor(Color.WHITE);

        // Humidity is boxed as a Long to fill the argument of the humidity_text format string.
        humidity_text.setText(getResources().getString(R.string.humidity_text, Long.valueOf(dailyForecast.getHumidity())));
        humidity_text.setTextColor(Color.WHITE);

        // Adding 0.5 before the int cast rounds a positive pressure to the nearest whole number:
        // 1013.6 becomes 1014.1 and casts to 1014, while 1013.4 becomes 1013.9 and casts to 1013.
        int pressureValue = (int)(dailyForecast.getPressure() + 0.5);
        pressure_text.setText(getResources().getString(R.string.pressure_text, pressureValue));
        pressure_text.setTextColor(Color.WHITE);

        daily_wind.setText(Functions.formatWindSpeed(dailyForecast.getSpeed(), dailyForecast.getDeg()));
        daily_wind.setTextColor(Color.WHITE);

        Drawable drawable = Functions.weatherIconTint(dailyForecast.getWeather().get(0));
        // Any exception here, such as a null drawable, is printed and skipped so the rest of the
        // view is still filled.
        try {
            drawable.clearColorFilter();
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Installed on the whole view, so a tap anywhere on it expands the container when hidden
        // and collapses it when visible.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(collapsed_container.getVisibility() == View.VISIBLE){
                    Functions.collapse(collapsed_container);
                }else{
                    Functions.expand(collapsed_container);
                }
            }
        });
        forecast_icon.setImageDrawable(filterIconColor(Functions.weatherIconResources(dailyForecast.getWeather().get(0))));

    }

    /**
     * Decodes the resource and redraws it at the same size onto a new ARGB_8888 bitmap through a
     * white SRC_IN filter, so each pixel keeps its alpha but turns white. If decoding yields no
     * bitmap, the resulting exception is printed and null is returned.
     */
    private Drawable filterIconColor(int icon) {
        Drawable drawable = null;

        try {
            Canvas canvas = new Canvas();

            Bitmap buttonImage = BitmapFactory.decodeResource(getResources(), icon);
            Bitmap result = Bitmap.createBitmap(buttonImage.getWidth(), buttonImage.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(result);
            Paint paint = new Paint();
            paint.setFilterBitmap(false);
            paint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(buttonImage, 0, 0, paint);

            paint.setColorFilter(null);

            drawable = new BitmapDrawable(getResources(), result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }
    /**
     * Refreshes only wind and the two temperatures; day, description, humidity and pressure text
     * are left as set.
     */
    public void changeUnits(){

        daily_wind.setText(Functions.formatWindSpeed(dailyForecast.getSpeed(), dailyForecast.getDeg()));
        temp_max.setText(Functions.formatTemperature(dailyForecast.getTemp().getMax()));
        temp_min.setText(Functions.formatTemperature(dailyForecast.getTemp().getMin()));

    }


}
