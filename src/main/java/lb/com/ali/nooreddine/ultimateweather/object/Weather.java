package lb.com.ali.nooreddine.ultimateweather.object;

import java.io.Serializable;

/**
 * One weather condition: its id, group (main), description and icon code such as "01d".
 */
public class Weather implements Serializable {
    private int id;
    private String main;
    private String description;
    private String icon;

    public int getId() {
        return id;
    }

    public String getMain() {
        return main;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
