package dk.alririo.tripadvisor.models;

/**
 * The user's business unit tag with the text of its terms and conditions.
 */
public class BusinessUnitModel {

    private long id;
    private String name;
    private String termsAndConditions;

    public BusinessUnitModel(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }
}
