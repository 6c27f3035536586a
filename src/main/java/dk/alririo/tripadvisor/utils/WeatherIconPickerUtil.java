/*
 * Maps a weather's main information text to a drawable id by keyword, falling back to the clouds
 * icon.
 */
package dk.alririo.tripadvisor.utils;

import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.WeatherModel;

import java.util.Locale;

/**
 * Picks the weather icon for a city's weather from the words of its main information.
 */
public class WeatherIconPickerUtil {

    private WeatherIconPickerUtil() {
    }

    public static int getWeatherIconId(WeatherModel weather) {
        String information = weather.getMainInformation() == null ? ""
                : weather.getMainInformation().toLowerCase(Locale.ENGLISH);
        // The checks run in order, so "light rain and snow" gives snow, and null text becomes "",
        // which gives clouds.
        if (information.contains("snow")) {
            return R.drawable.weather_snow;
        } else if (information.contains("rain") || information.contains("drizzle") || information.contains("thunder")) {
            return R.drawable.weather_rain;
        } else if (information.contains("clear") || information.contains("sun")) {
            return R.drawable.weather_clear;
        }
        return R.drawable.weather_clouds;
    }
}
