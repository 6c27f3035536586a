/*
 * Holds per-user settings as public fields read through Gson, with a home city of 3 and chat
 * disabled by default.
 */
package dk.alririo.tripadvisor.models;

import com.google.gson.annotations.SerializedName;

public class UserKeyValues {

    public long homeCityID = 3;
    public long businessUnitTagID;
    @SerializedName("chatAlwaysEnabled")
    public boolean chatAlwaysEnabled = false;

}
