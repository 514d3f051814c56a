package lb.com.ali.nooreddine.ultimateweather;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void firstStartFillsCitiesAndAsksForLocation() throws Exception {
        Host.startWeatherServer();
        final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(splash).getLastRequestedPermission() != null;
            }
        });
        assertEquals(41, new DatabaseConnector(splash).getCitiesCount());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
    }
}
