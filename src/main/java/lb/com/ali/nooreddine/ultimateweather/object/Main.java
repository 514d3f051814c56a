package lb.com.ali.nooreddine.ultimateweather.object;

import java.io.Serializable;

/**
 * The "main" block of the current weather and of each hourly entry.
 */
public class Main implements Serializable {
    private double temp;
    private double pressure;
    private int humidity;
    private double temp_min;
    private double temp_max;

    public double getTemp() {
        return temp;
    }

    public double getPressure() {
        return pressure;
    }

    public int getHumidity() {
        return humidity;
    }

    public double getTemp_min() {
        return temp_min;
    }

    public double getTemp_max() {
        return temp_max;
    }
}
