package lb.com.ali.nooreddine.ultimateweather.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.Collections;
import java.util.List;

import lb.com.ali.nooreddine.ultimateweather.CityPager;
import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.adapter.EditCityAdapter;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

/**
 * Manage locations: the saved cities, to delete (EditCityAdapter) or to reorder by dragging.
 */
public class EditCitiesActivity extends AppCompatActivity {

    /**
     * Set by MenuManageHeader before it starts this screen; it hears of deletions and new orders.
     */
    public static CityPager cityPagerActivity = null;

    List<CurrentWeatherCity> cities;
    EditCityAdapter adapter;
    RecyclerView cities_list;
    private boolean positionChanged = false;

    /**
     * Drags a city row; the title row at index 0 stays where it is.
     */
    final ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
        @Override
        public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return viewHolder.getAdapterPosition() == 0 ? 0 : super.getDragDirs(recyclerView, viewHolder);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (to == 0) {
                return false;
            }
            Collections.swap(cities, from, to);
            adapter.notifyItemMoved(from, to);
            positionChanged = true;
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Dropped: every city stores its row below the title as its position (each call
            // writes two neighbours), since deletions and additions leave gaps in the stored
            // positions; then the pager is rebuilt once, in the new order.
            if (positionChanged) {
                positionChanged = false;
                DatabaseConnector db = new DatabaseConnector(EditCitiesActivity.this);
                for (int i = 2; i < cities.size(); i++) {
                    db.updateCityPosition((int) cities.get(i - 1).getId(), i - 1, (int) cities.get(i).getId(), i);
                }
                cityPagerActivity.onChangeCityPosition();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cities);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cities = new DatabaseConnector(this).getAllCitiesWeather();
        adapter = new EditCityAdapter(this, cities, cityPagerActivity);
        cities_list = (RecyclerView) findViewById(R.id.cities_list);
        cities_list.setLayoutManager(new LinearLayoutManager(this));
        cities_list.setAdapter(adapter);
        new ItemTouchHelper(dragCallback).attachToRecyclerView(cities_list);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.fadeout);
    }
}
