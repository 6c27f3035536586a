/*
 * Maps a review to an OrmLite row, built either from a server response or from a review the user
 * writes locally. The server constructor copies each field and turns the entity type string into
 * the EntityType enum. The local constructor fills only what the user supplied, stamps the current
 * time and leaves id null. Column names come from the two implemented contract interfaces.
 */
package dk.alririo.data.reviews.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import dk.alririo.data.reviews.EntityType;
import dk.alririo.data.reviews.entity.ReviewItemResponse;
import dk.alririo.data.reviews.entity.ReviewUserResponse;

/**
 * Stored review. Reviews read from the server are marked synced; the author is kept flat in the
 * username, name and profileImageURL columns.
 */
@DatabaseTable(tableName = "reviewitemmodel")
public class ReviewItemModel implements ReviewItemContract, ReviewUserContract {

    /**
     * A local review leaves this null so the database generates it, while a server review brings
     * its own id, which allowGeneratedIdInsert lets it keep.
     */
    @DatabaseField(columnName = ID, generatedId = true, allowGeneratedIdInsert = true)
    private Long id;

    @DatabaseField(columnName = USERNAME)
    private String username;

    @DatabaseField(columnName = NAME)
    private String name;

    @DatabaseField(columnName = PROFILE_IMAGE_URL)
    private String profileImageURL;

    @DatabaseField(columnName = RESERVATION_ID)
    private Long reservationId;

    @DatabaseField(columnName = ENTITY_TYPE)
    private EntityType entityType;

    @DatabaseField(columnName = DESCRIPTION)
    private String description;

    @DatabaseField(columnName = ENTITY_ID)
    private Long entityId;

    @DatabaseField(columnName = RATING_POINTS)
    private int ratingPoints;

    /**
     * Plain ints, so a local review stores 0 here because its constructor never sets pricePoints.
     */
    @DatabaseField(columnName = PRICE_POINTS)
    private int pricePoints;

    @DatabaseField(columnName = CREATED_TIMESTAMP)
    private long createdTimestamp;

    @DatabaseField(columnName = SYNCED)
    private boolean synced;

    public ReviewItemModel() {
        //Empty constructor required by ORMLite.
    }

    public ReviewItemModel(ReviewItemResponse from) {
        this.id = from.getId();
        ReviewUserResponse user = from.getUser();
        // A response without a user leaves all three author columns null.
        if (user != null) {
            this.username = user.getUsername();
            this.name = user.getName();
            this.profileImageURL = user.getProfileImageURL();
        }
        this.reservationId = from.getReservationId();
        // valueOf needs the exact name of an enum constant: an unknown string throws
        // IllegalArgumentException, and a null type leaves entityType null.
        if (from.getEntityType() != null) this.entityType = EntityType.valueOf(from.getEntityType());
        this.description = from.getDescription();
        this.entityId = from.getEntityId();
        this.ratingPoints = from.getRatingPoints();
        this.pricePoints = from.getPricePoints();
        this.createdTimestamp = from.getCreatedTimestamp();
        this.synced = true;
    }

    /**
     * A review written on this device; it stays unsynced until the reviews sync service uploads it.
     */
    public ReviewItemModel(Long reservationId, EntityType entityType, Long entityId, int ratingPoints, String description) {
        this.reservationId = reservationId;
        this.entityType = entityType;
        this.entityId = entityId;
        this.ratingPoints = ratingPoints;
        this.description = description;
        // Milliseconds since the epoch, taken from the device clock.
        this.createdTimestamp = System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public Long getReservationId() {
        return reservationId;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public String getDescription() {
        return description;
    }

    public Long getEntityId() {
        return entityId;
    }

    public int getRatingPoints() {
        return ratingPoints;
    }

    public int getPricePoints() {
        return pricePoints;
    }

    public long getCreatedTimestamp() {
        return createdTimestamp;
    }
}
