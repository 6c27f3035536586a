/*
 * Declares what a parcelable place exposes: name, description, contact details, address, image
 * URL, identifier and an optional location.
 */
package dk.alririo.tripadvisor.models;

import android.os.Parcelable;
import android.support.annotation.Nullable;

public interface ILocationModel extends Parcelable{

    String getName();

    String getDescription();

    String getWebsite();

    String getPhoneNumber();

    String getAddress();

    String getImageURL();

    boolean hasLocation();

    @Nullable
    Location getLocation();

    long getIdentifier();
}
