/*
 * A drawer row that inflates menu_list_city and shows either a city name through setData or, after
 * initializeManageView, the manage-locations label with its icon hidden. A tap forwards the
 * position given at construction to the hosting activity through CityDrawerView.onCityClick.
 */
package lb.com.ali.nooreddine.ultimateweather.customViews;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.Utils.AppController;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

public class MenuItemView extends LinearLayout implements View.OnClickListener{

    TextView city_name;
    ImageView menu_icon;
    CityDrawerView callback;
    int position;

    public MenuItemView(Activity activity, int position) {
        super(activity);
        // callback stays null when the activity does not implement CityDrawerView, and onClick
        // then throws a NullPointerException.
        if(activity instanceof CityDrawerView) {
            callback = (CityDrawerView) activity;
        }
        this.position = position;
        init();
    }

    public void init(){
        inflate(AppController.getInstance().getApplicationContext(), R.layout.menu_list_city, this);
        city_name = (TextView) findViewById(R.id.city_name);
        menu_icon = (ImageView) findViewById(R.id.menu_icon);
        setOnClickListener(this);
    }

    public void initializeManageView(){
        city_name.setText(getContext().getString(R.string.manage_locations));
        menu_icon.setVisibility(GONE);
    }
    public void setData(CurrentWeatherCity data){
        city_name.setText(data.getName());
    }

    @Override
    public void onClick(View view) {
        callback.onCityClick(position);
    }

    public interface CityDrawerView {
        public void onCityClick(int position);
    }
}
