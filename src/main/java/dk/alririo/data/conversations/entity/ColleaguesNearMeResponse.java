/*
 * A Gson-filled reply listing colleagues for a city. @SerializedName binds each JSON key, and with
 * no setters the fields are set only by reflection.
 */
package dk.alririo.data.conversations.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ColleaguesNearMeResponse {
    @SerializedName("cityId")
    private long cityId;

    @SerializedName("colleagues")
    private List<UserResponse> colleagues;


    public long getCityId() {
        return cityId;
    }

    public List<UserResponse> getColleagues() {
        return colleagues;
    }

}
