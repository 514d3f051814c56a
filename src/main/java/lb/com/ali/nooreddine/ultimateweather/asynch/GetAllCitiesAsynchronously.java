package lb.com.ali.nooreddine.ultimateweather.asynch;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.object.City;

/**
 * Loader that reads all saved cities from the database off the main thread and caches the last
 * list it delivered.
 */
public class GetAllCitiesAsynchronously extends AsyncTaskLoader<List<City>> {

    private List<City> cities;

    public GetAllCitiesAsynchronously(Context context){
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // A cached non-empty list is handed back without querying again; a null or empty cache
        // forces a fresh load.
        if(cities != null && cities.size() > 0){
            deliverResult(cities);
        }else{
            forceLoad();
        }
    }

    @Override
    public List<City> loadInBackground() {

        // Runs on a worker thread, with a new connector for each load.
        // The cache is set on the main thread, by deliverResult.
        DatabaseConnector db = new DatabaseConnector(getContext());
        return db.getAllCities();
    }

    @Override
    public void deliverResult(List<City> data) {
        // After a reset the result is not passed on to the client.
        if(isReset()){
            emptyCityList(cities);
        }else{
            List<City> oldCitiesList = cities;

            cities = data;

            // A loader that is stopped keeps the data but does not deliver it until it is started
            // again.
            if(isStarted()){
                super.deliverResult(cities);
            }

            // The old list is emptied only when a different, non-empty instance has replaced it.
            if(oldCitiesList != null && oldCitiesList != cities && oldCitiesList.size() > 0){
                emptyCityList(oldCitiesList);
            }
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }
    @Override
    public void onCanceled(List<City> data) {
        // Only the cancelled load's own list; the cached one may be in use.
        if(data != null && data.size() > 0){
            emptyCityList(data);
        }
    }
    @Override
    protected void onReset() {
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();
        if(cities != null && cities.size() > 0){
            emptyCityList(cities);
        }
        // Clearing the cache makes the next onStartLoading force a new load.
        cities = null;
    }


    private void emptyCityList(List<City> cities){
        if(cities != null && cities.size() > 0){
            // From the end, so each removal leaves the indexes still to visit in place.
            for (int i = cities.size() - 1; i >= 0; i--){
                cities.remove(i);
            }
        }
    }

}
