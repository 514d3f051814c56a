/*
 * Holds wind speed and deg with getters only, so both values arrive by deserialization.
 */
package lb.com.ali.nooreddine.ultimateweather.object;

import java.io.Serializable;

public class Wind implements Serializable {
    private double speed;
    private double deg;

    public double getSpeed() {
        return speed;
    }

    public double getDeg() {
        return deg;
    }
}
