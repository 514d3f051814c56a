/*
 * Stores the weather app's local data in a SQLite database through Android's SQLiteOpenHelper: a
 * list of cities with coordinates and, for each city id, a serialized current-weather object,
 * hourly forecast and daily forecast. Weather objects are turned into byte arrays by Serializer
 * and kept as BLOBs next to a last-update string from Functions.getCurrentDateTime; reads
 * deserialize them and, in most getters, copy that string back through setChangedAt. Each insert
 * method first looks for an existing row for the city and hands off to the matching update method
 * when one is found, otherwise it inserts. The current-weather table also keeps a position column
 * that fixes display order and that updateCityPosition rewrites. Every write runs inside a
 * transaction whose endTransaction call sits in a finally block.
 */
package lb.com.ali.nooreddine.ultimateweather.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.Utils.Serializer;
import lb.com.ali.nooreddine.ultimateweather.object.City;
import lb.com.ali.nooreddine.ultimateweather.object.Coord;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;
import lb.com.ali.nooreddine.ultimateweather.object.ForecastWeatherCity;
import lb.com.ali.nooreddine.ultimateweather.object.HourlyForecast;

public class DatabaseConnector extends SQLiteOpenHelper {

    /**
     * Name of the database file that SQLiteOpenHelper opens, or creates on first use, in the app's
     * private database directory.
     */
    private static final String DATABASE_NAME = "weather";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * is opened; here that only reruns onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    // TABLE Weather table Name
    private static final String CITIES_WEATHER_TABLE = "city_weather_list";
    /**
     * Auto-increment row id of the current-weather table. It is the first column, which
     * getAllCitiesWeatherLocalID reads by index and insert uses to derive a new position.
     */
    private static final String TABLE_CITY_ID = "Weather_table_id";
    /**
     * Primary key of the daily forecast table and holds the city id, so that table has at most one
     * forecast row per city.
     */
    private static final String COL_FORECAST_ID = "Weather_forecast_List_Name";
    private static final String COL_FORECAST_LASTUPDATE = "Weather_forecast_changet_at";
    private static final String COL_FORECAST_VALUE = "Weather_forecast_List_Value";
    /**
     * Primary key of the hourly forecast table and holds the city id, so there is at most one
     * hourly row per city.
     */
    private static final String COL_FORECAST_HOURLY_ID = "Weather_forecast_hourly_List_Name";
    private static final String COL_FORECAST_HOURLY_LASTUPDATE = "Weather_forecast_hourly_changet_at";
    private static final String COL_FORECAST_HOURLY_VALUE = "Weather_forecast_hourly_List_Value";
    /**
     * Holds the city id in the current-weather table. Unlike the forecast ids this column is not a
     * key, so one row per city depends on insert looking the city up before inserting.
     */
    private static final String COL_CITY_ID = "Weather_Profile_List_Name";
    /**
     * Display order of stored cities; getAllCitiesWeather sorts by it and updateCityPosition
     * rewrites it for two rows at once.
     */
    private static final String COL_CITY_POSITION = "Weather_Profile_List_Position";
    /**
     * The column defaults to CURRENT_TIMESTAMP, but insert and updateCity always put
     * Functions.getCurrentDateTime() into it, so the default only fills rows written without this
     * key.
     */
    private static final String COL_CITY_LASTUPDATE = "Weather_Profile_changet_at";
    private static final String COL_CITY_VALUE = "Weather_Profile_List_Value";

    // Weather Forecast table name
    private static final String FORECAST_TABLE = "city_forecast_list";
    /**
     * Laid out like the daily forecast table: city id as key, last-update text, serialized value.
     */
    private static final String FORECAST_HOURLY_TABLE = "city_forecast_hourly_list";

    // Cities table name
    private static final String CITIES_TABLE_NAME = "cities_table";
    /**
     * Primary key of the cities table. For a repeated id SQLiteDatabase.insert returns -1 rather
     * than throwing, so insertCity skips that city and goes on.
     */
    private static final String CITIES_ID = "city_id";
    private static final String CITIES_NAME = "cities_name";
    private static final String CITIES_COUNTRY = "cities_country";
    private static final String CITIES_COORD_LAT = "cities_coord_lat";
    private static final String CITIES_COORD_LON = "cities_coord_lon";


