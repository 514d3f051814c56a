/*
 * Fills the city picker grid from a list of CitiesItem entries, showing each city's name and
 * image, and forwards taps to SelectCityActivity.onCitySelected.
 */
package lb.com.ali.nooreddine.ultimateweather.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.SelectCityActivity;
import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.object.CitiesItem;

public class GridViewAdapter extends BaseAdapter {

    SelectCityActivity activity;
    List<CitiesItem> citiesItems;


    public GridViewAdapter(SelectCityActivity activity,List<CitiesItem> citiesItems) {
        this.activity=activity;
        this.citiesItems=citiesItems;
    }


    /**
     * The grid always has nine cells whatever the list size, so citiesItems needs at least nine
     * entries; otherwise getView throws IndexOutOfBoundsException for the missing cells.
     */
    @Override
    public int getCount() { return 9;

    }

    /**
     * Returns null, so the data cannot be reached through getItem; getView reads citiesItems
     * directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v=convertView;
        final CitiesItem citiesItem=citiesItems.get(position);

        // A new cell is inflated only when the grid hands back no recycled view; otherwise the old
        // cell is filled again.
        if(v==null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            v = inflater.inflate(R.layout.select_city_item, null);
        }

        if(citiesItem!=null){

            TextView city_name = v.findViewById(R.id.select_city_name);
            Bitmap image;
            ImageView imageView= v.findViewById(R.id.select_city_image);
            city_name.setText(citiesItem.getName());
            if(city_name!=null){

                // The image is looked up by the city's name.
                image=Functions.getCityImage(citiesItems.get(position).getName());
                imageView.setImageBitmap(image);
                Handler h=new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                },100);



            }


        }

        // The listener is set on every call and replaces the one on a recycled cell, so a tap
        // reports the item the cell now shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.onCitySelected(citiesItem);
            }
        });

        return v;
    }
}
