/*
 * Shows every stored city in a dialog list that narrows as the user types. A loader started in
 * onActivityCreated reads the cities in the background, and onLoadFinished copies them into
 * allCities and shows the rows that match the search box. Each keystroke runs filter over
 * allCities again and passes the result to the adapter's animateTo, so the full list only changes
 * when the loader delivers. The adapter starts empty and gets the activity and callback stored by
 * setDataView, so setDataView must run before the view is created.
 */
package lb.com.ali.nooreddine.ultimateweather.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.adapter.AddNewCityAdapter;
import lb.com.ali.nooreddine.ultimateweather.asynch.GetAllCitiesAsynchronously;
import lb.com.ali.nooreddine.ultimateweather.interfaces.AddRemoveCity;
import lb.com.ali.nooreddine.ultimateweather.object.City;

/**
 * Dialog listing the cities of cities_table, narrowed by a search box. A tap on a city fetches
 * and saves it through AddNewCityAdapter, which then tells the activity.
 */
public class AddNewCity extends DialogFragment implements LoaderManager.LoaderCallbacks<List<City>> {

    /**
     * Key of the current city in the dialog's arguments and in the settings intent.
     */
    public static final String VALUE_NAME_DIALOG = "currentWeatherCity";
    /**
     * One shared dialog: getInstance makes it on the first call and returns that same object
     * afterwards, so its fields carry over from one showing to the next.
     */
    private static AddNewCity instance;

    private Activity activity;
    private AddRemoveCity callback;
    private AddNewCityAdapter adapter;
    private EditText search_city;
    /**
     * Every city from the last load; it starts empty, so typing before the load ends filters down
     * to an empty list.
     */
    private List<City> allCities = new ArrayList<City>();

    public static AddNewCity getInstance() {
        if (instance == null) {
            instance = new AddNewCity();
        }
        return instance;
    }

    /**
     * The activity shows the dialog and, when it implements AddRemoveCity, hears of the new city.
     */
    public void setDataView(Activity activity) {
        this.activity = activity;
        // An activity that does not implement AddRemoveCity gives a null callback, and the adapter
        // receives that null.
        callback = activity instanceof AddRemoveCity ? (AddRemoveCity) activity : null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_city, container, false);
        RecyclerView cities_list = (RecyclerView) view.findViewById(R.id.cities_list);
        cities_list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no rows and stays blank until onLoadFinished fills it.
        adapter = new AddNewCityAdapter(activity, this, new ArrayList<City>(), callback);
        cities_list.setAdapter(adapter);

        search_city = (EditText) view.findViewById(R.id.search_city);
        search_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, using the whole current text rather than only the
                // changed part.
                adapter.animateTo(filter(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Zero is the only loader id; initLoader reuses an existing loader with this id and hands
        // its data back again if it already has some.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Keeps each city whose name contains the query, ignoring case, with both sides lowered in the
     * default locale and the list order kept; an empty query keeps every city, and "be" keeps both
     * "Beirut" and "Berlin".
     */
    private List<City> filter(String query) {
        String text = query.toLowerCase(Locale.getDefault());
        List<City> filtered = new ArrayList<City>();
        for (City city : allCities) {
            if (city.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                filtered.add(city);
            }
        }
        return filtered;
    }

    @NonNull
    @Override
    public Loader<List<City>> onCreateLoader(int id, Bundle args) {
        return new GetAllCitiesAsynchronously(getContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<City>> loader, List<City> data) {
        // A copy: the loader empties the lists it hands out once they are replaced or reset.
        allCities = new ArrayList<City>(data);
        // Applies the text already typed, so a search entered while loading is honoured once the
        // data arrives.
        adapter.animateTo(filter(search_city.getText().toString()));
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<City>> loader) {
        // Drops the loader's cities; rows already handed to the adapter are not cleared here.
        allCities = new ArrayList<City>();
    }
}
