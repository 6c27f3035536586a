/*
 * Key strings for a review user's username, name and profile image.
 */
package dk.alririo.data.reviews.model;

interface ReviewUserContract {
    String USERNAME = "username";
    String NAME = "name";
    String PROFILE_IMAGE_URL = "profileImageURL";
}
