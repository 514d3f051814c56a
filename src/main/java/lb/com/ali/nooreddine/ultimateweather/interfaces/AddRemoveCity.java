/*
 * Callback with one hook for adding a city and one for removing a city.
 */
package lb.com.ali.nooreddine.ultimateweather.interfaces;

public interface AddRemoveCity {
    void onAddNewCity();

    void onRemoveCity();
}
