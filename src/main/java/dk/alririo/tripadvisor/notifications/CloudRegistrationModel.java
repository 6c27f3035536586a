/*
 * Describes the JSON body sent to the push registration endpoint, with each field's key fixed by
 * its SerializedName annotation. Platform, language and the interest list carry defaults, so the
 * no-argument constructor plus setDevice_id and setDevice_model is enough to build a request. The
 * same object is reused for deregistration and registration by swapping only the device id.
 */
package dk.alririo.tripadvisor.notifications;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CloudRegistrationModel {

    @SerializedName("platform")
    private String platform = "Android";

    @SerializedName("preferred_language")
    private String preferred_language = "en";

    @SerializedName("device_id")
    private String device_id;

    @SerializedName("device_model")
    private String device_model;

    /**
     * Starts empty, so a request without interests serializes an empty array rather than null.
     */
    @SerializedName("interests")
    private ArrayList<InterestModel> interests = new ArrayList<>();

    /**
     * Used in the same package where the caller fills device fields through setters afterwards.
     */
    protected CloudRegistrationModel() {
    }

    public CloudRegistrationModel(String deviceId, String deviceModel) {
        this.device_id = deviceId;
        this.device_model = deviceModel;
    }

    public CloudRegistrationModel(String deviceId, String deviceModel, ArrayList<InterestModel> interests) {
        this.device_id = deviceId;
        this.device_model = deviceModel;
        this.interests = interests;
    }

    public void setPreferred_language(String preferred_language) {
        this.preferred_language = preferred_language;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    /**
     * Appends to whichever list is currently held, including one passed in through the
     * three-argument constructor or setInterests.
     */
    public void addInterest(InterestModel InterestModel) {
        interests.add(InterestModel);
    }

    public void setInterests(ArrayList<InterestModel> interests) {
        this.interests = interests;
    }

    /**
     * Has no setters, so outside of Gson's deserialization each instance serializes with key
     * "feeds" and valueSet 0.
     */
    public static class InterestModel {

        @SerializedName("key")
        private String interestKey = "feeds";

        @SerializedName("valueSet")
        private int valueSet;
    }

}
