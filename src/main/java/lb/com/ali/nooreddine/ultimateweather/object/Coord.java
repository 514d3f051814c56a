package lb.com.ali.nooreddine.ultimateweather.object;

import java.io.Serializable;

/**
 * Latitude and longitude of a city, as the weather service and the city list give them.
 */
public class Coord implements Serializable {
    private double lon;
    private double lat;

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
