/*
 * Daily forecast of one city plus the app's update stamp. It passes through Parcels as a single
 * Serializable, in the same way as the current weather.
 */
package lb.com.ali.nooreddine.ultimateweather.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Daily forecast of one city, one entry a day.
 */
public class ForecastWeatherCity implements Serializable, Parcelable {
    /**
     * Each element is one day; the tests expect sixteen stored days after a refresh while a page
     * shows ten rows.
     */
    private List<list> list;
    private String changedAt;

    public List<list> getList() {
        return list;
    }

    public String getChangedAt() {
        return changedAt;
    }

    public void setChangedAt(String changedAt) {
        this.changedAt = changedAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the whole object, and createFromParcel must read it back as that single
        // Serializable.
        dest.writeSerializable(this);
    }

    public static final Creator<ForecastWeatherCity> CREATOR = new Creator<ForecastWeatherCity>() {
        @Override
        public ForecastWeatherCity createFromParcel(Parcel in) {
            return (ForecastWeatherCity) in.readSerializable();
        }

        @Override
        public ForecastWeatherCity[] newArray(int size) {
            return new ForecastWeatherCity[size];
        }
    };
}
