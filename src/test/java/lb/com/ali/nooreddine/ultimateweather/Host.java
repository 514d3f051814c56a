package lb.com.ali.nooreddine.ultimateweather;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the tests and the start example: the weather stand-in from stubs/, the
 * device's location and permissions, and the main looper on which the app's callbacks arrive.
 */
public final class Host {
    private static Process server;
    private static String base;

    /**
     * Starts the stand-in once and points the app's endpoint setting at it.
     */
    public static synchronized void startWeatherServer() throws IOException {
        if (server == null) {
            server = new ProcessBuilder("python3", "stubs/weather_server.py", "0").start();
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            base = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1);
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    server.destroy();
                }
            });
        }
        pointAt(base);
    }

    /**
     * As if the network were down: the setting points at a local port nothing listens on.
     */
    public static void stopWeatherServer() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        pointAt("http://127.0.0.1:" + socket.getLocalPort());
    }

    private static void pointAt(String url) {
        System.setProperty("weather.end.point", url + "/data/2.5/");
        System.setProperty("timezone.end.point", url + "/maps/api/");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Turns the GPS on, with a fix at the given place when one is given.
     */
    public static void setDeviceLocation(boolean enabled, Location fix) {
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(enabled);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        if (fix != null) {
            shadowOf(locationManager).simulateLocation(fix);
        }
    }

    public static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Runs the main looper until the condition holds: network answers and background work arrive
     * there on their own threads' time.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Starts the activity the given one started, as the system would, or null when it started none.
     */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
