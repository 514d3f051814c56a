/*
 * Tests the CityPager activity with two saved cities. Each test builds and sets up the activity,
 * then checks the pages, drawer, status bar, log lines and started intents. Expected values are
 * read back from the same database through DatabaseConnector and formatted with the same Functions
 * helpers. Old data is forced by rewriting the stored update stamps in SQL, and failures are
 * injected one endpoint at a time through Host. ShadowGoogleApiAvailability keeps its state in a
 * static field, which one test changes and tearDown puts back.
 */
package lb.com.ali.nooreddine.ultimateweather;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.fragment.ScreenSlidePageFragment;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityPagerTest {
    /**
     * Reads the stored records that each page is expected to match.
     */
    private DatabaseConnector db;

    @Before
    public void setUp() throws Exception {
        Host.startWeatherServer();
        Host.grantInternet();
        // The first saved city becomes page 0 and the second becomes page 1; assertTrue fails the
        // setup if either save does not succeed.
        assertTrue(Host.saveCity(276781));
        assertTrue(Host.saveCity(2643743));
        db = new DatabaseConnector(Host.app());
    }

    @After
    public void tearDown() {
        // Availability is static, so it is reset here to keep one test's setting out of the next
        // test.
        ShadowGoogleApiAvailability.reset();
    }

    @Test
    public void pagesShowEachSavedCity() {
        CityPager pager = Robolectric.buildActivity(CityPager.class).setup().get();
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
        // One page for each saved city.
        assertEquals(2, viewPager.getAdapter().getCount());

        View page = Host.page(pager, 0);
        CurrentWeatherCity beirut = db.getCityCurrent(276781);
        assertEquals("Beirut", Host.text(page, R.id.city_name));
        // Expected text comes from the same formatting helpers applied to the stored record, so a
        // change to the format does not break these checks.
        assertEquals(Functions.getTimeFromTimesTamp(beirut), Host.text(page, R.id.time_text));
        assertEquals(beirut.getWeather().get(0).getDescription(), Host.text(page, R.id.recent_desc));
        assertEquals(Functions.formatTemperature(beirut.getMain().getTemp()), Host.text(page, R.id.recent_temp));
        assertEquals(Functions.formatWindSpeed(beirut.getWind().getSpeed(), beirut.getWind().getDeg()), Host.text(page, R.id.recent_wind));
        // Pressure is rounded to the nearest whole number by adding 0.5 before the int cast, so
        // 1013.6 becomes 1014. Only containment is checked, because the view holds more than the
        // number.
        assertTrue(Host.text(page, R.id.recent_pressure).contains(String.valueOf((int) (beirut.getMain().getPressure() + 0.5))));
        assertTrue(Host.text(page, R.id.recent_humidity).contains(beirut.getMain().getHumidity() + "%"));
        assertTrue(Host.text(page, R.id.recent_visibility).contains(String.valueOf(beirut.getVisibility())));
        assertTrue(Host.text(page, R.id.last_update_text).length() > 0);
        // The text must read like "Sunrise in 3 h 12 min" or the same with Sunset.
        assertTrue(Host.text(page, R.id.sun_cycle_status).matches("Sun(rise|set) in \\d+ h \\d+ min"));
        // The hourly strip holds one row fewer than there are stored hourly entries.
        assertEquals(db.getCityForecastHourly(276781).getList().size() - 1,
                ((ViewGroup) page.findViewById(R.id.forecast_container_1)).getChildCount());

        LinearLayout daily = (LinearLayout) page.findViewById(R.id.daily_forecast);
        // Ten daily rows are shown, though sixteen days are stored.
        assertEquals(10, daily.getChildCount());
        View details = daily.getChildAt(0).findViewById(R.id.collapsed_container);
        assertEquals(View.GONE, details.getVisibility());
        // Each click on a day row switches its details between GONE and VISIBLE.
        daily.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        daily.getChildAt(0).performClick();
        assertEquals(View.GONE, details.getVisibility());

        viewPager.setCurrentItem(1);
        assertEquals("London", Host.text(Host.page(pager, 1), R.id.city_name));
        // Once page 1 is current, the status bar takes the color that Functions.getColor picks for
        // that city's first condition.
        int londonColor = pager.getResources().getColor(Functions.getColor(db.getCityCurrent(2643743).getWeather().get(0)));
        assertEquals(londonColor, pager.getWindow().getStatusBarColor());
    }

    /**
     * Dates every stored current weather and daily forecast long ago, so a page refreshes both.
     */
    private void staleCurrentAndDaily() {
        // Only the current weather and the daily forecast are dated back; the hourly table keeps
        // its stamps.
        db.getWritableDatabase().execSQL("UPDATE city_weather_list SET Weather_Profile_changet_at = ?", new Object[]{"2000-01-01 00:00:00"});
        db.getWritableDatabase().execSQL("UPDATE city_forecast_list SET Weather_forecast_changet_at = ?", new Object[]{"2000-01-01 00:00:00"});
    }

    @Test
    public void stalePageIsFetchedAgainAndStored() throws Exception {
        staleCurrentAndDaily();

        Robolectric.buildActivity(CityPager.class).setup();
        // The refresh runs in the background, so the test idles until neither daily stamp starts
        // with the old year. After that the current weather must be newer too and carry a time
        // zone answer whose status is OK.
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !db.getCityForecast(276781).getChangedAt().startsWith("2000")
                        && !db.getCityForecast(2643743).getChangedAt().startsWith("2000");
            }
        });
        assertNotEquals("2000-01-01 00:00:00", db.getCityCurrent(276781).getChangedAt());
        assertEquals("OK", db.getCityCurrent(276781).getTimeZoneData().getStatus());
    }

    @Test
    public void refreshWithAnHttpErrorKeepsTheStoredPage() throws Exception {
        // One round per endpoint: each round dates the data back, makes only that request fail and
        // builds a new pager.
        for (String step : new String[]{"/weather", "/forecast/daily", "/forecast"}) {
            staleCurrentAndDaily();
            Host.failRequests(step);

            CityPager pager = Robolectric.buildActivity(CityPager.class).setup().get();
            // Waits for this round's requests before reading the page.
            Host.awaitRequests();
            View page = Host.page(pager, 0);
            // The step name labels each assertion, so a failure shows which endpoint broke. The
            // page keeps its ten days and hourly rows, and the store keeps its sixteen days.
            assertEquals(step, 10, ((ViewGroup) page.findViewById(R.id.daily_forecast)).getChildCount());
            assertEquals(step, db.getCityForecastHourly(276781).getList().size() - 1,
                    ((ViewGroup) page.findViewById(R.id.forecast_container_1)).getChildCount());
            assertEquals(step, 16, db.getCityForecast(276781).getList().size());
        }
    }

    @Test
    public void drawerRowsMenuFooterAndHeader() {
        CityPager pager = Robolectric.buildActivity(CityPager.class).setup().get();
        ListView drawer = (ListView) pager.findViewById(R.id.nav_view);
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);

        // Header: the manage row, then a row per city.
        LinearLayout header = (LinearLayout) drawer.getAdapter().getView(0, null, drawer);
        // Child 2 is the second city row, after the manage row, so clicking it moves the pager to
        // page 1.
        header.getChildAt(2).performClick();
        assertEquals(1, viewPager.getCurrentItem());

        // Drawer position 1 opens settings and passes the first page's city under the key
        // AddNewCity.VALUE_NAME_DIALOG.
        drawer.performItemClick(null, 1, 0);
        Intent settings = shadowOf(pager).getNextStartedActivity();
        assertEquals("lb.com.ali.nooreddine.ultimateweather.fragment.SettingsActivity", settings.getComponent().getClassName());
        assertEquals("Beirut", ((CurrentWeatherCity) settings.getParcelableExtra("currentWeatherCity")).getName());

        // Position 2 starts the share screen, whose arguments carry the store page link.
        drawer.performItemClick(null, 2, 0);
        Intent share = shadowOf(pager).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", share.getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/details?id=lb.com.ali.nooreddine.ultimateweather",
                share.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link"));

        // The footer is the last adapter row; it shows the app version and opens the store app
        // when clicked.
        View footer = drawer.getAdapter().getView(drawer.getAdapter().getCount() - 1, null, drawer);
        assertEquals("Version 1.1.2", Host.text(footer, R.id.version_text));
        footer.performClick();
        Intent rate = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=lb.com.ali.nooreddine.ultimateweather", rate.getDataString());

        // Header child 0 is the manage row, which starts EditCitiesActivity.
        header.getChildAt(0).performClick();
        assertEquals("lb.com.ali.nooreddine.ultimateweather.fragment.EditCitiesActivity",
                shadowOf(pager).getNextStartedActivity().getComponent().getClassName());

        // With no app for the store's scheme, rating opens the store's web page.
        shadowOf(pager.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no app resolves fails. Registering a
        // browser only for the web link leaves the store scheme unresolved, so the web page is
        // what gets opened.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=lb.com.ali.nooreddine.ultimateweather"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(pager.getPackageManager()).addResolveInfoForIntent(web, browser);
        footer.performClick();
        assertEquals(web.getDataString(), shadowOf(pager).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannerStaysHiddenAndEachPageSendsAScreenHit() {
        CityPager pager = Robolectric.buildActivity(CityPager.class).setup().get();
        // With no ad loaded, the banner stays GONE and exactly one load failure is logged under
        // the Ads tag.
        assertEquals(View.GONE, pager.findViewById(R.id.adView).getVisibility());
        assertEquals("onAdFailedToLoad", ShadowLog.getLogsForTag("Ads").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        // One screen hit is logged per page, in page order.
        assertEquals(2, ShadowLog.getLogsForTag("Analytic").size());
        assertEquals("screen Weather Beirut", ShadowLog.getLogsForTag("Analytic").get(0).msg);
        assertEquals("screen Weather London", ShadowLog.getLogsForTag("Analytic").get(1).msg);
    }

    @Test
    public void withoutPlayServicesTheNotSupportedPathRuns() {
        // This state makes the pager finish and show a toast instead of a dialog.
        ShadowGoogleApiAvailability.availability = ConnectionResult.SERVICE_MISSING_PERMISSION;
        CityPager pager = Robolectric.buildActivity(CityPager.class).setup().get();
        assertTrue(pager.isFinishing());
        assertEquals("This device is not supported. Google Play Services not installed!", ShadowToast.getTextOfLatestToast());

        // A state the user can mend shows Play services' own dialog instead, and the pager stays.
        ShadowGoogleApiAvailability.availability = ConnectionResult.SERVICE_MISSING;
        pager = Robolectric.buildActivity(CityPager.class).setup().get();
        assertFalse(pager.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
