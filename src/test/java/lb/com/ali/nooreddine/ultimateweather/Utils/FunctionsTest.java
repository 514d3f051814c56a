/*
 * Checks the Functions helpers under Robolectric: unit formatting from the stored settings,
 * staleness of saved stamps, local time from a city's time zone data, and loading the city list
 * into the database. Each test gets a fresh application, so a unit chosen in one test does not
 * reach another.
 */
package lb.com.ali.nooreddine.ultimateweather.Utils;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import lb.com.ali.nooreddine.ultimateweather.Host;
import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.object.City;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

    /**
     * Stores the unit string under the key resource's string in the "settings" file. commit writes
     * it at once, so the next formatting call already reads it.
     */
    private void choose(int key, int unit) {
        Context context = Host.app();
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString(context.getString(key), context.getString(unit)).commit();
    }

    @Test
    public void temperaturesShowInTheStoredScale() {
        // With nothing stored the scale is Celsius. 20 × 9/5 + 32 = 68°F, and 20 + 273.15 = 293.15
        // is shown as 293K.
        assertEquals("20°C", Functions.formatTemperature(20));
        choose(R.string.selected_temp_scale_unity, R.string.imperial_text);
        assertEquals("68°F", Functions.formatTemperature(20));
        assertEquals("Fahrenheit", Functions.getTempValue(Host.app()));
        choose(R.string.selected_temp_scale_unity, R.string.kelvin_text);
        assertEquals("293K", Functions.formatTemperature(20));
        assertEquals("Kelvin", Functions.getTempValue(Host.app()));
    }

    @Test
    public void windShowsInTheStoredUnitWithItsDirection() {
        // Speeds are given in metres per second: 10 m/s is 36 km/h and about 22.37 mph, shown as
        // 22. Degrees name the nearest direction, so 90 is E, 225 is SW and 350 is N.
        assertEquals("36 km/h E", Functions.formatWindSpeed(10, 90));
        choose(R.string.selected_speed_scale_unity, R.string.mile_par_heur_text);
        assertEquals("22 mph SW", Functions.formatWindSpeed(10, 225));
        choose(R.string.selected_speed_scale_unity, R.string.meter_par_second);
        assertEquals("10 m/s N", Functions.formatWindSpeed(10, 350));
        assertEquals("36", Functions.convertMeterToKilometer(10));
        assertEquals("22", Functions.convertMeterToMiles(10));
    }

    @Test
    public void staleStampsAreFetchedAgain() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // A stamp two hours old is past the current weather's limit but within the daily one. A
        // stamp 25 hours old is past the daily limit, and a null stamp counts as stale.
        String twoHoursAgo = format.format(new Date(System.currentTimeMillis() - 2 * 3600 * 1000));
        assertTrue(Functions.shouldUpdateCurrent(twoHoursAgo));
        assertFalse(Functions.shouldUpdateDaily(twoHoursAgo));
        assertFalse(Functions.shouldUpdateCurrent(Functions.getCurrentDateTime()));
        assertTrue(Functions.shouldUpdateDaily(format.format(new Date(System.currentTimeMillis() - 25 * 3600 * 1000))));
        assertTrue(Functions.shouldUpdateCurrent(null));
    }

    @Test
    public void localTimeFollowsTheTimeZoneData() {
        // The offsets are in seconds and add up: 19800 + 3600 = 23400 s, which is 6.5 hours, so
        // the expected clock is GMT+06:30.
        CurrentWeatherCity city = new Gson().fromJson("{\"timeZoneData\":{\"rawOffset\":19800,\"dstOffset\":3600}}", CurrentWeatherCity.class);
        SimpleDateFormat format = new SimpleDateFormat("EEE HH:mm", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+06:30"));

        assertEquals(format.format(new Date()), Functions.getTimeFromTimesTamp(city));
    }

    @Test
    public void readingTheCityListFillsCitiesTable() {
        assertEquals(41, Functions.readCitiesFromAssets(Host.app()).size());

        DatabaseConnector db = new DatabaseConnector(Host.app());
        assertEquals(41, db.getCitiesCount());
        City beirut = db.getCity(276781);
        assertEquals("Beirut", beirut.getName());
        assertEquals("LB", beirut.getCountry());
        assertEquals(33.888939, beirut.getCoord().getLat(), 1e-6);
    }
}
