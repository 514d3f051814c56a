package lb.com.ali.nooreddine.ultimateweather.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Rain of the last three hours; the service names the field "3h".
 */
public class Rain implements Serializable {
    @SerializedName("3h")
    private double h3;

    public double getH3() {
        return h3;
    }
}
