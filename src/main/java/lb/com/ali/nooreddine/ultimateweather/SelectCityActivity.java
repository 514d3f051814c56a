/*
 * Lets the user pick a city from a staggered grid, built from two parallel string-array resources.
 * Selecting a city starts a WeatherApiCall with this activity as both its selection and result
 * callback. Success, or a city added through the floating button's AddNewCity dialog, opens
 * CityPager and finishes this screen. A failed call only shows a connection-error toast.
 */
package lb.com.ali.nooreddine.ultimateweather;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lb.com.ali.nooreddine.ultimateweather.adapter.GridViewAdapter;
import lb.com.ali.nooreddine.ultimateweather.customViews.origamilabs.StaggeredGridView;
import lb.com.ali.nooreddine.ultimateweather.fragment.AddNewCity;
import lb.com.ali.nooreddine.ultimateweather.interfaces.ActionCallback;
import lb.com.ali.nooreddine.ultimateweather.interfaces.AddRemoveCity;
import lb.com.ali.nooreddine.ultimateweather.interfaces.SelectCityCallback;
import lb.com.ali.nooreddine.ultimateweather.intorductionmvp.WeatherApiCall;
import lb.com.ali.nooreddine.ultimateweather.object.CitiesItem;

public class SelectCityActivity extends AppCompatActivity implements ActionCallback, SelectCityCallback, AddRemoveCity {

    /**
     * Creates a fresh AddNewCity dialog on each tap and passes this activity to it through
     * setDataView.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            AddNewCity dialog =new AddNewCity();
            dialog.setDataView(SelectCityActivity.this);
            dialog.show(ft, "AddDialog");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(listener);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        StaggeredGridView citiesGridView = (StaggeredGridView) findViewById(R.id.gridview);
        citiesGridView.setAdapter(new GridViewAdapter(SelectCityActivity.this, getCitiesInfo()));

    }

    @Override
    public void onSuccess() {
        // finish() removes this screen, so pressing Back in CityPager does not return to city
        // selection.
        Intent intent=new Intent(this,CityPager.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void grantLocationPermission() {

    }

    @Override
    public void onDeviceLocationSettingsNotEnabled() {

    }

    @Override
    public void onFail() {
        Toast.makeText(this,getString(R.string.internet_connection_error),Toast.LENGTH_LONG).show();
    }

    /**
     * Pairs entries by index, name i with id i. The id array needs at least as many entries as the
     * name array or the loop throws; any extra ids are ignored.
     */
    private List<CitiesItem> getCitiesInfo() {
        List<CitiesItem> data = new ArrayList<>();

        Resources res = getResources();
        String[] cityName = res.getStringArray(R.array.select_city_name);
        String[] cityCode = res.getStringArray(R.array.select_city_id);

        for (int i = 0; i < cityName.length; i++) {
            data.add(new CitiesItem(cityCode[i], cityName[i]));
        }

        return data;
    }



    @Override
    public void onCitySelected(CitiesItem citiesItem) {
        // The city code must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise.
        WeatherApiCall api = new WeatherApiCall(Integer.parseInt(citiesItem.getCode()),true,this, this);
        api.startAction();
    }

    @Override
    public void onAddNewCity() {
        Intent intent=new Intent(this,CityPager.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRemoveCity() {

    }
}
