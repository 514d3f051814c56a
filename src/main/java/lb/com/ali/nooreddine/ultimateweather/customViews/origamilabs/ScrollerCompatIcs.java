/*
 * Static wrapper for Scroller.getCurrVelocity, annotated as targeting Ice Cream Sandwich for lint
 * checks.
 */
package lb.com.ali.nooreddine.ultimateweather.customViews.origamilabs;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.Scroller;

class ScrollerCompatIcs {
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static float getCurrVelocity(Scroller scroller)
    {
        return scroller.getCurrVelocity();
    }
}
