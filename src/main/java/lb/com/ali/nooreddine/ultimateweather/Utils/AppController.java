/*
 * Application subclass that keeps a static reference to itself, so code without a Context, such as
 * the adapters, can reach the application context. It also sets up MultiDex and the Facebook SDK
 * at startup.
 */
package lb.com.ali.nooreddine.ultimateweather.Utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;

public class AppController extends Application {


    private static AppController mInstance;



    @Override
    public void onCreate() {
        super.onCreate();

        // getInstance returns null until this assignment has run.
        mInstance = this;
        FacebookSdk.sdkInitialize(this);

    }



    public static synchronized AppController getInstance() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed before any startup code
        // needs classes from secondary dex files.
        MultiDex.install(this);
    }


    public static void showInterstitial(){}

    public void requestNewInterstitial() {

        // True when the app is built as debuggable; in that case the request is built with a test
        // device added.
        boolean isDebuggable =   ( 0 != (  getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ));

        AdRequest adRequest;

        if(isDebuggable)
        {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")  // Test device ID
                    .build();
        }else{
            adRequest = new AdRequest.Builder().build();
        } // End of else

    }
}
