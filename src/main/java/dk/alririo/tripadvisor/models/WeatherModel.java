/*
 * Holds a city's weather description and temperature text and passes them on as a Parcelable. The
 * main information is written first and the temperature second, and both are read back in that
 * order.
 */
package dk.alririo.tripadvisor.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Current weather of a city from its WEATHER tag: a short description such as "Rain" and the
 * temperature text.
 */
public class WeatherModel implements Parcelable {

    private String mainInformation;
    private String temperature;

    /**
     * There are no setters, so within this class only the Parcel constructor fills the two fields;
     * an instance built here keeps both null.
     */
    public WeatherModel() {
    }

    public String getMainInformation() {
        return mainInformation;
    }

    public String getTemperature() {
        return temperature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a null field comes back from the parcel as null.
        dest.writeString(this.mainInformation);
        dest.writeString(this.temperature);
    }

    protected WeatherModel(Parcel in) {
        this.mainInformation = in.readString();
        this.temperature = in.readString();
    }

    public static final Creator<WeatherModel> CREATOR = new Creator<WeatherModel>() {
        @Override
        public WeatherModel createFromParcel(Parcel source) {
            return new WeatherModel(source);
        }

        @Override
        public WeatherModel[] newArray(int size) {
            return new WeatherModel[size];
        }
    };
}
