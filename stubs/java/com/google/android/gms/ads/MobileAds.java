// Stand-in for the Google Mobile Ads SDK's MobileAds, which no registry serves: there is no ad
// service to start here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
