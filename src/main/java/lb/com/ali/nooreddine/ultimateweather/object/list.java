/*
 * One day of the daily forecast: the day's low and high, pressure, humidity, conditions and wind,
 * all set by deserialization.
 */
package lb.com.ali.nooreddine.ultimateweather.object;

import java.io.Serializable;
import java.util.List;

/**
 * One day of the daily forecast.
 */
public class list implements Serializable {
    private long dt;
    private Temp temp;
    private double pressure;
    private int humidity;
    private List<Weather> weather;
    private double speed;
    /**
     * Direction is an int here, while Wind keeps deg as a double.
     */
    private int deg;

    public long getDt() {
        return dt;
    }

    public Temp getTemp() {
        return temp;
    }

    public double getPressure() {
        return pressure;
    }

    public int getHumidity() {
        return humidity;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public double getSpeed() {
        return speed;
    }

    public int getDeg() {
        return deg;
    }
}
