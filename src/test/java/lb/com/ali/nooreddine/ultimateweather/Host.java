package lb.com.ali.nooreddine.ultimateweather;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import lb.com.ali.nooreddine.ultimateweather.api.MyRetrofitInterceptor;
import lb.com.ali.nooreddine.ultimateweather.fragment.ScreenSlidePageFragment;
import lb.com.ali.nooreddine.ultimateweather.interfaces.ActionCallback;
import lb.com.ali.nooreddine.ultimateweather.intorductionmvp.WeatherApiCall;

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

    /**
     * As if the service answered one kind of request with an HTTP error: a local server answers
     * 500 to the paths that end with the suffix and hands every other request on to the stand-in.
     */
    public static void failRequests(final String suffix) throws IOException {
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                URI uri = exchange.getRequestURI();
                if (uri.getPath().endsWith(suffix)) {
                    exchange.sendResponseHeaders(500, -1);
                } else {
                    HttpURLConnection connection = (HttpURLConnection) new URL(base + uri).openConnection();
                    byte[] body = connection.getInputStream().readAllBytes();
                    exchange.sendResponseHeaders(connection.getResponseCode(), body.length);
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        proxy.start();
        pointAt("http://127.0.0.1:" + proxy.getAddress().getPort());
    }

    private static void pointAt(String url) {
        System.setProperty("weather.end.point", url + "/data/2.5/");
        System.setProperty("timezone.end.point", url + "/maps/api/");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The user's install grants INTERNET; Robolectric grants no manifest permission by itself.
     */
    public static void grantInternet() {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET);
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
     * The view of the pager's page for the city at that place.
     */
    public static View page(CityPager pager, int number) {
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScreenSlidePageFragment && ((ScreenSlidePageFragment) fragment).getPageNumber() == number) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + number);
    }

    /**
     * Runs the main looper until no request of the app's weather client is in flight, so each
     * answer, and any request it starts, has been handled.
     */
    public static void awaitRequests() throws Exception {
        Field client = MyRetrofitInterceptor.class.getDeclaredField("weatherClient");
        client.setAccessible(true);
        final Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        do {
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return dispatcher.runningCallsCount() == 0;
                }
            });
            idle();
        } while (dispatcher.runningCallsCount() > 0);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
     * Runs the app's own fetch chain for a city, as a pick on the select screen does, and tells
     * whether it ended in onSuccess.
     */
    public static boolean saveCity(long id) throws Exception {
        Outcome outcome = new Outcome();
        new WeatherApiCall(id, false, outcome, app()).startAction();
        return outcome.await();
    }

    public static boolean saveCityNear(double lat, double lon) throws Exception {
        Outcome outcome = new Outcome();
        new WeatherApiCall(lat, lon, false, outcome, app()).startAction();
        return outcome.await();
    }

    static class Outcome implements ActionCallback {
        Boolean success;

        boolean await() throws Exception {
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return success != null;
                }
            });
            return success;
        }

        @Override
        public void onFail() {
            success = false;
        }

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onDeviceLocationSettingsNotEnabled() {
        }

        @Override
        public void grantLocationPermission() {
        }
    }

    /**
     * Starts the activity the given one started, as the system would, or null when it started none.
     */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Intents without a component, such as the permission request, go to the system.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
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
