/*
 * Pairs a travel policy's text with its URL; both are set only in the constructor and have no
 * setters, so they are read-only afterwards.
 */
package dk.alririo.tripadvisor.models;

public class TravelPolicyModel {

    private String travelPolicyBody;
    private String travelPolicyUrl;

    public TravelPolicyModel(String travelPolicyBody, String travelPolicyUrl) {

        this.travelPolicyBody = travelPolicyBody;
        this.travelPolicyUrl = travelPolicyUrl;
    }

    public String getTravelPolicyBody() {
        return travelPolicyBody;
    }

    public String getTravelPolicyUrl() {
        return travelPolicyUrl;
    }

}
