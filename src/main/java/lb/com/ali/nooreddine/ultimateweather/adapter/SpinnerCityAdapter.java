/*
 * Adapts the saved cities for a spinner. Both the closed view and each drop-down row reuse
 * ArrayAdapter's views for the given layout and only replace their text with the city name and
 * country.
 */
package lb.com.ali.nooreddine.ultimateweather.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

/**
 * Saved cities of the widget's configure screen, each shown as "name - country".
 */
public class SpinnerCityAdapter extends ArrayAdapter<CurrentWeatherCity> {

    public SpinnerCityAdapter(Context context, int resource, List<CurrentWeatherCity> cities) {
        super(context, resource, cities);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setCityText(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setCityText(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Casts to TextView, so the layout passed to the constructor must have a TextView as its root.
     */
    private View setCityText(View view, int position) {
        CurrentWeatherCity city = getItem(position);
        ((TextView) view).setText(city.getName() + " - " + city.getSys().getCountry());
        return view;
    }
}
