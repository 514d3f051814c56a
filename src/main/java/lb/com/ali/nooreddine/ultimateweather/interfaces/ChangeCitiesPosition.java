/*
 * Callback with a single hook, called when the cities' positions change.
 */
package lb.com.ali.nooreddine.ultimateweather.interfaces;

public interface ChangeCitiesPosition {
    void onChangeCityPosition();
}
