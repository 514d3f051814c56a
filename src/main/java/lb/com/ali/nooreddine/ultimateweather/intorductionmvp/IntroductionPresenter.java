package lb.com.ali.nooreddine.ultimateweather.intorductionmvp;

import android.content.Context;

import java.util.List;

import lb.com.ali.nooreddine.ultimateweather.Splash;
import lb.com.ali.nooreddine.ultimateweather.Utils.AppController;
import lb.com.ali.nooreddine.ultimateweather.Utils.GPSTracker;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

public class IntroductionPresenter {
    /**
     * Class that represents the Presenter side of the application
     */
    GPSTracker gps;
    List<CurrentWeatherCity> list;
    DatabaseConnector database;
    private Splash splash;
    Context appContext;

    /**
     * Each case represents an action to be started by the IntroductionInteraction
     */
    enum Actions {
        GET_WEATHER_LOCATION,
        SELECT_CITY_IMAGE,
        GET_WEATHER_DATABASE
    }

    /**
     * Constructor
     *
     * @param splash the splash activity driving the flow
     */
    public IntroductionPresenter(Splash splash) {
        this.splash = splash;
        this.gps = new GPSTracker(splash);
        database = new DatabaseConnector(splash.getBaseContext());
        // The list is read once here. checkCase and the permission check use this snapshot, not
        // later database changes.
        list = database.getAllCitiesWeather();
    }

    /**
     * starting point of the interaction
     */
    public void startTheFlow() {
        appContext = AppController.getInstance().getApplicationContext();
        // An empty city table means first run. Cities are loaded from assets first, and that task
        // then asks for the location permission.
        if (database.getCitiesCount() == 0) {
            // if there is no cities in the database
            PopulateCitiesAscync populateCitiesAscync = new PopulateCitiesAscync(splash, this);
            populateCitiesAscync.execute(false);
        } else {
            // if cities are already in the database
            if (gps.canGetLocation() && list.size() == 0) {
                // location can be obtained and no city is saved yet, ask for the location permission
                splash.grantLocationPermission();
            } else {
                // Permission not granted or list is populated already
                IntroductionInteraction interaction = new IntroductionInteraction(splash, checkCase(), gps);
                interaction.startFlow();
            }
        }
    }

    /**
     * This method is responsible of calculating the case needed to be executed
     *
     * @return Action , the case that needs to be executed
     */
    public Actions checkCase() {
        // No saved weather means the user picks a city; otherwise weather is shown from the
        // database.
        return list.size() == 0 ? Actions.SELECT_CITY_IMAGE : Actions.GET_WEATHER_DATABASE;
    }

    /**
     * this method is called when permission to the device location has been granted to continue the action
     */
    public void continueWithLocation() {
        gps.getLocation();
        // The result of getLocation() decides the path. null sends the user to enable the device
        // location settings.
        if (gps.getLocation() != null) {
            IntroductionInteraction interaction = new IntroductionInteraction(splash, Actions.GET_WEATHER_LOCATION, gps);
            interaction.startFlow();
        } else {
            splash.onDeviceLocationSettingsNotEnabled();
        }
    }

    /**
     * this method is called when permission to the device location has been denied to continue the action
     */
    public void continueWithoutLocation() {
        // location permission not granted
        IntroductionInteraction interaction = new IntroductionInteraction(splash, checkCase(), gps);
        interaction.startFlow();
    }

    /**
     * Meant for when the location access has failed; currently does nothing
     */
    public void changeDeviceLocationSettings() {

    }
}
