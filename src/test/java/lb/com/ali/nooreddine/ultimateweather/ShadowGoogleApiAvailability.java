package lb.com.ali.nooreddine.ultimateweather;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The device's part of the Play services check: whether Play services is there is set by the run,
 * present unless a test says otherwise. No device here has Google-signed Play services.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
    public static int availability = ConnectionResult.SUCCESS;

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    @Resetter
    public static void reset() {
        availability = ConnectionResult.SUCCESS;
    }
}
