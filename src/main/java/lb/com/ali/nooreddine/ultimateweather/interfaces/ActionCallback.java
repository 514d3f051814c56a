/*
 * Receives the outcome of an asynchronous action: failure, success, disabled device location, or a
 * need for location permission.
 */
package lb.com.ali.nooreddine.ultimateweather.interfaces;

public interface ActionCallback {
    public void onFail();

    public void onSuccess();

    public void onDeviceLocationSettingsNotEnabled();

    public void grantLocationPermission();
}
