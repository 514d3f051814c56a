/*
 * Launcher activity that hands the start-up flow to IntroductionPresenter and carries out the
 * steps it asks for, then reports each outcome back to it. The presenter gets this activity as its
 * view and is created before its flow starts. For location, the permission is checked or
 * requested, and the answer sends the presenter to continueWithLocation or
 * continueWithoutLocation. A location-settings detour raises waitingForLocationSettings, which
 * onRestart or the alert's cancel listener then handles. Success opens CityPager, failure shows a
 * toast and falls back to the no-location path, and openSelectCity opens SelectCityActivity.
 */
package lb.com.ali.nooreddine.ultimateweather;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import lb.com.ali.nooreddine.ultimateweather.Utils.GPSTracker;
import lb.com.ali.nooreddine.ultimateweather.interfaces.ActionCallback;
import lb.com.ali.nooreddine.ultimateweather.intorductionmvp.IntroductionPresenter;
import lb.com.ali.nooreddine.ultimateweather.intorductionmvp.IntroductionSplashInterface;

/**
 * Launcher screen. The presenter decides where the app goes: the city list is filled on first run,
 * then the device's place, the saved cities or the select screen.
 */
public class Splash extends AppCompatActivity implements ActionCallback, IntroductionSplashInterface {

    /**
     * Request code that onRequestPermissionsResult matches, so answers to any other request are
     * ignored.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;
    private IntroductionPresenter presenter;
    /**
     * Set while the user may be in the location settings, so that coming back tries again.
     */
    private boolean waitingForLocationSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        presenter = new IntroductionPresenter(this);
        // The presenter field is set first because every callback below calls back into it.
        presenter.startTheFlow();
    }

    @Override
    public void grantLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Already granted, so no system dialog is shown and the flow goes on at once.
            presenter.continueWithLocation();
        } else {
            // The user's answer comes back through onRequestPermissionsResult with
            // LOCATION_PERMISSION_REQUEST.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != LOCATION_PERMISSION_REQUEST) {
            return;
        }
        // An empty grantResults array, as from an interrupted request, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.continueWithLocation();
        } else {
            presenter.continueWithoutLocation();
        }
    }

    @Override
    public void onDeviceLocationSettingsNotEnabled() {
        // Raised before the alert so that leaving for the settings screen and coming back makes
        // onRestart try again.
        waitingForLocationSettings = true;
        // The negative button in GPSTracker calls dialog.cancel(), so both it and Back reach this
        // listener, which clears the flag and goes on without location.
        new GPSTracker(this).showSettingsAlert(this).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                waitingForLocationSettings = false;
                presenter.continueWithoutLocation();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the location settings.
        if (waitingForLocationSettings) {
            // Cleared first so that a later restart does not retry a second time; location is
            // tried again whether or not the user switched it on.
            waitingForLocationSettings = false;
            presenter.continueWithLocation();
        }
    }

    @Override
    public void onSuccess() {
        startActivity(new Intent(this, CityPager.class));
        // Finishing keeps Back from returning to the splash screen.
        finish();
    }

    @Override
    public void onFail() {
        Toast.makeText(this, getString(R.string.internet_connection_error), Toast.LENGTH_LONG).show();
        // After the error toast the flow still goes on, on the path without location.
        presenter.continueWithoutLocation();
    }

    @Override
    public void openSelectCity() {
        startActivity(new Intent(this, SelectCityActivity.class));
        // Finished for the same reason as in onSuccess.
        finish();
    }
}
