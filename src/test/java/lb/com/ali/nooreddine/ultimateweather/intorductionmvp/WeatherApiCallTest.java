/*
 * Checks the fetch chain behind Host.saveCity and Host.saveCityNear against the weather server
 * started in setUp. A successful chain stores current weather, time-zone data, and daily and
 * hourly forecasts. When a step fails, the city's weather and forecasts are not stored. Results
 * are read back through DatabaseConnector.
 */
package lb.com.ali.nooreddine.ultimateweather.intorductionmvp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lb.com.ali.nooreddine.ultimateweather.Host;
import lb.com.ali.nooreddine.ultimateweather.database.DatabaseConnector;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeatherApiCallTest {
    private DatabaseConnector db;

    @Before
    public void setUp() throws Exception {
        Host.startWeatherServer();
        db = new DatabaseConnector(Host.app());
    }

    @Test
    public void chainByIdSavesCurrentForecastsAndTimeZone() throws Exception {
        assertTrue(Host.saveCity(2643743));

        CurrentWeatherCity city = db.getCityCurrent(2643743);
        assertEquals("London", city.getName());
        assertEquals("GB", city.getSys().getCountry());
        assertFalse(city.getWeather().isEmpty());
        assertTrue(city.getMain().getTemp() > -60 && city.getMain().getTemp() < 60);
        assertEquals("OK", city.getTimeZoneData().getStatus());
        // The stored daily forecast holds 16 entries and the hourly one 40.
        assertEquals(16, db.getCityForecast(2643743).getList().size());
        assertEquals(40, db.getCityForecastHourly(2643743).getList().size());
        assertNotNull(city.getChangedAt());
    }

    @Test
    public void chainByCoordinatesSavesTheNearestListedCity() throws Exception {
        // Only coordinates go in; exactly one city is stored for them, Paris here.
        assertTrue(Host.saveCityNear(48.86, 2.35));

        assertEquals(1, db.getAllCitiesWeather().size());
        assertEquals("Paris", db.getAllCitiesWeather().get(0).getName());
    }

    @Test
    public void unknownCityFailsAndSavesNothing() throws Exception {
        // A failed save of id 1 must write neither current weather nor forecasts.
        assertFalse(Host.saveCity(1));

        assertEquals(0, db.getAllCitiesWeather().size());
        assertEquals(0, db.getCitiesForecastCount());
        assertNull(db.getCityForecast(1));
        assertNull(db.getCityForecastHourly(1));
    }

    @Test
    public void httpErrorOnALaterStepFailsAndSavesNothing() throws Exception {
        // Fails one later request path per pass, after the steps before it have succeeded; the
        // chain must still store no city and no forecast.
        for (String step : new String[]{"/timezone/json", "/forecast/daily", "/forecast"}) {
            Host.failRequests(step);
            assertFalse(step, Host.saveCity(2643743));
            assertEquals(step, 0, db.getAllCitiesWeather().size());
            assertEquals(step, 0, db.getCitiesForecastCount());
        }
    }

    @Test
    public void unreachableServiceFailsAndSavesNothing() throws Exception {
        // With the server down, the very first request of the chain fails.
        Host.stopWeatherServer();

        assertFalse(Host.saveCity(2643743));
        assertEquals(0, db.getAllCitiesWeather().size());
    }
}
