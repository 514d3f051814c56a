/*
 * Holds one city's current weather, including the conditions, readings, sun times, the app's
 * update stamp and its time zone. Only changedAt and timeZoneData have setters, so every other
 * field gets its value when the object is deserialized. Parceling writes the whole object as a
 * single Serializable, so each nested type must stay Serializable, and reading it back gives a new
 * copy.
 */
package lb.com.ali.nooreddine.ultimateweather.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Current weather of one city as the weather service returns it. changedAt and timeZoneData are
 * set by the app itself. It is stored serialized, and goes into Bundles and Intents as a
 * Serializable inside the Parcel.
 */
public class CurrentWeatherCity implements Serializable, Parcelable {
    private long id;
    private String name;
    private Coord coord;
    private long dt;
    /**
     * A list of conditions, of which the pages and the tests read the first, get(0).
     */
    private List<Weather> weather;
    private Main main;
    private Wind wind;
    private Rain rain;
    private Sys sys;
    private int visibility;
    /**
     * Update stamp stored as text; the tests write an old value here to force a refresh and then
     * expect it to change.
     */
    private String changedAt;
    private TimeZoneData timeZoneData;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Coord getCoord() {
        return coord;
    }

    public long getDt() {
        return dt;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    public Rain getRain() {
        return rain;
    }

    public Sys getSys() {
        return sys;
    }

    public int getVisibility() {
        return visibility;
    }

    public String getChangedAt() {
        return changedAt;
    }

    public void setChangedAt(String changedAt) {
        this.changedAt = changedAt;
    }

    public TimeZoneData getTimeZoneData() {
        return timeZoneData;
    }

    public void setTimeZoneData(TimeZoneData timeZoneData) {
        this.timeZoneData = timeZoneData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object, nested types included, as one serialized value. CREATOR reads
        // it back with readSerializable and a cast, so both sides must stay paired.
        dest.writeSerializable(this);
    }

    public static final Creator<CurrentWeatherCity> CREATOR = new Creator<CurrentWeatherCity>() {
        @Override
        public CurrentWeatherCity createFromParcel(Parcel in) {
            return (CurrentWeatherCity) in.readSerializable();
        }

        @Override
        public CurrentWeatherCity[] newArray(int size) {
            return new CurrentWeatherCity[size];
        }
    };
}
