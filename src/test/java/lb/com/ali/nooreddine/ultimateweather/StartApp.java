package lb.com.ali.nooreddine.ultimateweather;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: starts the app from its launcher as its user would here, and prints the screen it
 * rests on. The host's part: the weather stand-in, the location permission granted, a device
 * location near Beirut and Play services present. Not part of the test run; README shows how to
 * start it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.startWeatherServer();
        Host.grantInternet();
        Host.grantLocation();
        Host.setDeviceLocation(true, Host.fix(33.89, 35.50));

        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        while (true) {
            long end = System.currentTimeMillis() + 10000;
            while (!screen.isFinishing() && System.currentTimeMillis() < end) {
                Host.idle();
                Thread.sleep(50);
            }
            Activity next = screen.isFinishing() ? Host.follow(screen) : null;
            if (next == null) {
                break;
            }
            screen = next;
        }
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
