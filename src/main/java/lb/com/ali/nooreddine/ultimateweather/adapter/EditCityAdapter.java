/*
 * Shows the saved cities for editing under a title row and lets the user delete any city except
 * the first, after a confirmation. The constructor inserts a blank CurrentWeatherCity at index 0
 * of the given list, so list indexes equal adapter positions and position 0 renders as the header.
 * A confirmed delete removes the city from the database and from the list, animates the removal
 * and notifies the AddRemoveCity callback.
 */
package lb.com.ali.nooreddine.ultimateweather.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.interfaces.AddRemoveCity;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

public class EditCityAdapter extends RecyclerView.Adapter<EditCityAdapter.ViewHolder>  {

    private Activity activity;
    private List<CurrentWeatherCity> cities;
    public static String city_name;
    private final TypedValue mTypedValue = new TypedValue();
    /**
     * Resource id of the theme's selectable background, applied to city rows but not to the
     * header.
     */
    private int mBackground;
    private AddRemoveCity iCallback;

    /**
     * View types: the row at position 0 uses HEADER, and every other row uses ITEM.
     */
    private static final int HEADER = 0;
    private static final int ITEM = 1;

    public EditCityAdapter(Activity activity, List<CurrentWeatherCity> cities,AddRemoveCity iCallback) {

        this.activity = activity;
        this.iCallback=iCallback;

        activity.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;

        // This changes the caller's list. Afterwards index 0 holds a placeholder and real cities
        // start at 1, so getItemCount includes the header.
        cities.add(0,new CurrentWeatherCity());

        this.cities = cities;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView cityName;
        public TextView title;
        public ImageView cityImageView;
        public LinearLayout container;
        public ImageView delete_action;

        /**
         * Only the views of the given type are looked up and the rest stay null, so a header
         * holder has no city views and an item holder has no title.
         */
        public ViewHolder(View view,int viewType) {
            super(view);
            mView = view;

            switch (viewType) {

                case HEADER:
                    title = view.findViewById(R.id.title);
                    break;
                case ITEM:
                    cityImageView = view.findViewById(R.id.city_profile);
                    cityName = view.findViewById(R.id.city_name);
                    container=view.findViewById(R.id.container);
                    delete_action=view.findViewById(R.id.delete_action);
                    break;
            }

        }

        @Override
        public String toString() {
            return super.toString() + " '" + cityName.getText();
        }
    }


    private boolean isPositionHeader(int position)
    {
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 is HEADER, so the placeholder at index 0 of the list is never bound as a
        // city.
        return isPositionHeader(position) ? HEADER : ITEM;

    }


    @NonNull
    @Override
    public EditCityAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Stays null only for a view type other than HEADER or ITEM, and getItemViewType returns
        // neither.
        EditCityAdapter.ViewHolder holder = null;

        View view;
        switch(viewType)
        {
            case HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_title, parent, false);
                holder=new EditCityAdapter.ViewHolder(view,HEADER);
                break;

            case ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.edit_city_item, parent, false);
                view.setBackgroundResource(mBackground);
                holder=new EditCityAdapter.ViewHolder(view,ITEM);
                break;
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull final EditCityAdapter.ViewHolder holder, final int position) {
        if(position > 0) { // Position 0 is the header row.
            final CurrentWeatherCity city = cities.get(position);
            holder.cityName.setText(city.getName());

            // The flag is set only when the city has a country code in its sys data.
            if(city != null && city.getSys() != null && city.getSys().getCountry() != null){
                Bitmap flag = Functions.getCountryImage(city.getSys().getCountry());
                holder.cityImageView.setImageBitmap(flag);
            }

            // Example: with the header at 0 and cities at 1 to 3, rows 2 and 3 show the delete
            // action, and row 1, the first city, keeps it hidden.
            if (position > 1) {
                // A recycled holder may have shown the first city, which hides the action.
                holder.delete_action.setVisibility(View.VISIBLE);
                holder.delete_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Use the current position, earlier removals shift the items
                        int currentPosition = holder.getAdapterPosition();
                        if (currentPosition != RecyclerView.NO_POSITION) {
                            // The name goes into the message, the id selects the database row, and
                            // the position selects the list entry to remove.
                            confirmDeleteDialog(city.getName(), (int) city.getId(), currentPosition);
                        }

                    }
                });
            } else {
               holder.delete_action.setVisibility(View.GONE);

            }

        }
        else{

            holder.title.setText(activity.getString(R.string.saved_locations));

        }



    }

    @Override
    public int getItemCount() {
        return cities.size();
    }



    /**
     * Builds and shows a confirm/cancel dialog; nothing changes until the positive button is
     * pressed. The position must be the city's current adapter position, because it indexes the
     * list directly.
     */
    private void confirmDeleteDialog(String cityName, final int id, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.dialog_confirmation_title));

        builder.setMessage(activity.getResources().getString(R.string.dialog_delete_text, cityName));

        // Confirm deletes the city from the database and the list
        builder.setPositiveButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatabaseConnector db = new DatabaseConnector(activity);
                // The database row is deleted first, then the same entry leaves the list, so the
                // callback runs after both are gone.
                db.deleteCity(id);
                cities.remove(position);
                // notifyItemRemoved animates the row out and shifts the rows below it up. This is
                // why the click handler reads the holder's position when it is pressed.
                notifyItemRemoved(position);
                iCallback.onRemoveCity();

            }
        });

        // Set the cancel button - only dismisses the dialog
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Display the dialog
        builder.show();
    }


}
