package lb.com.ali.nooreddine.ultimateweather.customViews.suncycleview;

import java.util.Date;

import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.Utils.AppController;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;
import lb.com.ali.nooreddine.ultimateweather.object.Sys;
import lb.com.ali.nooreddine.ultimateweather.object.TimeZoneData;

/**
 * Turns a city's sunrise, sunset and time zone into the fractions SunCycleView draws, and into
 * the "time left" text shown under it. All positions are fractions in 0..1 of the view.
 */
public class SunCycle {

    private static final long DAY = 86400;

    private final long sunrise;
    private final long sunset;
    // Seconds east of UTC (raw + DST), so that times of day are the city's, not the device's.
    private final long offset;

    private float sunPositionHorizontal = 0.5f;
    private float cycleOffsetHorizontal = 0f;
    private float twilightPositionVertical = 0.5f;
    private long secondsLeft;
    private boolean sunriseNext = true;

    public SunCycle(CurrentWeatherCity city) {
        Sys sys = city.getSys();
        sunrise = sys != null ? sys.getSunrise() : 0;
        sunset = sys != null ? sys.getSunset() : 0;
        TimeZoneData timeZone = city.getTimeZoneData();
        offset = timeZone != null ? timeZone.getRawOffset() + timeZone.getDstOffset() : 0;
        // Getters stay meaningful even if the caller never updates.
        updateSunPositionHorizontal(new Date());
    }

    public void updateSunPositionHorizontal(Date now) {
        long localNow = mod(now.getTime() / 1000 + offset, DAY);
        long dayLength = Math.max(0, Math.min(DAY, sunset - sunrise));
        // Only the local time of day is kept, which moves another day's sunrise to today.
        long rise = mod(sunrise + offset, DAY);
        // A day that began yesterday and ends after local midnight is still going on.
        if (localNow < rise + dayLength - DAY) {
            rise -= DAY;
        }
        long set = rise + dayLength;

        sunPositionHorizontal = (float) localNow / DAY;
        float noonFraction = (float) mod(rise + dayLength / 2, DAY) / DAY;
        cycleOffsetHorizontal = noonFraction - 0.5f;
        // Height of the curve at sunrise/sunset: 0 h -> 0 (top), 12 h -> 0.5, 24 h -> 1 (bottom).
        twilightPositionVertical = (float) (0.5 - 0.5 * Math.cos(Math.PI * dayLength / DAY));

        if (localNow < rise) {
            sunriseNext = true;
            secondsLeft = rise - localNow;
        } else if (localNow < set) {
            sunriseNext = false;
            secondsLeft = set - localNow;
        } else {
            sunriseNext = true;
            secondsLeft = rise + DAY - localNow;
        }
    }

    public float getSunPositionHorizontal() {
        return sunPositionHorizontal;
    }

    public float getCycleOffsetHorizontal() {
        return cycleOffsetHorizontal;
    }

    public float getTwilightPositionVertical() {
        return twilightPositionVertical;
    }

    public String getStatusText() {
        int hours = (int) (secondsLeft / 3600);
        int minutes = (int) (secondsLeft % 3600 / 60);
        int resId = sunriseNext ? R.string.sun_cycle_sunrise_in : R.string.sun_cycle_sunset_in;
        return AppController.getInstance().getString(resId, hours, minutes);
    }

    // Math.floorMod is Java 8 / API 24; this keeps negative local times in 0..m-1.
    private static long mod(long value, long m) {
        long r = value % m;
        return r < 0 ? r + m : r;
    }
}
