package lb.com.ali.nooreddine.ultimateweather.Analytic;

import android.util.Log;

/**
 * Stand-in for an analytics service: the code names none, so each screen hit is written to the
 * log under the tag "Analytic".
 */
public class Analytic {
    private static Analytic instance;

    public static synchronized Analytic getInstance() {
        if (instance == null) {
            instance = new Analytic();
        }
        return instance;
    }

    public void sendScreen(String screenName) {
        Log.i("Analytic", "screen " + screenName);
    }
}
