// Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry serves: it keeps the test
// device ids it is built with.
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    public boolean isTestDevice(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return testDevices.contains(deviceId);
    }

    public static class Builder {
        private final Set<String> testDevices = new HashSet<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
