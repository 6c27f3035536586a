package dk.alririo.data.reviews.entity;

/**
 * Author of a review as the server sends it under "user".
 */
public class ReviewUserResponse {

    private String username;
    private String name;
    private String profileImageURL;

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }
}
