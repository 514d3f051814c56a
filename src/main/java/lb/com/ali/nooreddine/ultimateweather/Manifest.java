/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package lb.com.ali.nooreddine.ultimateweather;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "lb.com.ali.nooreddine.ultimateweather.permission.C2D_MESSAGE";
    }
}
