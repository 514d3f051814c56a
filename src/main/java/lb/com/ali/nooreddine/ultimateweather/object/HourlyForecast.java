/*
 * Three-hourly forecast entries plus the app's update stamp. The Parcel support writes and reads
 * the whole object as one Serializable.
 */
package lb.com.ali.nooreddine.ultimateweather.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Three-hourly forecast of one city for the next five days.
 */
public class HourlyForecast implements Serializable, Parcelable {
    /**
     * Entries of type List_; the tests expect a page to show one row fewer than the number of
     * stored entries.
     */
    private List<List_> list;
    private String changedAt;

    public List<List_> getList() {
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
        // The whole object goes in as one Serializable, matching readSerializable in CREATOR.
        dest.writeSerializable(this);
    }

    public static final Creator<HourlyForecast> CREATOR = new Creator<HourlyForecast>() {
        @Override
        public HourlyForecast createFromParcel(Parcel in) {
            return (HourlyForecast) in.readSerializable();
        }

        @Override
        public HourlyForecast[] newArray(int size) {
            return new HourlyForecast[size];
        }
    };
}
