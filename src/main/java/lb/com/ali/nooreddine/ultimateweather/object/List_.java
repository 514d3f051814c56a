/*
 * One entry of the hourly list, holding its time, main readings and conditions, with getters only.
 */
package lb.com.ali.nooreddine.ultimateweather.object;

import java.io.Serializable;
import java.util.List;

/**
 * One three-hour entry of the hourly forecast.
 */
public class List_ implements Serializable {
    /**
     * A boxed Long rather than a long as in the other classes, so it can be null.
     */
    private Long dt;
    private Main main;
    private List<Weather> weather;

    public Long getDt() {
        return dt;
    }

    public Main getMain() {
        return main;
    }

    public List<Weather> getWeather() {
        return weather;
    }
}
