/*
 * A drawer header that inflates menu_manage_header and, on a tap, opens EditCitiesActivity with a
 * fade transition, hands it the CityPager through a static field and closes the drawer.
 */
package lb.com.ali.nooreddine.ultimateweather.customViews;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import lb.com.ali.nooreddine.ultimateweather.CityPager;
import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.Utils.AppController;
import lb.com.ali.nooreddine.ultimateweather.fragment.EditCitiesActivity;

public class MenuManageHeader extends LinearLayout implements View.OnClickListener {

    CityPager activity;
    public MenuManageHeader(CityPager activity) {
        super(activity);
        this.activity = activity;
        init();
    }

    public void init(){
        inflate(AppController.getInstance().getApplicationContext(), R.layout.menu_manage_header, this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), EditCitiesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        // Setting the static after startActivity still works, since startActivity only queues the
        // launch and the new activity is created after this handler returns.
        EditCitiesActivity.cityPagerActivity = activity;

        activity.mDrawerLayout.closeDrawers();
    }
}
