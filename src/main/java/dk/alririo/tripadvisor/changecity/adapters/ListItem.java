/*
 * One row of the city list: either a header holding a name or a city wrapping a CityModel, with
 * type telling the adapter which holder to build.
 */
package dk.alririo.tripadvisor.changecity.adapters;

import dk.alririo.tripadvisor.models.CityModel;

public class ListItem {

    public static final int CITY = 0;
    public static final int HEADER = 1;

    public String name;

    public CityModel cityModel;
    public int type;

    public ListItem(String name) {
        this.name = name;
        this.type = HEADER;
    }

    public ListItem(CityModel cityModel) {
        this.cityModel = cityModel;
        this.type = CITY;
    }
}
