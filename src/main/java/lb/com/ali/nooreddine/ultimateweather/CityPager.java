/*
 * Hosts the main weather screen. City weather rows are loaded from the local database into a
 * swipeable pager with one page per city, and into a navigation drawer whose header lists the same
 * cities above the menu entries. The pager adapter, the drawer header and the status-bar colour
 * all read the shared weatherList field. Because of that, each change callback (add, remove,
 * reorder) reloads the list from the database, replaces the adapter and rebuilds the header
 * together. Drawer clicks route through selectItem to settings or a share dialog, and
 * notifySettingsChanged later refreshes the pager pages.
 */
package lb.com.ali.nooreddine.ultimateweather;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.adapter.MenuListAdapter;
import lb.com.ali.nooreddine.ultimateweather.adapter.v2.ScreenSlidePagerAdapter;
import lb.com.ali.nooreddine.ultimateweather.customViews.MenuItemView;
import lb.com.ali.nooreddine.ultimateweather.customViews.MenuManageHeader;
import lb.com.ali.nooreddine.ultimateweather.customViews.MenuRateAppView;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.fragment.AddNewCity;
import lb.com.ali.nooreddine.ultimateweather.fragment.SettingsActivity;
import lb.com.ali.nooreddine.ultimateweather.interfaces.AddRemoveCity;
import lb.com.ali.nooreddine.ultimateweather.interfaces.ChangeCitiesPosition;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

public class CityPager extends AppCompatActivity implements AddRemoveCity, MenuItemView.CityDrawerView, ChangeCitiesPosition {
    public DrawerLayout mDrawerLayout;

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    ListView drawerListview;
    /**
     * Holds the drawer header: a MenuManageHeader followed by one MenuItemView per city. It is
     * created once and reused, so initializeHeader can detach, empty and refill the same view.
     */
    LinearLayout listOfCities = null;

