package lb.com.ali.nooreddine.ultimateweather.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import lb.com.ali.nooreddine.ultimateweather.CityPager;
import lb.com.ali.nooreddine.ultimateweather.Host;
import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.SelectCityActivity;
import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddNewCityTest {
    private DatabaseConnector db;

    @Before
    public void setUp() throws Exception {
        Host.startWeatherServer();
        Functions.readCitiesFromAssets(Host.app());
        db = new DatabaseConnector(Host.app());
    }

    /**
     * The dialog is one instance for the whole app; one left open would not show again.
     */
    @After
    public void tearDown() {
        // dismissAllowingStateLoss only queues the removal; idling the main looper carries it out
        // before the next test starts.
        if (AddNewCity.getInstance().isAdded()) {
            AddNewCity.getInstance().dismissAllowingStateLoss();
            Host.idle();
        }
    }

    /**
     * The dialog's list once the loader has delivered the stored cities.
     */
    private RecyclerView citiesList(AddNewCity dialog, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) dialog.getView().findViewById(R.id.cities_list);
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The loader's rows arrive through the main looper, so the count is polled rather
                // than read once. A count that never arrives fails after 15 seconds.
                return list.getAdapter().getItemCount() == count;
            }
        });
        return list;
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds and binds a holder directly instead of laying the list out, so any position can
        // be read or clicked. The raw adapter type is what the unchecked suppression covers.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private CityPager pagerWithBeirut() throws Exception {
        // One city is saved through the app's fetch chain before the pager is built, so page 0 and
        // its toolbar exist. The test stops here unless the chain reaches onSuccess.
        assertTrue(Host.saveCity(276781));
        CityPager pager = Robolectric.buildActivity(CityPager.class).setup().get();
        Toolbar toolbar = (Toolbar) Host.page(pager, 0).findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.add, 0);
        // Runs the looper so the dialog opened by the menu action is added before citiesList reads
        // its view.
        Host.idle();
        return pager;
    }

    @Test
    public void addMenuListsFiltersAndAddsACity() throws Exception {
        final CityPager pager = pagerWithBeirut();
        RecyclerView list = citiesList(AddNewCity.getInstance(), 41);
        EditText search = (EditText) AddNewCity.getInstance().getView().findViewById(R.id.search_city);
        // The filter is checked right after setText without running the looper. "lon" leaves one
        // row, London, and an empty query brings back all 41.
        search.setText("lon");
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder london = row(list, 0);
        assertEquals("London", ((TextView) london.itemView.findViewById(R.id.city_name)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) london.itemView.findViewById(R.id.city_profile)).getDrawable()).getBitmap());
        search.setText("");
        assertEquals(41, list.getAdapter().getItemCount());
        // Narrows the list again so row 0 is London when it is clicked.
        search.setText("Lon");

        row(list, 0).itemView.performClick();
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AddNewCity.getInstance().isAdded();
            }
        });
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
        // The added city becomes the second page, and the pager moves to it.
        assertEquals(2, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals("London", Host.text(Host.page(pager, 1), R.id.city_name));
    }

    @Test
    public void failedFetchShowsToastAndSavesNothing() throws Exception {
        pagerWithBeirut();
        RecyclerView list = citiesList(AddNewCity.getInstance(), 41);

        // No network, then an HTTP error at each step of the fetch.
        for (String step : new String[]{null, "/weather", "/timezone/json", "/forecast/daily", "/forecast"}) {
            // Cleared each round so the wait below sees this round's toast rather than the last
            // one's.
            ShadowToast.reset();
            if (step == null) {
                Host.stopWeatherServer();
            } else {
                // Each round starts a new proxy and points the endpoints at it. Suffixes match
                // only the end of the path, so "/forecast" fails …/forecast but lets
                // …/forecast/daily through.
                Host.failRequests(step);
            }
            // Every round clicks row 5. No round may save anything, so the city saved by
            // pagerWithBeirut stays the only weather and forecast row, and the dialog stays open.
            row(list, 5).itemView.performClick();
            Host.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
            // The step is the assertion message, so a failure names its round; the no-network
            // round reads as null.
            assertEquals(step, Host.app().getString(R.string.internet_connection_error), ShadowToast.getTextOfLatestToast());
            assertEquals(step, 1, db.getAllCitiesWeather().size());
            assertEquals(step, 1, db.getCitiesForecastCount());
            assertTrue(step, AddNewCity.getInstance().isAdded());
        }
    }

    @Test
    public void selectScreenButtonAddsTheFirstCityAndOpensThePager() throws Exception {
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        ((FloatingActionButton) select.findViewById(R.id.fab)).performClick();
        Host.idle();
        // After the looper runs, the button's dialog is found under the "AddDialog" tag, and
        // citiesList waits on that instance.
        AddNewCity dialog = (AddNewCity) select.getSupportFragmentManager().findFragmentByTag("AddDialog");
        RecyclerView list = citiesList(dialog, 41);
        ((EditText) dialog.getView().findViewById(R.id.search_city)).setText("los");
        row(list, 0).itemView.performClick();
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the saved weather row. The idle after it runs what the save left on
                // the main looper before the screen is checked.
                return db.getAllCitiesWeather().size() == 1;
            }
        });
        Host.idle();
        assertTrue(select.isFinishing());
        CityPager pager = (CityPager) Host.follow(select);
        assertEquals("Los Angeles", Host.text(Host.page(pager, 0), R.id.city_name));
        assertFalse(AddNewCity.getInstance().isAdded());
    }
}
