/*
 * Reads the bundled city list from the app assets on a background thread while a loading wheel is
 * shown. Afterwards it hides the dialogs and asks the splash screen for location permission. The
 * task's result is true when at least one city was read.
 */
package lb.com.ali.nooreddine.ultimateweather.intorductionmvp;

import android.os.AsyncTask;

import lb.com.ali.nooreddine.ultimateweather.Splash;
import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;

public class PopulateCitiesAscync extends AsyncTask<Boolean, Void, Boolean> {
    Splash splash;
    IntroductionPresenter presenter;

    public PopulateCitiesAscync(Splash splash, IntroductionPresenter presenter) {
        this.splash = splash;
        this.presenter = presenter;
    }

    @Override
    protected void onPreExecute() {
        // Shown on the UI thread before doInBackground starts.
        Functions.showLoadingWheelDialog(splash, false, true);
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Boolean... booleans) {
        return Functions.readCitiesFromAssets(splash).size() > 0;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        Functions.hideloadingdialog();
        Functions.hideAlertDialog();
        // continue by asking for the location permission
        splash.grantLocationPermission();
    }
}
