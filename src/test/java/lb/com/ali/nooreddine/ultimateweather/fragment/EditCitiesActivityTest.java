/*
 * Drives the manage-locations screen under Robolectric and checks that its list, the pager's pages
 * and the database stay in the same order after deletes and drags. setUp saves three cities before
 * it builds CityPager, so the pager and its drawer start with all of them. It then opens the edit
 * screen through the drawer and keeps that screen and its RecyclerView in fields. Rows are
 * addressed by adapter position: position 0 is the saved-locations header, and cities start at 1.
 */
package lb.com.ali.nooreddine.ultimateweather.fragment;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import lb.com.ali.nooreddine.ultimateweather.CityPager;
import lb.com.ali.nooreddine.ultimateweather.Host;
import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.adapter.EditCityAdapter;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditCitiesActivityTest {
    private CityPager pager;
    private EditCitiesActivity edit;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.startWeatherServer();
        // Each save must succeed, and the save order is the order the rows and pages show: Beirut,
        // London, Paris.
        assertTrue(Host.saveCity(276781));
        assertTrue(Host.saveCity(2643743));
        assertTrue(Host.saveCity(2988507));
        pager = Robolectric.buildActivity(CityPager.class).setup().get();
        openManageLocations();
    }

    /**
     * From the drawer's "manage locations" header, as the user does.
     */
    private void openManageLocations() {
        ListView drawer = (ListView) pager.findViewById(R.id.nav_view);
        ((LinearLayout) drawer.getAdapter().getView(0, null, drawer)).getChildAt(0).performClick();
        edit = (EditCitiesActivity) Host.follow(pager);
        list = (RecyclerView) edit.findViewById(R.id.cities_list);
    }

    private RecyclerView.ViewHolder holder(int position) {
        Host.idle();
        // Host.idle runs first because findViewHolderForAdapterPosition returns null for a
        // position that has not been laid out yet.
        return list.findViewHolderForAdapterPosition(position);
    }

    private View row(int position) {
        return holder(position).itemView;
    }

    private List<String> stored() {
        List<String> names = new ArrayList<String>();
        // Names come in the order getAllCitiesWeather returns them, so the tests can compare that
        // order with the screen's.
        for (CurrentWeatherCity city : new DatabaseConnector(Host.app()).getAllCitiesWeather()) {
            names.add(city.getName());
        }
        return names;
    }

    private List<String> pages() {
        List<String> names = new ArrayList<String>();
        // The count comes from the pager's own adapter and not from the edit list, so the pages
        // are checked on their own.
        int count = ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            names.add(Host.text(Host.page(pager, i), R.id.city_name));
        }
        return names;
    }

    private void delete(int position, int button) {
        row(position).findViewById(R.id.delete_action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Host.idle();
    }

    /**
     * Drags the row at from onto the row at to, then drops it.
     */
    private void drag(int from, int to) {
        RecyclerView.ViewHolder moved = holder(from);
        // Calls the activity's drag callback as ItemTouchHelper would: onMove reports the dragged
        // row passing over the target, and clearView reports the drop. moved is fetched before
        // onMove, so the drop is reported for the row that was dragged.
        edit.dragCallback.onMove(list, moved, holder(to));
        edit.dragCallback.clearView(list, moved);
        Host.idle();
    }

    @Test
    public void listsSavedCitiesAndDeletesAfterConfirmation() {
        // Three saved cities plus the header row give four items.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(edit.getString(R.string.saved_locations), ((TextView) row(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Beirut", ((TextView) row(1).findViewById(R.id.city_name)).getText().toString());
        // Only the first city hides its delete action; the rows after it show theirs.
        assertEquals(View.GONE, row(1).findViewById(R.id.delete_action).getVisibility());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.delete_action).getVisibility());

        // Cancelling leaves the list at 4 rows and the database at 3 cities.
        delete(2, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(3, stored().size());

        // Confirming on row 2 removes London, the second saved city, from the list, the database
        // and the pager.
        delete(2, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("[Beirut, Paris]", stored().toString());
        assertEquals("[Beirut, Paris]", pages().toString());

        // The first city's row, recycled to show a later city, offers the delete action again.
        EditCityAdapter.ViewHolder first = (EditCityAdapter.ViewHolder) holder(1);
        ((EditCityAdapter) list.getAdapter()).bindViewHolder(first, 2);
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.delete_action).getVisibility());
    }

    @Test
    public void draggedOrderHoldsInListPagerAndDatabase() throws Exception {
        // Deletions and additions first, so the stored positions have gaps: Tokyo is stored at 4
        // and stays there, Sydney and Seoul come after it.
        assertTrue(Host.saveCity(1850147));
        // This list was built before the new save, so row 3 is Paris and row 2 is London. Deleting
        // the higher row first means the second delete still finds London at row 2.
        delete(3, DialogInterface.BUTTON_POSITIVE);
        delete(2, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.saveCity(2147714));
        assertTrue(Host.saveCity(1835848));
        // A new pager and a new edit screen pick up the two later cities; the rows are now the
        // header, Beirut, Tokyo, Sydney and Seoul.
        pager = Robolectric.buildActivity(CityPager.class).setup().get();
        openManageLocations();

        // Seoul moves from row 4 onto Sydney at row 3, so the two swap.
        drag(4, 3);
        assertEquals("Seoul", ((TextView) row(3).findViewById(R.id.city_name)).getText().toString());
        assertEquals("[Beirut, Tokyo, Seoul, Sydney]", pages().toString());
        assertEquals("[Beirut, Tokyo, Seoul, Sydney]", stored().toString());
    }
}
