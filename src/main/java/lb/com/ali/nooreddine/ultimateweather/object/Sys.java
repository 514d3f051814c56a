package lb.com.ali.nooreddine.ultimateweather.object;

import java.io.Serializable;

/**
 * Country code and the day's sunrise and sunset, in unix seconds.
 */
public class Sys implements Serializable {
    private String country;
    private long sunrise;
    private long sunset;

    public String getCountry() {
        return country;
    }

    public long getSunrise() {
        return sunrise;
    }

    public long getSunset() {
        return sunset;
    }
}
