package lb.com.ali.nooreddine.ultimateweather.intorductionmvp;

import lb.com.ali.nooreddine.ultimateweather.Splash;
import lb.com.ali.nooreddine.ultimateweather.Utils.GPSTracker;

public class IntroductionInteraction {
    /**
     * Class that represents the Interaction side of the application
     */
    IntroductionPresenter.Actions actions;
    GPSTracker gps;
    Splash splash;

    public IntroductionInteraction(Splash splash, IntroductionPresenter.Actions actions, GPSTracker gps) {
        this.splash = splash;
        this.actions = actions;
        this.gps = gps;
    }

    /**
     * This method is responsible of starting the flow , this method is called by the presenter client of the interaction
     */
    public void startFlow() {
        // Only the three Actions values are handled. The location case reads the coordinates when
        // it runs, so a fix must already exist.
        switch (actions) {
            case GET_WEATHER_LOCATION:
                // get weather from location
                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();
                // Splash acts both as the result callback and as the Context for the loading
                // dialog.
                WeatherApiCall apiCall = new WeatherApiCall(latitude, longitude, true, splash, splash);
                apiCall.startAction();
                break;
            case GET_WEATHER_DATABASE:
                // populate cities with weather from db
                splash.onSuccess();
                break;
            case SELECT_CITY_IMAGE:
                // no saved cities yet, let the user pick one
                splash.openSelectCity();
                break;
        }

    }


}
