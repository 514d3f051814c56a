/*
 * Serializable holder for one city's id, name, country and coordinates, filled through its
 * setters.
 */
package lb.com.ali.nooreddine.ultimateweather.object;

import java.io.Serializable;

/**
 * A row of cities_table and of the city list in the assets.
 */
public class City implements Serializable {
    /**
     * The id is kept as a long, and filtering in AddNewCity goes by name rather than by this id.
     */
    private long id;
    private String name;
    private String country;
    /**
     * Coord is Serializable too, so a City serializes together with its coordinates.
     */
    private Coord coord;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Coord getCoord() {
        return coord;
    }

    public void setCoord(Coord coord) {
        this.coord = coord;
    }
}
