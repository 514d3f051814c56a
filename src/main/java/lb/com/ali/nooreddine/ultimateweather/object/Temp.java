package lb.com.ali.nooreddine.ultimateweather.object;

import java.io.Serializable;

/**
 * Lowest and highest temperature of one day of the daily forecast.
 */
public class Temp implements Serializable {
    private double min;
    private double max;

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }
}