    /**
     * The pager widget, which handles animation and allows swiping horizontally between cities.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private ScreenSlidePagerAdapter mPagerAdapter;

    /**
     * Cities in database order. Pager page i, drawer city row i and the status-bar colour for page
     * i all come from element i, so the list must be replaced whenever the stored order changes.
     */
    List<CurrentWeatherCity> weatherList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pager);
        DatabaseConnector db = new DatabaseConnector(this);
        // Loaded before any view is built, because the pager adapter, the drawer header and the
        // initial status-bar colour all depend on it.
        weatherList = db.getAllCitiesWeather();
        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(this, getSupportFragmentManager(), weatherList);
        mPager.setAdapter(mPagerAdapter);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerListview = (ListView) findViewById(R.id.nav_view);


        // Built with the application context and kept as a field so that initializeHeader can
        // later remove and refill this same header view.
        listOfCities = new LinearLayout(getApplicationContext());
        listOfCities.setOrientation(LinearLayout.VERTICAL);

        // Must run after listOfCities exists and weatherList is loaded, since it fills the header
        // from both.
        setupDrawerList();


        drawerListview.setOnItemClickListener(new DrawerItemClickListener());
        // Keeps every city page alive off screen; with 4 cities, up to 4 pages on each side of the
        // current one are retained, so swiping does not recreate them.
        mPager.setOffscreenPageLimit(weatherList.size());

        MobileAds.initialize(this, getString(R.string.adMob_app_id));
        // Declared final so the anonymous listener can reveal it; the banner keeps the visibility
        // set by the layout until onAdLoaded runs.
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        Log.d("Check if test device", String.valueOf(adRequest.isTestDevice(this)));
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);

                Log.i("Ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
            }
        });
        mAdView.loadAd(adRequest);

        if (checkPlayServices()) {
        }

        // Colours the status bar from the first weather entry of the first city. This assumes the
        // database returned at least one city, because get(0) on an empty list throws.
        Functions.changeStatusBarColor(this, weatherList.get(0).getWeather().get(0));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                Functions.changeStatusBarColor(CityPager.this, weatherList.get(position).getWeather().get(0));
                // Requests that the options menu be recreated after every page change.
                invalidateOptionsMenu();
            }
        });

    }

    /**
     * Request code given to the Play Services error dialog so that its result can be told apart
     * from other activity results.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns true only when Play Services reports SUCCESS. Otherwise it shows the library's
     * resolution dialog if the user can fix the problem, or shows a toast and calls finish() if
     * not, and returns false in both cases.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported. Google Play Services not installed!",
                        Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }


    @Override
    public void onAddNewCity() {
        try {
            DatabaseConnector db = new DatabaseConnector(this);
            weatherList = db.getAllCitiesWeather();
            mPagerAdapter = new ScreenSlidePagerAdapter(this, getSupportFragmentManager(), weatherList);
            mPager.setAdapter(mPagerAdapter);
            mPagerAdapter.notifyDataSetChanged();

            initializeHeader();
            mPager.setCurrentItem(weatherList.size() - 1, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoveCity() {
        mDrawerLayout.closeDrawers();
        DatabaseConnector db = new DatabaseConnector(this);
        weatherList = db.getAllCitiesWeather();
        mPagerAdapter = new ScreenSlidePagerAdapter(this, getSupportFragmentManager(), weatherList);
        mPager.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();

        initializeHeader();
    }

    @Override
    public void onCityClick(int position) {
        mDrawerLayout.closeDrawers();
        mPager.setCurrentItem(position, true);
    }

    @Override
    public synchronized void onChangeCityPosition() {
        DatabaseConnector db = new DatabaseConnector(this);
        weatherList = db.getAllCitiesWeather();
        mPagerAdapter = new ScreenSlidePagerAdapter(this, getSupportFragmentManager(), weatherList);
        mPager.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();

        initializeHeader();
    }

    /**
     * The header is detached from the ListView before its children are cleared and is re-added
     * afterwards; the rate-app footer and the menu adapter are left as they are.
     */
    private void initializeHeader() {

        drawerListview.removeHeaderView(listOfCities);
        listOfCities.removeAllViews();

        MenuManageHeader manageView = new MenuManageHeader(this);
        listOfCities.addView(manageView);
        for (int i = 0; i < weatherList.size(); i++) {
            MenuItemView menu_city = new MenuItemView(this, i);
            menu_city.setData(weatherList.get(i));
            listOfCities.addView(menu_city);
        }
        drawerListview.addHeaderView(listOfCities, null, false);
    }

    /**
     * Builds the drawer once: the city header, a rate-app footer, then the menu adapter from two
     * resource arrays. Because one header precedes the adapter, ListView position 0 is the header
     * and adapter items start at position 1.
     */
    private void setupDrawerList() {
        String[] menuItems = getResources().getStringArray(R.array.menu_items);
        TypedArray menuItemsIcons = getResources().obtainTypedArray(R.array.menu_items_icons);
        MenuListAdapter adapter = new MenuListAdapter(getApplicationContext(), R.layout.menu_list_item, menuItems, menuItemsIcons);

        MenuManageHeader manageView = new MenuManageHeader(this);
        listOfCities.addView(manageView);
        for (int i = 0; i < weatherList.size(); i++) {
            MenuItemView menu_city = new MenuItemView(this, i);
            menu_city.setData(weatherList.get(i));
            listOfCities.addView(menu_city);
        }

        MenuRateAppView rateAppView = new MenuRateAppView(this);
        // Header and footer are added as not selectable, so taps on them do not reach the item
        // click listener.
        drawerListview.addFooterView(rateAppView,null,false);


        drawerListview.addHeaderView(listOfCities, null, false);
        drawerListview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        drawerListview.invalidateViews();

    }

    /**
     * Passes the raw ListView position, which counts the one header row, unchanged to selectItem.
     */
    protected class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            selectItem(position);

        }

    }

    /**
     * Positions include the header, so case 1 is the first entry of menu_items and case 2 the
     * second; any other position does nothing.
     */
    private void selectItem(int position) {
        Intent intent = null;
        switch (position) {
            case 1:
                intent=new Intent(this,SettingsActivity.class);
                // Gives SettingsActivity a static reference to this activity before the settings
                // screen starts.
                SettingsActivity.cityPagerActivity=this;
                break;
            case 2:
                // Builds link content and shows the share dialog directly. No intent is set, so
                // the block below is skipped.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=lb.com.ali.nooreddine.ultimateweather"))
                        .setContentDescription(
                                getString(R.string.facebook_share_description))
                        .setContentTitle(getString(R.string.facebook_share_title))
                        .build();

                ShareDialog.show(this, content);
                break;
            default:
                break;
        }
        if (intent != null) {
            // Only the settings branch reaches this point. It passes the first city as a
            // Parcelable extra, so the list must not be empty.
            intent.putExtra(AddNewCity.VALUE_NAME_DIALOG, (Parcelable) weatherList.get(0));

            startActivity(intent);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            mDrawerLayout.closeDrawers();
        }
    }

    Context loaderContext;

    /**
     * Stores the caller's context and starts a task whose only work is to refresh the pager pages
     * and then hide the loading dialog.
     */
    public void notifySettingsChanged(Context context) {
        loaderContext = context;
        new UpdateCityPageView().execute();

    }

    class UpdateCityPageView extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Object doInBackground(Object[] params) {
            // The adapter must be changed on the UI thread, so the refresh is posted there instead
            // of running on the background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPagerAdapter.notifyDataSetChanged();
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread after doInBackground returns and closes the loading dialog
            // managed by Functions.
            Functions.hideloadingdialog();
            super.onPostExecute(o);
        }
    }
}