    /**
     * A null cursor factory makes queries return the default SQLite cursors; the database file is
     * only opened on the first getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseConnector(Context context) {
        super(context, DATABASE_NAME,
                null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        //Weather table
        String CREATE_WEATHER_TABLE = "create table IF NOT EXISTS " + CITIES_WEATHER_TABLE + " ("
                + TABLE_CITY_ID + " INTEGER primary key AUTOINCREMENT," +
                COL_CITY_ID + " INTEGER," +
                COL_CITY_LASTUPDATE + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                COL_CITY_POSITION + " INTEGER," +
                COL_CITY_VALUE + " BLOB" + ");";
        // Column order here fixes the indexes getAllCitiesWeather reads: 0 row id, 1 city id, 2
        // last update, 3 position, 4 serialized weather.
        db.execSQL(CREATE_WEATHER_TABLE);

        //Forecast hourly table
        String CREATE_FORECAST_HOURLY_TABLE = "create table IF NOT EXISTS " + FORECAST_HOURLY_TABLE + " ("
                + COL_FORECAST_HOURLY_ID + " INTEGER primary key," +
                COL_FORECAST_HOURLY_LASTUPDATE + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                COL_FORECAST_HOURLY_VALUE + " BLOB" + ");";
        // With three columns, index 1 is the last-update text and index 2 the BLOB that
        // getAllCitiesForecastHourly reads.
        db.execSQL(CREATE_FORECAST_HOURLY_TABLE);

        String CREATE_FORECAST_TABLE = "create table IF NOT EXISTS " + FORECAST_TABLE + " ("
                + COL_FORECAST_ID + " INTEGER primary key," +
                COL_FORECAST_LASTUPDATE + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                COL_FORECAST_VALUE + " BLOB" + ");";
        // Same three-column layout as the hourly table, so getAllCitiesForecast reads the BLOB at
        // index 2.
        db.execSQL(CREATE_FORECAST_TABLE);

        //Cities table
        String CREATE_CITIES_TABLE = "create table IF NOT EXISTS " + CITIES_TABLE_NAME + " ("
                + CITIES_ID + " INTEGER primary key, " +
                CITIES_NAME + " TEXT, " +
                CITIES_COUNTRY + " TEXT, " +
                CITIES_COORD_LAT + " REAL, " +
                CITIES_COORD_LON + " REAL);";
        // Column order 0 id, 1 name, 2 country, 3 latitude, 4 longitude is what getCity and
        // getAllCities read by index. Every statement uses IF NOT EXISTS, so running this method
        // on a database that already has the tables changes nothing.
        db.execSQL(CREATE_CITIES_TABLE);
    }



    /**
     * Rerunning onCreate only adds tables that are missing; because each CREATE uses IF NOT
     * EXISTS, existing tables keep their rows and their current columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Create tables again
        onCreate(db);
    }

    public void insertCity(List<City> cities) {
        //Write cities in database

        // Open database connection for writing
        SQLiteDatabase db = this.getWritableDatabase();

        // Prepare Contentvalues that populate with data
        ContentValues values = new ContentValues();
        // All cities go in one transaction. An exception mid-loop, for example a city whose
        // getCoord() returns null, ends it without setTransactionSuccessful, and none of the batch
        // is kept. An empty list commits nothing.
        db.beginTransaction();
        try {

            for (City city : cities) {

                // One ContentValues object is reused. Each pass overwrites all five keys, so no
                // value from the previous city carries over into the next row.
                values.put(CITIES_ID, city.getId());
                values.put(CITIES_NAME, city.getName());
                values.put(CITIES_COUNTRY, city.getCountry());
                values.put(CITIES_COORD_LAT, city.getCoord().getLat());
                values.put(CITIES_COORD_LON, city.getCoord().getLon());

                // Insert database
                db.insert(CITIES_TABLE_NAME, null, values);

            }
            // Reached even when some inserts returned -1 for duplicate ids, so every row that did
            // insert is committed.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Close databse connection
        db.close();

    }

    /**
     * Looks up one city by primary key, with the id bound as a selection argument, and builds City
     * and Coord from the projected columns 0 to 4.
     */
    public City getCity(long id) {
        //Read City by id

        // Open database connection for reading

        SQLiteDatabase db = this.getReadableDatabase();
        // Build query
        Cursor cursor = db.query(CITIES_TABLE_NAME, new String[]{CITIES_ID,
                        CITIES_NAME, CITIES_COUNTRY, CITIES_COORD_LAT, CITIES_COORD_LON}, CITIES_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        // Since CITIES_ID is the primary key, at most one row matches, and moveToFirst puts the
        // cursor on it.
        if (cursor != null)
            cursor.moveToFirst();

        // Populate cities model
        City city = new City();

        city.setId(cursor.getInt(0));
        city.setName(cursor.getString(1));
        city.setCountry(cursor.getString(2));

        Coord coord = new Coord();

        coord.setLat(cursor.getDouble(3));
        coord.setLon(cursor.getDouble(4));

        city.setCoord(coord);
        cursor.close();

        // return city
        return city;
    }


    /**
     * Reads every row of the cities table into new City objects, in whatever order SQLite returns
     * because the query has no ORDER BY; an empty table gives an empty list. The synchronized lock
     * guards only this method, not the other readers and writers of the helper.
     */
    public synchronized List<City> getAllCities() {
        //Read All cities

        List<City> cities = new ArrayList<City>();
        String selectQuery = "SELECT  * FROM " + CITIES_TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            // SELECT * depends on the column order set in onCreate for the indexes 0 to 4 read
            // below.
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    City city = new City();

                    city.setId(cursor.getInt(0));
                    city.setName(cursor.getString(1));
                    city.setCountry(cursor.getString(2));

                    Coord coord = new Coord();

                    coord.setLat(cursor.getDouble(3));
                    coord.setLon(cursor.getDouble(4));

                    city.setCoord(coord);

                    // Adding city to list
                    cities.add(city);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // return city list
        return cities;
    }


    /**
     * Stores or replaces the current weather for a city. Serialized bytes, timestamp and a
     * candidate position are prepared first. If exactly one row already has this city id,
     * updateCity rewrites its value and timestamp and keeps its old position. Any other count,
     * zero included, inserts a new row with the prepared values.
     */
    public void insert(long cityID, CurrentWeatherCity currentCity) {
        //Writing City to database
        String currentDateTimeString = Functions.getCurrentDateTime();

        // Open database connection for writing
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Prepare contentvalues that populate with data
        byte[] weatherData = Serializer.serializeObject(currentCity);
        values.put(COL_CITY_ID, cityID);
        values.put(COL_CITY_LASTUPDATE, currentDateTimeString);
        values.put(COL_CITY_VALUE, weatherData);
        // Computed before the existence check, so it also runs when the row is then updated;
        // updateCity builds its own values and ignores this position.
        int[] citiesWeatherID = getAllCitiesWeatherLocalID();
        //region get  position
        int position = 1;
        // The new position is one past the highest row id, not the highest position. With rows
        // whose ids are 1, 2 and 5, the array ends in 5 and the new row gets position 6; with an
        // empty table it gets 1. Positions rewritten by updateCityPosition do not change this
        // result.
        if (citiesWeatherID.length > 0) {
            //last position
            position = citiesWeatherID[citiesWeatherID.length - 1] + 1;
        }
        //end region

        values.put(COL_CITY_POSITION, position);

        // check if data  exists in database
        String selectQuery = "select * from " + CITIES_WEATHER_TABLE
                + " where " + COL_CITY_ID + " = " + String.valueOf(cityID);

        // getCount makes SQLite run this query and count the rows that carry the city id.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // The update branch calls updateCity, which opens its own transaction on the same
        // connection.
        if (cursor.getCount() == 1) {
            //if row exist ,update the row.

            updateCity(cityID, currentCity);
        } else {

            //if row not exist, insert new row
            db.beginTransaction();
            try {
                // Insert Row
                db.insert(CITIES_WEATHER_TABLE, null, values);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        cursor.close();
        // Close database connection
        db.close();
    }


    /**
     * Returns the TABLE_CITY_ID of every current-weather row, ascending because of the ORDER BY,
     * or an empty array when the table has none; insert takes the last element as the largest id.
     */
    public int[] getAllCitiesWeatherLocalID() {
        //Read All local row ids

        int[] positions = new int[0];
        String selectQuery = "SELECT  * FROM " + CITIES_WEATHER_TABLE + " ORDER BY " + TABLE_CITY_ID;

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                // Sized from the cursor's row count, so the loop fills every slot exactly once.
                positions = new int[cursor.getCount()];
                int i = 0;
                do {

                    // Column 0 of SELECT * is the integer row id; it is read as text and parsed
                    // back to int.
                    positions[i] = Integer.valueOf(cursor.getString(0));
                    i++;
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // return ids
        return positions;
    }


    //For Insert or update data forecast Hourly
    public void insertForecastHourly(long cityID, HourlyForecast forecastHourlyCity) {

        // Insert-or-update for the hourly forecast, keyed on the table's primary key. When the
        // lookup or the update call throws, the catch block falls back to a plain insert. If a row
        // for the city already exists, that insert clashes with the primary key and
        // SQLiteDatabase.insert returns -1 instead of throwing.
        String currentDateTimeString = Functions.getCurrentDateTime();
        // Open database connection for writing
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Prepare Contentvalues that populate with data
        byte[] weatherHourlyData = Serializer.serializeObject(forecastHourlyCity);

        values.put(COL_FORECAST_HOURLY_ID, cityID);
        values.put(COL_FORECAST_HOURLY_LASTUPDATE, currentDateTimeString);
        values.put(COL_FORECAST_HOURLY_VALUE, weatherHourlyData);

        // Check if city Forecast data exists in database
        String selectQuery = "select * from "
                + FORECAST_HOURLY_TABLE + " where " + COL_FORECAST_HOURLY_ID + " = " + String.valueOf(cityID);

        // The try covers the query, getCount and the update call; an exception in any of them
        // skips cursor.close and lands in the catch block.
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            // With the city id as primary key, this count can only be 0 or 1.
            if (cursor.getCount() == 1) {
                //If row exists ,update the row.

                updateForecastHourlyCity(cityID, forecastHourlyCity);

            } else {
                // If row not exists, insert new row
                db.beginTransaction();
                try {
                    db.insert(FORECAST_HOURLY_TABLE, null, values);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            }
            cursor.close();
        } catch (Exception e) {
            // Fallback insert in its own transaction: it adds a row when none exists for the city,
            // and otherwise returns -1 and changes nothing.
            db.beginTransaction();
            try {
                db.insert(FORECAST_HOURLY_TABLE, null, values);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        // Close Database Connection
        db.close();
    }

    //For Insert or update data forecast
    public void insertForecast(long cityID, ForecastWeatherCity forecastWeatherCity) {

        // Same flow as insertForecastHourly, but for the daily forecast table, including the
        // fallback insert in the catch block.
        String currentDateTimeString = Functions.getCurrentDateTime();
        // Open database connection for writing
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Prepare Contentvalues that populate with data
        byte[] weatherForecastData = Serializer.serializeObject(forecastWeatherCity);

        values.put(COL_FORECAST_ID, cityID);
        values.put(COL_FORECAST_LASTUPDATE, currentDateTimeString);
        values.put(COL_FORECAST_VALUE, weatherForecastData);

        // Check if city Forecast data exists in database
        String selectQuery = "select * from "
                + FORECAST_TABLE + " where " + COL_FORECAST_ID + " = " + String.valueOf(cityID);

        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            // The primary key on the city id limits the count here to 0 or 1.
            if (cursor.getCount() == 1) {
                //if enter id found in database then update this record

                updateForecastCity(cityID, forecastWeatherCity);

            } else {
                //if enter id is not found in database then insert it
                db.beginTransaction();
                try {
                    db.insert(FORECAST_TABLE, null, values);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            }
            cursor.close();
        } catch (Exception e) {
            // Fallback insert; it adds a row only if the city has none yet.
            db.beginTransaction();
            try {
                db.insert(FORECAST_TABLE, null, values);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        // Close Database Connection
        db.close();
    }


    /**
     * Removes the city's rows from the current-weather, hourly and daily tables; the cities table
     * is not touched. Each delete commits in its own transaction, so if a later one throws, the
     * earlier deletes stay applied.
     */
    public void deleteCity(int cityID) {

        //Delete All information about a city based on id city.

        DeleteCurrentCity(cityID);
        DeleteForecastHourlyCity(cityID);
        DeleteForecastCity(cityID);

    }

    public void DeleteCurrentCity(int cityID) {
        // getReadableDatabase normally returns the same writable connection as
        // getWritableDatabase, which is why a DELETE runs through it; it is read-only only when
        // the file cannot be opened for writing.
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        try {
            // The city id is bound through the ? placeholder; a city with no stored row simply
            // deletes nothing.
            String Query = "Delete from " + CITIES_WEATHER_TABLE + " where " + COL_CITY_ID + " =? ";
            db.execSQL(Query, new String[]{String.valueOf(cityID)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Same pattern as DeleteCurrentCity, applied to the hourly forecast table.
     */
    public void DeleteForecastHourlyCity(int cityID) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        try {
            String Query = "Delete from " + FORECAST_HOURLY_TABLE + " where " + COL_FORECAST_HOURLY_ID + " =? ";
            db.execSQL(Query, new String[]{String.valueOf(cityID)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Same pattern as DeleteCurrentCity, applied to the daily forecast table.
     */
    public void DeleteForecastCity(int cityID) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        try {
            String Query = "Delete from " + FORECAST_TABLE + " where " + COL_FORECAST_ID + " =? ";
            db.execSQL(Query, new String[]{String.valueOf(cityID)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Reads all stored current-weather objects ordered by position, the order updateCityPosition
     * controls. The null check shows deserializeObject can give null; such an entry is still added
     * to the list, and only setChangedAt is skipped.
     */
    public List<CurrentWeatherCity> getAllCitiesWeather() {
        //Read All cities weather

        List<CurrentWeatherCity> weatherCityList = new ArrayList<CurrentWeatherCity>();
        String selectQuery = "SELECT  * FROM " + CITIES_WEATHER_TABLE +
                " ORDER BY " + COL_CITY_POSITION;

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    // Index 4 is the serialized weather and index 2 the last-update text,
                    // following the column order created in onCreate.
                    CurrentWeatherCity currentWeatherCity = (CurrentWeatherCity) Serializer.deserializeObject(cursor.getBlob(4));
                    weatherCityList.add(currentWeatherCity);

                    //Add Changet date
                    if (currentWeatherCity != null)
                        currentWeatherCity.setChangedAt(cursor.getString(2));

                } while (cursor.moveToNext());
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // return weatherCityList
        return weatherCityList;
    }


    /**
     * Reads all hourly forecasts with no ORDER BY, so list order is whatever SQLite returns and
     * need not match getAllCitiesWeather. Unlike getCityForecastHourly, the last-update text is
     * not copied into the objects, and null results are kept in the list.
     */
    public List<HourlyForecast> getAllCitiesForecastHourly() {
        //Read All cities hourly forecast

        List<HourlyForecast> weatherCityList = new ArrayList<HourlyForecast>();
        String selectQuery = "SELECT  * FROM " + FORECAST_HOURLY_TABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    // Index 2 is the serialized value in the three-column hourly layout.
                    HourlyForecast forecastHourlyCity = (HourlyForecast) Serializer.deserializeObject(cursor.getBlob(2));
                    weatherCityList.add(forecastHourlyCity);

                } while (cursor.moveToNext());
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // return weatherCityList
        return weatherCityList;
    }


    /**
     * Daily forecast counterpart of getAllCitiesForecastHourly: no ordering, no setChangedAt, and
     * any null result from deserializeObject stays in the list.
     */
    public List<ForecastWeatherCity> getAllCitiesForecast() {
        //Read All cities forecast

        List<ForecastWeatherCity> weatherCityList = new ArrayList<ForecastWeatherCity>();
        String selectQuery = "SELECT  * FROM " + FORECAST_TABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    // Index 2 is the serialized value in the three-column daily layout.
                    ForecastWeatherCity forecastWeatherCity = (ForecastWeatherCity) Serializer.deserializeObject(cursor.getBlob(2));
                    weatherCityList.add(forecastWeatherCity);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // return weatherCityList
        return weatherCityList;
    }


    /**
     * Counts rows by running SELECT * and reading Cursor.getCount, which makes SQLite step through
     * the whole result; an empty table gives 0.
     */
    public int getCitiesCount() {
        String countQuery = "SELECT  * FROM " + CITIES_TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        try {
            cursor = db.rawQuery(countQuery, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * Same counting approach as getCitiesCount, applied to the hourly forecast table.
     */
    public int getCitiesForecastHourlyCount() {
        String countQuery = "SELECT  * FROM " + FORECAST_HOURLY_TABLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        try {
            cursor = db.rawQuery(countQuery, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * Same counting approach as getCitiesCount, applied to the daily forecast table.
     */
    public int getCitiesForecastCount() {
        String countQuery = "SELECT  * FROM " + FORECAST_TABLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        try {
            cursor = db.rawQuery(countQuery, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * Replaces the serialized value and last-update text of each row carrying this city id,
     * leaving TABLE_CITY_ID and position as they were. When no row matches, update changes nothing
     * and no row is inserted.
     */
    public void updateCity(long cityID, CurrentWeatherCity weatherCity) {

        String currentDateTimeString = Functions.getCurrentDateTime();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            byte[] weatherData = Serializer.serializeObject(weatherCity);
            // Writing the same city id back leaves the column unchanged; the WHERE clause below is
            // what selects the row.
            values.put(COL_CITY_ID, cityID);
            values.put(COL_CITY_LASTUPDATE, currentDateTimeString);
            values.put(COL_CITY_VALUE, weatherData);

            //Update row based on id City
            db.update(CITIES_WEATHER_TABLE, values, COL_CITY_ID + " = ?",
                    new String[]{String.valueOf(cityID)});

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }



    /**
     * Writes newPosition to the row of city newId and oldPosition to the row of city oldId in one
     * transaction, so both changes commit together or neither does. For example,
     * updateCityPosition(10, 1, 20, 2) gives city 20 position 2 and city 10 position 1, and
     * getAllCitiesWeather then lists city 10 first.
     */
    public void updateCityPosition(int oldId, int oldPosition, int newId, int newPosition) {

        //update Position

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {

            ContentValues newValues = new ContentValues();
            newValues.put(COL_CITY_POSITION, newPosition);

            //Update row
            db.update(CITIES_WEATHER_TABLE, newValues, COL_CITY_ID + " = ?",
                    new String[]{String.valueOf(newId)});


            ContentValues oldValues = new ContentValues();
            oldValues.put(COL_CITY_POSITION, oldPosition);
            //Update row
            db.update(CITIES_WEATHER_TABLE, oldValues, COL_CITY_ID + " = ?",
                    new String[]{String.valueOf(oldId)});

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Hourly counterpart of updateCity: rewrites value and timestamp of the row keyed by cityID,
     * and changes nothing when that row is absent.
     */
    public void updateForecastHourlyCity(long cityID, HourlyForecast forecastHourlyCity) {
        String currentDateTimeString = Functions.getCurrentDateTime();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            byte[] weatherData = Serializer.serializeObject(forecastHourlyCity);
            values.put(COL_FORECAST_HOURLY_ID, cityID);
            values.put(COL_FORECAST_HOURLY_LASTUPDATE, currentDateTimeString);
            values.put(COL_FORECAST_HOURLY_VALUE, weatherData);
            //Update Row based on id City
            db.update(FORECAST_HOURLY_TABLE, values, COL_FORECAST_HOURLY_ID + " = ?",
                    new String[]{String.valueOf(cityID)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }


    /**
     * Daily counterpart of updateForecastHourlyCity, with the same no-op when the city has no row.
     */
    public void updateForecastCity(long cityID, ForecastWeatherCity forecastWeatherCity) {
        String currentDateTimeString = Functions.getCurrentDateTime();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            byte[] weatherData = Serializer.serializeObject(forecastWeatherCity);
            values.put(COL_FORECAST_ID, cityID);
            values.put(COL_FORECAST_LASTUPDATE, currentDateTimeString);
            values.put(COL_FORECAST_VALUE, weatherData);
            //Update Row based on id City
            db.update(FORECAST_TABLE, values, COL_FORECAST_ID + " = ?",
                    new String[]{String.valueOf(cityID)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }


    /**
     * Returns null when no row has this city id, otherwise the first matching row's object with
     * its last-update text attached. Indexes here follow the three-column projection, not the
     * table layout: 1 is the timestamp and 2 the BLOB.
     */
    public CurrentWeatherCity getCityCurrent(long cityID) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Build query
        Cursor cursor = db.query(CITIES_WEATHER_TABLE, new String[]{
                        COL_CITY_ID,
                        COL_CITY_LASTUPDATE,
                        COL_CITY_VALUE},
                COL_CITY_ID + "=?",
                new String[]{String.valueOf(cityID)},
                null, null, null, null);
        // No row: the city is no longer stored.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            return null;
        }
        //Get weather data city
        CurrentWeatherCity currentWeatherCity = (CurrentWeatherCity) Serializer.deserializeObject(cursor.getBlob(2));
        // A null from deserializeObject is returned as it is, without setChangedAt.
        if (currentWeatherCity != null)
            currentWeatherCity.setChangedAt(cursor.getString(1));
        cursor.close();

        return currentWeatherCity;
    }


    /**
     * Same lookup as getCityCurrent on the hourly table; the primary key allows at most one match,
     * and null comes back when there is none.
     */
    public HourlyForecast getCityForecastHourly(long cityID) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Build query
        Cursor cursor = db.query(FORECAST_HOURLY_TABLE, new String[]{
                        COL_FORECAST_HOURLY_ID,
                        COL_FORECAST_HOURLY_LASTUPDATE,
                        COL_FORECAST_HOURLY_VALUE},
                COL_FORECAST_HOURLY_ID + "=?",
                new String[]{String.valueOf(cityID)},
                null, null, null, null);
        // No row: no hourly forecast is stored for the city.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            return null;
        }
        // Get weather data city
        HourlyForecast forecastHourlyCity = (HourlyForecast) Serializer.deserializeObject(cursor.getBlob(2));
        if (forecastHourlyCity != null)
            forecastHourlyCity.setChangedAt(cursor.getString(1));
        cursor.close();

        return forecastHourlyCity;
    }


    /**
     * Same lookup as getCityForecastHourly on the daily table, again returning null when the city
     * has no stored forecast.
     */
    public ForecastWeatherCity getCityForecast(long cityID) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Build query
        Cursor cursor = db.query(FORECAST_TABLE, new String[]{
                        COL_FORECAST_ID,
                        COL_FORECAST_LASTUPDATE,
                        COL_FORECAST_VALUE},
                COL_FORECAST_ID + "=?",
                new String[]{String.valueOf(cityID)},
                null, null, null, null);
        // No row: no daily forecast is stored for the city.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            return null;
        }
        //Get weather data city
        ForecastWeatherCity forecastWeatherCity = (ForecastWeatherCity) Serializer.deserializeObject(cursor.getBlob(2));
        // Only a successfully deserialized object receives the stored last-update text.
        if (forecastWeatherCity != null)
            forecastWeatherCity.setChangedAt(cursor.getString(1));
        cursor.close();

        return forecastWeatherCity;
    }


}
