/*
 * Loads one city and its weather from the catalogue tag table, both restricted to featureId.
 * getCity finds the city tag by server id, converts it to a CityModel and attaches the weather
 * from the city's WEATHER child. A missing city or a missing weather tag ends the task with
 * NoSuchElementException.
 */
package dk.alririo.tasks;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.models.WeatherModel;

import java.sql.SQLException;
import java.util.NoSuchElementException;

public class GetCityTask extends SingleUseCase<CityModel> {

    private long cityId;
    private int featureId;

    public GetCityTask(int featureId, long cityId) {
        this.featureId = featureId;
        this.cityId = cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    @Override
    protected CityModel executeTask() throws SQLException {
        return getCity();
    }

    private CityModel getCity() throws SQLException {
        // If several tags match, the ordering by name makes queryForFirst return the
        // alphabetically first one.
        TagModel cityTag = BICatalogDbManager
                .getInstance()
                .getBITagModelDao()
                .queryBuilder()
                .orderBy("name", true)
                .where()
                .eq("feature_id", featureId)
                .and()
                .eq("server_id", cityId)
                .queryForFirst();
        if (cityTag == null) throw new NoSuchElementException("City not found");

        CityModel cityResult = cityTag.getElementKeyModel(CityModel.class);
        cityResult.setName(cityTag.getName());
        cityResult.setIdentifier(cityTag.getServerId());
        cityResult.setWeatherInformation(getWeatherForCity());
        return cityResult;
    }

    /**
     * The weather tag is a child of the city, matched through parent_tag_id = cityId, so cityId
     * has to be the city's server id. A missing weather tag fails the whole lookup even when the
     * city tag exists.
     */
    private WeatherModel getWeatherForCity() throws SQLException {
        TagModel weatherTag = BICatalogDbManager
                .getInstance()
                .getBITagModelDao()
                .queryBuilder()
                .orderBy("name", true)
                .where()
                .eq("feature_id", featureId)
                .and()
                .eq("element_key", "WEATHER")
                .and()
                .eq("parent_tag_id", cityId)
                .queryForFirst();

        if (weatherTag == null) throw new NoSuchElementException("Weather not found");

        return weatherTag.getElementKeyModel(WeatherModel.class);
    }
}
