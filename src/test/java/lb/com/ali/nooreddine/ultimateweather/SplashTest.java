package lb.com.ali.nooreddine.ultimateweather;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        Host.startWeatherServer();
    }

    @After
    public void tearDown() {
        Functions.hideloadingdialog();
    }

    /**
     * Starts the app from its launcher and waits until the first run's city list is stored.
     */
    private Splash firstStart() throws Exception {
        final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The first dialog shown during setup is taken as the loading wheel. If no dialog was
        // shown, get(0) throws and the test fails here.
        final Dialog loadingWheel = ShadowDialog.getShownDialogs().get(0);
        // The wheel hiding marks the first run's work as done. Host.idleUntil gives up with an
        // AssertionError after 15 seconds.
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loadingWheel.isShowing();
            }
        });
        return splash;
    }

    /**
     * Both screens finish once they have started the pager.
     */
    private void waitUntilFinishing(final Activity activity) throws Exception {
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void firstStartFillsCitiesAndAsksForLocation() throws Exception {
        Splash splash = firstStart();

        // The first run stores 41 cities, the same count FunctionsTest reads from the assets.
        assertEquals(41, new DatabaseConnector(splash).getCitiesCount());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void refusedLocationShowsPresetsAndAPickOpensThePager() throws Exception {
        Splash splash = firstStart();
        // Stands in for the user refusing the request: the denial is handed straight to the
        // activity under request code 1.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // Host.follow skips the permission request's intent, which has no component, and builds
        // the select screen.
        SelectCityActivity select = (SelectCityActivity) Host.follow(splash);

        GridView grid = (GridView) select.findViewById(R.id.gridview);
        assertEquals(9, grid.getAdapter().getCount());
        String[] names = select.getResources().getStringArray(R.array.select_city_name);
        // Position i of the grid must match entry i of the select_city_name array, and each cell's
        // image must be a BitmapDrawable holding a bitmap.
        for (int i = 0; i < 9; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.select_city_name)).getText().toString());
            assertNotNull(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.select_city_image)).getDrawable()).getBitmap());
        }

        // Passing null to getView builds a fresh cell. Clicking it picks the third preset, which
        // the last line expects to be Paris.
        grid.getAdapter().getView(2, null, grid).performClick();
        waitUntilFinishing(select);
        CityPager pager = (CityPager) Host.follow(select);
        assertEquals("Paris", Host.text(Host.page(pager, 0), R.id.city_name));
    }

    @Test
    public void presetPickWithoutNetworkShowsToastAndStays() throws Exception {
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        Host.stopWeatherServer();
        GridView grid = (GridView) select.findViewById(R.id.gridview);

        grid.getAdapter().getView(0, null, grid).performClick();
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(select.getString(R.string.internet_connection_error), ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void grantedLocationOpensThePagerOnTheNearestCity() throws Exception {
        Host.grantLocation();
        // The permission and a fix at 35.7, 139.7 are set before the activity is built, so its
        // first start finds them; the nearest city is expected to be Tokyo.
        Host.setDeviceLocation(true, Host.fix(35.7, 139.7));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        waitUntilFinishing(splash);
        CityPager pager = (CityPager) Host.follow(splash);
        assertEquals("Tokyo", Host.text(Host.page(pager, 0), R.id.city_name));
    }

    @Test
    public void failedLocationFetchShowsToastAndGoesOnWithoutIt() throws Exception {
        Host.grantLocation();
        Host.setDeviceLocation(true, Host.fix(35.7, 139.7));
        // The fix is there but its fetch meets a closed port. The launcher must show the
        // connection toast and still start the select screen.
        Host.stopWeatherServer();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        waitUntilFinishing(splash);
        assertEquals(splash.getString(R.string.internet_connection_error), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.follow(splash) instanceof SelectCityActivity);
    }

    @Test
    public void locationOffShowsTheSettingsAlert() throws Exception {
        Host.grantLocation();
        Host.setDeviceLocation(false, null);
        Splash splash = firstStart();

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicks are handled through the main looper, so the looper runs before the started intent
        // is read. Reading the intent also takes it off the queue, so the later check sees only
        // the next one.
        Host.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        // Cancelled instead, the app goes on without the location.
        splash.onDeviceLocationSettingsNotEnabled();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertEquals(SelectCityActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartGoesStraightToThePager() throws Exception {
        // The city table is filled as a first start would leave it. Then one city's weather is
        // saved through the app's own chain, and the chain must reach onSuccess.
        Functions.readCitiesFromAssets(Host.app());
        assertTrue(Host.saveCity(292223));

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // With a city stored, the launcher starts the pager and finishes during setup itself, so
        // this is checked without running the looper.
        assertEquals(CityPager.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
