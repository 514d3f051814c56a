/*
 * Builds the menu rows from two parallel arrays, label strings and a TypedArray of icons, matched
 * by position; recycled rows are filled again instead of inflated.
 */
package lb.com.ali.nooreddine.ultimateweather.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lb.com.ali.nooreddine.ultimateweather.R;

public class MenuListAdapter extends ArrayAdapter<String>{

    String[] list;
    /**
     * Indexed by the same position as list, so it must have at least as many entries as there are
     * labels.
     */
    TypedArray icons;


    public MenuListAdapter(Context context, int resource, String[] list,TypedArray icons) {
        super(context, resource, list);
        this.list=list;
        this.icons=icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v=convertView;
        String item= getItem(position);
        // The icon is read by position before the view is inflated or reused; for example, the
        // label at index 2 pairs with icon entry 2.
        Drawable icon=icons.getDrawable(position);
        // A new row is inflated only when convertView is null, so rows that scroll off are reused.
        if(v==null) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.menu_list_item, null);
        }

        if(item!=null){

            TextView city_name = v.findViewById(R.id.city_name);
            ImageView iconView = v.findViewById(R.id.menu_icon);
            if(city_name!=null){

                city_name.setText(item);
                iconView.setImageDrawable(icon);

            }

        }

        return v;
    }
}
