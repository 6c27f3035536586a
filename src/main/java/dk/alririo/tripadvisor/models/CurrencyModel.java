/*
 * Carries one city's currency data between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor handle the four fields in the same order: base currency, rates,
 * timestamp, description. A field added to one side must go to the other at the same place.
 */
package dk.alririo.tripadvisor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Currency of a city from its CURRENCY tag: the currency code, the rates from it to other codes,
 * the time of the rates in seconds and the tag's description text.
 */
public class CurrencyModel implements Parcelable {

    private String baseCurrency;
    /**
     * May be null: a null map is written as a null value and read back as null.
     */
    private Map<String, Double> rates;
    private long timestamp;
    private String staticDescription;

    public CurrencyModel() {
    }

    public String getBaseCurrency() {
        return baseCurrency;
    }

    public Map<String, Double> getRates() {
        return rates;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setStaticDescription(String staticDescription) {
        this.staticDescription = staticDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.baseCurrency);
        // The map is written as a HashMap copy, and readValue returns a HashMap, which the
        // constructor casts back to Map.
        dest.writeValue(this.rates == null ? null : new HashMap<>(this.rates));
        dest.writeLong(this.timestamp);
        dest.writeString(this.staticDescription);
    }

    @SuppressWarnings("unchecked")
    protected CurrencyModel(Parcel in) {
        this.baseCurrency = in.readString();
        // The parcel does not keep generic types, hence the unchecked cast. HashMap's boot class
        // loader is enough for String keys and Double values.
        this.rates = (Map<String, Double>) in.readValue(HashMap.class.getClassLoader());
        this.timestamp = in.readLong();
        this.staticDescription = in.readString();
    }

    public static final Creator<CurrencyModel> CREATOR = new Creator<CurrencyModel>() {
        @Override
        public CurrencyModel createFromParcel(Parcel source) {
            return new CurrencyModel(source);
        }

        @Override
        public CurrencyModel[] newArray(int size) {
            return new CurrencyModel[size];
        }
    };
}
