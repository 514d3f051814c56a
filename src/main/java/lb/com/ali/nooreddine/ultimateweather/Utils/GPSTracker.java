package lb.com.ali.nooreddine.ultimateweather.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import lb.com.ali.nooreddine.ultimateweather.R;

/**
 * Reads the device's place from the platform's LocationManager, through the GPS and network
 * providers.
 */
public class GPSTracker {

    private final Context mContext;
    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean isEnabled(String provider) {
        return locationManager != null && locationManager.isProviderEnabled(provider);
    }

    /**
     * True when the GPS or the network provider is on.
     */
    public boolean canGetLocation() {
        return isEnabled(LocationManager.GPS_PROVIDER) || isEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The newest fix either provider knows, or null. Without the location permission there is none.
     */
    public Location getLocation() {
        location = null;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                Location last = isEnabled(provider) ? locationManager.getLastKnownLocation(provider) : null;
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return location;
    }

    public double getLatitude() {
        if (location == null) {
            getLocation();
        }
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        if (location == null) {
            getLocation();
        }
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Asks the user to turn the location on; the button opens the system location settings.
     * Functions keeps the alert so that the flow that follows can close it.
     */
    public AlertDialog showSettingsAlert(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.location_settings_title);
        builder.setMessage(R.string.location_settings_message);
        builder.setPositiveButton(R.string.location_settings_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.show();
        Functions.alertDialog = alert;
        return alert;
    }
}
