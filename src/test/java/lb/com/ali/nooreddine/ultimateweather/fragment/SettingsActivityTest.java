/*
 * Checks that the temperature and wind unit dialogs on the settings screen change the label, the
 * stored preference and the values the weather pages show. setUp saves Beirut and keeps its stored
 * weather as the base for every expected number. It then opens settings from drawer item 1. choose
 * drives one unit dialog. leaveAndRead presses back and reads the first page only after the dialog
 * shown on leaving has closed.
 */
package lb.com.ali.nooreddine.ultimateweather.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import lb.com.ali.nooreddine.ultimateweather.CityPager;
import lb.com.ali.nooreddine.ultimateweather.Host;
import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private CityPager pager;
    private SettingsActivity settings;
    private CurrentWeatherCity beirut;

    @Before
    public void setUp() throws Exception {
        Host.startWeatherServer();
        Host.saveCity(276781);
        // The stored reading is metric; the expected page values are converted from it here.
        beirut = new DatabaseConnector(Host.app()).getCityCurrent(276781);
        pager = Robolectric.buildActivity(CityPager.class).setup().get();
        ListView drawer = (ListView) pager.findViewById(R.id.nav_view);
        drawer.performItemClick(null, 1, 0);
        settings = (SettingsActivity) Host.follow(pager);
    }

    private String label(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * Opens a unit dialog, taps a choice and closes it with the given button.
     */
    private void choose(int container, int choice, int button) {
        settings.findViewById(container).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping an item only marks it; the button click that follows decides whether the choice
        // is kept.
        dialog.getListView().performItemClick(null, choice, 0);
        dialog.getButton(button).performClick();
        Host.idle();
    }

    /**
     * Leaves the screen, then waits until the pages are rebuilt and the wheel is gone.
     */
    private String leaveAndRead(int id) throws Exception {
        settings.onBackPressed();
        // Taken right after onBackPressed, so the latest dialog is the one shown on leaving, not
        // the unit dialog.
        final Dialog wheel = ShadowDialog.getLatestDialog();
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !wheel.isShowing();
            }
        });
        return Host.text(Host.page(pager, 0), id);
    }

    @Test
    public void temperatureScaleRoundTrip() throws Exception {
        // Before any choice, the defaults are Celsius and km/h.
        assertEquals("Celsius", label(R.id.temp_scale_value));
        assertEquals("km/h", label(R.id.wind_speed_value));

        choose(R.id.temp_scale_container, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Fahrenheit", label(R.id.temp_scale_value));
        // Example: a stored 20.4 becomes 20.4*9/5+32 = 68.72, which rounds to 69 and shows as
        // 69°F.
        assertEquals(Math.round(beirut.getMain().getTemp() * 9 / 5 + 32) + "°F", leaveAndRead(R.id.recent_temp));

        // Leaving finished the screen, so a new one is built from the same intent to choose the
        // next unit.
        settings = Robolectric.buildActivity(SettingsActivity.class, settings.getIntent()).setup().get();
        choose(R.id.temp_scale_container, 2, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Kelvin", label(R.id.temp_scale_value));
        // Example: 20.4 + 273.15 = 293.55, which rounds to 294 and shows as 294K.
        assertEquals(Math.round(beirut.getMain().getTemp() + 273.15) + "K", leaveAndRead(R.id.recent_temp));

        settings = Robolectric.buildActivity(SettingsActivity.class, settings.getIntent()).setup().get();
        // Cancel after tapping Celsius keeps Kelvin on the label and in the stored preference,
        // which holds the lower-case "kelvin".
        choose(R.id.temp_scale_container, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Kelvin", label(R.id.temp_scale_value));
        assertEquals("kelvin", Functions.getTempUnits(Host.app()));
    }

    @Test
    public void windUnitReachesThePages() throws Exception {
        choose(R.id.wind_speed_container, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals("mph", label(R.id.wind_speed_value));
        // Tapping item 2 and then cancelling leaves mph in place.
        choose(R.id.wind_speed_container, 2, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("mph", label(R.id.wind_speed_value));
        assertEquals("mph", Functions.getSpeedUnits(Host.app()));

        String wind = leaveAndRead(R.id.recent_wind);
        // The stored speed is in m/s, and 2.236936 converts it to mph: for example 5 m/s gives
        // 11.18, shown as 11 mph. Only the text before the last space is compared, because the
        // shown wind ends with one more word.
        assertEquals(Math.round(beirut.getWind().getSpeed() * 2.236936) + " mph", wind.substring(0, wind.lastIndexOf(' ')));
    }
}
