/*
 * Holds one city's name, country, numeric identifier, two image URLs and nested weather and
 * currency models; a city can be built through a fluent Builder or restored from a Parcel.
 * writeToParcel and the Parcel constructor use the same field order (name, identifier, list image,
 * background image, country, weather, currency), so the two must change together. Equality and
 * hashing use only the identifier and the name, so two cities with the same pair match even when
 * their other fields differ.
 */
package dk.alririo.tripadvisor.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CityModel implements Parcelable {

    private String name;
    private WeatherModel weatherInformation;
    private String country;
    /**
     * Stays 0 when never set.
     */
    private long identifier = 0;
    private String listImageURL;
    private String backgroundImageURL;
    private CurrencyModel currencyModel;

    public CityModel() {

    }

    protected CityModel(Parcel in) {
        this.name = in.readString();
        this.identifier = in.readLong();
        this.listImageURL = in.readString();
        this.backgroundImageURL = in.readString();
        this.country = in.readString();
        this.weatherInformation = in.readParcelable(WeatherModel.class.getClassLoader());
        this.currencyModel = in.readParcelable(CurrencyModel.class.getClassLoader());
    }

    /**
     * Copies every field the Builder holds; any Builder field left unset passes its default, null
     * or 0.
     */
    private CityModel(Builder builder) {
        setName(builder.name);
        setIdentifier(builder.identifier);
        setListImageURL(builder.listImageURL);
        setBackgroundImageURL(builder.backgroundImageURL);
        setCountry(builder.country);
        this.weatherInformation = builder.weatherInformation;
        this.currencyModel = builder.currencyModel;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getIdentifier() {
        return identifier;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public String getListImageURL() {
        return listImageURL;
    }

    public void setListImageURL(String listImageURL) {
        this.listImageURL = listImageURL;
    }

    public String getBackgroundImageURL() {
        return backgroundImageURL;
    }

    public void setBackgroundImageURL(String backgroundImageURL) {
        this.backgroundImageURL = backgroundImageURL;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public WeatherModel getWeatherInformation() {
        return weatherInformation;
    }

    public void setWeatherInformation(WeatherModel weatherInformation) {
        this.weatherInformation = weatherInformation;
    }

    public CurrencyModel getCurrencyModel() {
        return currencyModel;
    }

    public void setCurrencyModel(CurrencyModel currencyModel) {
        this.currencyModel = currencyModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.identifier);
        dest.writeString(this.listImageURL);
        dest.writeString(this.backgroundImageURL);
        dest.writeString(this.country);
        // Nested models go through writeParcelable, so a null weather or currency reads back as
        // null.
        dest.writeParcelable(this.weatherInformation, flags);
        dest.writeParcelable(this.currencyModel, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check stops a subclass instance from equaling a plain CityModel.
        if (o == null || getClass() != o.getClass()) return false;
        CityModel cityModel = (CityModel) o;
        // Cities with different identifiers never match; when the identifiers are equal the names
        // decide, and two null names count as equal.
        if (this.identifier != cityModel.identifier) {
            return false;
        } else return this.name != null ? this.name.equals(cityModel.name) : cityModel.name == null;
    }

    @Override
    public int hashCode() {
        int result = this.name != null ? this.name.hashCode() : 0;
        // Folds the 64-bit identifier into an int by XORing its high and low halves; for a null
        // name and identifier 5 the result is 31 * 0 + 5 = 5.
        result = 31 * result + (int) (this.identifier ^ (this.identifier >>> 32));
        return result;
    }

    public static final Creator<CityModel> CREATOR = new Creator<CityModel>() {
        @Override
        public CityModel createFromParcel(Parcel source) {
            return new CityModel(source);
        }

        @Override
        public CityModel[] newArray(int size) {
            return new CityModel[size];
        }
    };

    /**
     * Collects fields through chained calls that each return the same Builder. build() passes it
     * to the private constructor, so one Builder can produce several cities, each with the values
     * held at the time of its call.
     */
    public static final class Builder {
        private String name;
        private long identifier;
        private String listImageURL;
        private String backgroundImageURL;
        private String country;
        private WeatherModel weatherInformation;
        private CurrencyModel currencyModel;

        public Builder() {
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder identifier(long val) {
            identifier = val;
            return this;
        }

        public Builder listImageURL(String val) {
            listImageURL = val;
            return this;
        }

        public Builder backgroundImageURL(String val) {
            backgroundImageURL = val;
            return this;
        }

        public Builder country(String val) {
            country = val;
            return this;
        }

        public Builder weatherInformation(WeatherModel val) {
            weatherInformation = val;
            return this;
        }

        public Builder currencyModel(CurrencyModel currencyModel) {
            this.currencyModel = currencyModel;
            return this;
        }

        public CityModel build() {
            return new CityModel(this);
        }
    }
}
