/*
 * Inflates forecast_view_widget and shows one hourly forecast entry from a List_ object.
 * setCardData writes the hour and day from the entry's timestamp, the max and min temperatures and
 * a white weather icon, and keeps the entry so changeUnits can re-format both temperatures after a
 * unit change. Each constructor ends in init, so the child views exist before any setter runs;
 * changeUnits must follow setCardData because the stored entry starts null.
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
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.Utils.AppController;
import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.object.List_;

public class HourlyForecastView extends LinearLayout {

    TextView  time_text,
                    day_text,
                    forecast_temp_max,
                    forecast_temp_min;

    ImageView forecast_icon;

    /**
     * Stored by setCardData and read by changeUnits.
     */
    List_ hourlyForecast;

    public HourlyForecastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HourlyForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HourlyForecastView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflated with the application context rather than the view's own, so the child views
        // take the application's theme.
        inflate(AppController.getInstance().getApplicationContext(), R.layout.forecast_view_widget, this);
        time_text = (TextView) findViewById(R.id.time_text);
        day_text = (TextView) findViewById(R.id.day_text);
        forecast_temp_max = (TextView) findViewById(R.id.forecast_temp_max);
        forecast_temp_min = (TextView) findViewById(R.id.forecast_temp_min);
        forecast_icon = (ImageView) findViewById(R.id.forecast_icon);
    }

    public void setCardData(List_ hourlyForecast, int color){
        this.hourlyForecast = hourlyForecast;
        Context context = AppController.getInstance().getApplicationContext();
        // Hour and day both come from the same timestamp, handed over as an int through intValue.
        String time = Functions.getHourFromTimesTamp(hourlyForecast.getDt().intValue());
        String day = Functions.getDayFromTimesTamp(hourlyForecast.getDt().intValue());
        time_text.setText(time.toUpperCase());
        day_text.setText(day.toUpperCase());
        time_text.setTextColor(Color.WHITE);
        day_text.setTextColor(Color.WHITE);
        forecast_temp_max.setText(Functions.formatTemperature(hourlyForecast.getMain().getTemp_max()));
        forecast_temp_max.setTextColor(Color.WHITE);
        // The "/" prefix makes max and min read as a pair, and changeUnits must keep the same
        // prefix.
        forecast_temp_min.setText("/"+Functions.formatTemperature(hourlyForecast.getMain().getTemp_min()));
        forecast_temp_min.setTextColor(Color.WHITE);

        Drawable drawable = Functions.weatherIconTint(hourlyForecast.getWeather().get(0));
        try {
            drawable.clearColorFilter();
            // color is a color resource id, resolved here against the application context before
            // use as the filter color.
            drawable.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The icon shown is the one built by filterIconColor, so it is white whatever color was
        // passed in.
        forecast_icon.setImageDrawable(filterIconColor(Functions.weatherIconResources(hourlyForecast.getWeather().get(0))));
    }

    /**
     * Same white SRC_IN redraw as the daily view, but without a catch: a resource that fails to
     * decode gives a null bitmap and the NullPointerException reaches the caller.
     */
    private Drawable filterIconColor(int icon) {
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

        return new BitmapDrawable(getResources(), result);
    }
    /**
     * Only the two temperatures are refreshed; time, day and icon stay as set.
     */
    public void changeUnits(){
        forecast_temp_max.setText(Functions.formatTemperature(hourlyForecast.getMain().getTemp_max()));
        forecast_temp_min.setText("/"+Functions.formatTemperature(hourlyForecast.getMain().getTemp_min()));
    }
}
