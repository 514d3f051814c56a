package lb.com.ali.nooreddine.ultimateweather.object;

/**
 * A preset city of the select screen: its weather-service id as text, and its name.
 */
public class CitiesItem {
    private String code;
    private String name;

    public CitiesItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
