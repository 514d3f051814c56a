/*
 * Callback that receives the CitiesItem the user chose.
 */
package lb.com.ali.nooreddine.ultimateweather.interfaces;

import lb.com.ali.nooreddine.ultimateweather.object.CitiesItem;

public interface SelectCityCallback {
    void onCitySelected(CitiesItem city);
}
