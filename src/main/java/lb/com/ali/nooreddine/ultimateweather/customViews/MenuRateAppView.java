/*
 * A drawer footer that inflates menu_rate_app, shows a version label, and on a tap opens the store
 * listing for this app's package name.
 */
package lb.com.ali.nooreddine.ultimateweather.customViews;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import lb.com.ali.nooreddine.ultimateweather.CityPager;
import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.Utils.AppController;

public class MenuRateAppView extends LinearLayout implements View.OnClickListener {

    CityPager activity;
    public MenuRateAppView(CityPager activity) {
        super(activity);
        this.activity = activity;
        init();
    }

    private void init() {
        inflate(AppController.getInstance().getApplicationContext(), R.layout.menu_rate_app, this);
        TextView version_text = (TextView) findViewById(R.id.version_text);
        // The version is a literal filled into the app_version_text format string, not read from
        // the installed package.
        String version = getResources().getString(R.string.app_version_text, "1.1.2");
        version_text.setText(version);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The market scheme needs an installed app that handles it; if none does, the store's web
        // page opens instead.
        Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+activity.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent is reused with only its data replaced, so the NEW_TASK flag carries
            // over; if this second start also finds no handler, ActivityNotFoundException
            // propagates out of onClick.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+activity.getPackageName()));
            activity.startActivity(intent);
        }
    }


}
