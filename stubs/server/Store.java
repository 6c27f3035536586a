package server;

// Stand-in for the data and rules of the app's backend server: holds what the seed data file
// gives plus what the app sends (catalog changes, reviews, dining places, messages, chat
// settings, push registrations, uploads) and computes each answer from them.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class Store {

    /** An answer other than 200: the HTTP code and the text sent as {"error": ...}. */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final String[] KINDS = {"tags", "items", "mediainfos"};
    private static final long DAY = 24 * 3600 * 1000L;

    private final String base;
    private final JsonObject seed;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> reviews = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, Map<Long, JsonObject>> catalog = new HashMap<>();
    private final Map<String, Map<Long, Long>> deletedAt = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    private long nextId;
    private long clock;

    Store(String seedText, String base) {
        this.base = base;
        seed = new JsonParser().parse(seedText.replace("{server}", base)).getAsJsonObject();
        long loaded = tick();
        long today = loaded / DAY * DAY;
        for (Map.Entry<String, JsonElement> feature : seed.getAsJsonObject("catalogs").entrySet()) {
            int featureId = Integer.parseInt(feature.getKey());
            JsonObject data = feature.getValue().getAsJsonObject();
            addSeedTags(featureId, 0, data.getAsJsonArray("tags"), loaded);
            for (JsonElement item : data.getAsJsonArray("items")) {
                put(featureId, "items", item.getAsJsonObject(), loaded);
            }
            for (JsonElement media : data.getAsJsonArray("mediainfos")) {
                JsonObject row = media.getAsJsonObject();
                byte[] content = Base64.getDecoder().decode(row.remove("content").getAsString());
                put(featureId, "mediainfos", row, loaded);
                storeMedia(row, content);
            }
        }
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            seen(user.get("id").getAsLong());
            user.add("chatTrips", new JsonArray());
            user.add("devices", new JsonObject());
            JsonArray bookings = new JsonArray();
            for (JsonElement booking : user.getAsJsonArray("bookings")) {
                bookings.add(booking(booking.getAsJsonObject(), today, loaded));
            }
            user.add("bookings", bookings);
            users.add(user);
        }
        for (JsonElement element : seed.getAsJsonArray("reviews")) {
            JsonObject review = element.getAsJsonObject();
            seen(review.get("id").getAsLong());
            review.addProperty("createdTimestamp", time(review.remove("created").getAsString(), today));
            reviews.add(review);
        }
        nextId++;
    }

    // ---- callers and sign-in

    /** The user with this email, or null. */
    JsonObject user(String email) {
        for (JsonObject user : users) {
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    JsonObject tenant(String email) {
        String domain = email.substring(email.indexOf('@') + 1).toLowerCase(Locale.ROOT);
        JsonObject answer = new JsonObject();
        for (JsonElement element : seed.getAsJsonArray("tenants")) {
            JsonObject tenant = element.getAsJsonObject().deepCopy();
            if (tenant.remove("domain").getAsString().equals(domain)) {
                answer.addProperty("success", true);
                answer.addProperty("errorMessage", "");
                answer.add("azureDetails", tenant);
                return answer;
            }
        }
        answer.addProperty("success", false);
        answer.addProperty("errorMessage", "No company sign-in is set up for " + domain);
        return answer;
    }

    JsonObject authDetails(JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("login", "ok");
        answer.add("userId", user.get("id"));
        answer.add("solutions", user.get("solutions"));
        answer.add("username", user.get("email"));
        for (String key : new String[]{"name", "email", "address", "phone", "profileImageUrl"}) {
            if (user.has(key)) {
                answer.add(key, user.get(key));
            }
        }
        answer.addProperty("keyvalues", user.get("keyvalues").toString());
        answer.addProperty("autoGeneratedPassword", false);
        answer.add("groups", user.get("groups"));
        return answer;
    }

    JsonObject profileImage(JsonObject user, byte[] image) {
        String path = "photos/" + user.get("id").getAsLong() + ".jpg";
        files.put(path, image);
        fileTypes.put(path, "image/jpeg");
        user.addProperty("profileImageUrl", base + path + "?v=" + tick());
        JsonObject answer = new JsonObject();
        answer.add("profileImageUrl", user.get("profileImageUrl"));
        return answer;
    }

    /** {recommended, required, updatelink}: a version is named only when the sent one is older. */
    JsonObject clientUpdate(JsonObject sent) {
        JsonObject answer = new JsonObject();
        JsonObject versions = seed.getAsJsonObject("clientVersions");
        String platform = sent.get("platform").getAsString();
        if (versions.has(platform)) {
            JsonObject known = versions.getAsJsonObject(platform);
            String version = sent.get("appversion").getAsString();
            for (String key : new String[]{"recommended", "required"}) {
                String wanted = known.get(key).getAsString();
                answer.addProperty(key, compareVersions(version, wanted) < 0 ? wanted : "");
            }
            answer.add("updatelink", known.get("updatelink"));
        }
        return answer;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long diff = number(x, i) - number(y, i);
            if (diff != 0) {
                return diff < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- catalog

    /**
     * Applies what the app sends (inserted rows get new ids, edits, deletions) and answers with the
     * new ids and every row changed or deleted since lastServerSyncDateAsLong, this sync's own
     * changes included; a partial sync keeps to the subtrees of its top-level tags.
     */
    JsonObject sync(JsonObject user, int featureId, JsonObject body) {
        long since = body.has("lastServerSyncDateAsLong") ? body.get("lastServerSyncDateAsLong").getAsLong() : 0;
        long now = tick();
        Map<String, Map<Long, Long>> newIds = new HashMap<>();
        JsonObject insertedIds = new JsonObject();
        for (String kind : KINDS) {
            Map<Long, Long> ids = new HashMap<>();
            JsonArray pairs = new JsonArray();
            for (JsonElement row : list(body, "inserted", kind)) {
                long oldId = row.getAsJsonObject().get("id").getAsLong();
                ids.put(oldId, nextId);
                JsonObject pair = new JsonObject();
                pair.addProperty("oldId", oldId);
                pair.addProperty("newId", nextId++);
                pairs.add(pair);
            }
            newIds.put(kind, ids);
            insertedIds.add(kind, pairs);
        }
        for (String kind : KINDS) {
            for (JsonElement row : list(body, "inserted", kind)) {
                JsonObject sent = incoming(row.getAsJsonObject(), newIds);
                sent.addProperty("id", newIds.get(kind).get(sent.get("id").getAsLong()));
                put(featureId, kind, sent, now);
            }
            for (JsonElement row : list(body, "edited", kind)) {
                JsonObject sent = incoming(row.getAsJsonObject(), newIds);
                JsonObject stored = rows(featureId, kind).get(sent.get("id").getAsLong());
                if (stored != null) {
                    for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
                        stored.add(field.getKey(), field.getValue());
                    }
                    stored.addProperty("updatedTimestamp", now);
                }
            }
            for (JsonElement id : list(body, "deleted", kind)) {
                delete(featureId, kind, id.getAsLong(), now);
            }
        }

        JsonObject partial = body.has("partialSync") ? body.getAsJsonObject("partialSync") : null;
        Map<Long, Long> scope = null;
        if (partial != null) {
            scope = new HashMap<>();
            int levels = partial.has("includedSubLevelsBelowTopLevelTags") ? partial.get("includedSubLevelsBelowTopLevelTags").getAsInt() : Integer.MAX_VALUE;
            for (JsonElement top : partial.getAsJsonArray("topLevelTagIds")) {
                JsonObject entry = top.getAsJsonObject();
                addSubtree(featureId, entry.get("id").getAsLong(), entry.get("timestamp").getAsLong(), levels, scope);
            }
        }
        JsonObject edited = new JsonObject();
        JsonObject deleted = new JsonObject();
        for (String kind : KINDS) {
            JsonArray changed = new JsonArray();
            for (JsonObject row : rows(featureId, kind).values()) {
                if (visible(user, row) && changedFor(kind, row, since, scope, partial)) {
                    changed.add(row);
                }
            }
            edited.add(kind, changed);
            JsonArray gone = new JsonArray();
            for (Map.Entry<Long, Long> entry : deletions(featureId, kind).entrySet()) {
                if (entry.getValue() > since) {
                    gone.add(new JsonPrimitive(entry.getKey()));
                }
            }
            deleted.add(kind, gone);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("nextSyncDateAsLong", tick());
        answer.addProperty("mediaInfosURL", base + "media/");
        answer.add("insertedIds", insertedIds);
        answer.add("deleted", deleted);
        answer.add("edited", edited);
        return answer;
    }

    private static JsonArray list(JsonObject body, String part, String kind) {
        JsonObject section = body.has(part) ? body.getAsJsonObject(part) : null;
        return section != null && section.has(kind) ? section.getAsJsonArray(kind) : new JsonArray();
    }

    /** A row as the app sends it, in the server's field names, pointing at the new ids. */
    private static JsonObject incoming(JsonObject sent, Map<String, Map<Long, Long>> newIds) {
        JsonObject row = sent.deepCopy();
        row.remove("items");
        row.remove("featureId");
        if (row.has("binaryChecksum")) {
            row.add("binarychecksum", row.remove("binaryChecksum"));
        }
        if (row.has("parentTagId")) {
            row.addProperty("parentTagId", newId(row.get("parentTagId"), newIds.get("tags")));
        }
        String[][] references = {{"parentTagIds", "tags"}, {"tagIds", "tags"}, {"itemIds", "items"}};
        for (String[] reference : references) {
            if (row.has(reference[0])) {
                JsonArray ids = new JsonArray();
                for (JsonElement id : row.getAsJsonArray(reference[0])) {
                    ids.add(new JsonPrimitive(newId(id, newIds.get(reference[1]))));
                }
                row.add(reference[0], ids);
            }
        }
        return row;
    }

    private static long newId(JsonElement id, Map<Long, Long> newIds) {
        Long mapped = newIds.get(id.getAsLong());
        return mapped != null ? mapped : id.getAsLong();
    }

    private boolean changedFor(String kind, JsonObject row, long since, Map<Long, Long> scope, JsonObject partial) {
        long updated = row.get("updatedTimestamp").getAsLong();
        if (scope == null) {
            return updated > since;
        }
        JsonArray parents;
        if (kind.equals("tags")) {
            parents = new JsonArray();
            parents.add(row.get("id"));
        } else {
            String flag = kind.equals("items") ? "includeItemsInResponse" : "includeMediaInfosInResponse";
            if (!partial.has(flag) || !partial.get(flag).getAsBoolean()) {
                return false;
            }
            parents = row.getAsJsonArray(kind.equals("items") ? "parentTagIds" : "tagIds");
        }
        for (JsonElement parent : parents) {
            Long from = scope.get(parent.getAsLong());
            if (from != null && updated > from) {
                return true;
            }
        }
        return false;
    }

    private void addSubtree(int featureId, long tagId, long since, int levels, Map<Long, Long> scope) {
        scope.put(tagId, since);
        if (levels > 0) {
            for (JsonObject tag : rows(featureId, "tags").values()) {
                if (tag.get("parentTagId").getAsLong() == tagId) {
                    addSubtree(featureId, tag.get("id").getAsLong(), since, levels - 1, scope);
                }
            }
        }
    }

    private static boolean visible(JsonObject user, JsonObject row) {
        long group = row.get("readerGroupId").getAsLong();
        if (group == 0) {
            return true;
        }
        for (JsonElement userGroup : user.getAsJsonArray("groups")) {
            if (userGroup.getAsJsonObject().get("id").getAsLong() == group) {
                return true;
            }
        }
        return false;
    }

    private void delete(int featureId, String kind, long id, long now) {
        if (rows(featureId, kind).remove(id) == null) {
            return;
        }
        deletions(featureId, kind).put(id, now);
        if (kind.equals("tags")) {
            for (JsonObject child : new ArrayList<>(rows(featureId, "tags").values())) {
                if (child.get("parentTagId").getAsLong() == id) {
                    delete(featureId, "tags", child.get("id").getAsLong(), now);
                }
            }
        }
    }

    private Map<Long, JsonObject> rows(int featureId, String kind) {
        String key = featureId + "/" + kind;
        if (!catalog.containsKey(key)) {
            catalog.put(key, new LinkedHashMap<Long, JsonObject>());
        }
        return catalog.get(key);
    }

    private Map<Long, Long> deletions(int featureId, String kind) {
        String key = featureId + "/" + kind;
        if (!deletedAt.containsKey(key)) {
            deletedAt.put(key, new LinkedHashMap<Long, Long>());
        }
        return deletedAt.get(key);
    }

    /** Stores a row in the form the app reads, filling the fields it needs. */
    private JsonObject put(int featureId, String kind, JsonObject row, long now) {
        row.addProperty("featureId", featureId);
        defaults(row, "readerGroupId", new JsonPrimitive(0));
        defaults(row, "writerGroupId", new JsonPrimitive(0));
        defaults(row, "createdTimestamp", new JsonPrimitive(now));
        if (row.has("keyValues") && !row.get("keyValues").isJsonPrimitive()) {
            row.addProperty("keyValues", row.get("keyValues").toString());
        }
        if (kind.equals("tags")) {
            defaults(row, "parentTagId", new JsonPrimitive(0));
            defaults(row, "sortOrder", new JsonPrimitive(0));
        } else if (kind.equals("items")) {
            defaults(row, "parentTagIds", new JsonArray());
            JsonArray positions = new JsonArray();
            for (int i = 0; i < row.getAsJsonArray("parentTagIds").size(); i++) {
                positions.add(new JsonPrimitive(i));
            }
            row.add("sortOrder", positions);
        } else {
            defaults(row, "tagIds", new JsonArray());
            defaults(row, "itemIds", new JsonArray());
        }
        row.addProperty("updatedTimestamp", now);
        rows(featureId, kind).put(seen(row.get("id").getAsLong()), row);
        return row;
    }

    private static void defaults(JsonObject row, String key, JsonElement value) {
        if (!row.has(key)) {
            row.add(key, value);
        }
    }

    private void addSeedTags(int featureId, long parentId, JsonArray tags, long now) {
        for (int i = 0; i < tags.size(); i++) {
            JsonObject tag = tags.get(i).getAsJsonObject();
            JsonElement children = tag.remove("children");
            tag.addProperty("parentTagId", parentId);
            defaults(tag, "sortOrder", new JsonPrimitive(i));
            put(featureId, "tags", tag, now);
            if (children != null) {
                addSeedTags(featureId, tag.get("id").getAsLong(), children.getAsJsonArray(), now);
            }
        }
    }

    /** GET media/<id>, photos/<name>. */
    byte[] file(String path) {
        if (!files.containsKey(path)) {
            throw new Failure(404, "No file " + path);
        }
        return files.get(path);
    }

    /** An upload of the content of a catalog media row; the row gets its checksum and size. */
    JsonObject uploadMedia(int featureId, long mediaId, byte[] content) {
        JsonObject media = rows(featureId, "mediainfos").get(mediaId);
        if (media == null) {
            throw new Failure(404, "No media " + mediaId);
        }
        storeMedia(media, content);
        media.addProperty("updatedTimestamp", tick());
        JsonObject answer = new JsonObject();
        answer.add("id", media.get("id"));
        answer.add("binarychecksum", media.get("binarychecksum"));
        answer.add("size", media.get("size"));
        return answer;
    }

    private void storeMedia(JsonObject media, byte[] content) {
        String path = "media/" + media.get("id").getAsLong();
        files.put(path, content);
        fileTypes.put(path, media.has("mimeType") ? media.get("mimeType").getAsString() : "application/octet-stream");
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content);
            media.addProperty("binarychecksum", String.format("%032x", new BigInteger(1, digest)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        media.addProperty("size", content.length);
    }

    /** A catalog tag by id, in any feature, or null. */
    private JsonObject tag(long id) {
        for (Map.Entry<String, Map<Long, JsonObject>> rows : catalog.entrySet()) {
            if (rows.getKey().endsWith("/tags") && rows.getValue().containsKey(id)) {
                return rows.getValue().get(id);
            }
        }
        return null;
    }

    private String tagName(long id) {
        JsonObject tag = tag(id);
        return tag != null ? tag.get("name").getAsString() : "";
    }

    // ---- dining places

    JsonArray searchPlaces(String keyword, long cityId) {
        JsonArray answer = new JsonArray();
        String wanted = keyword.toLowerCase(Locale.ROOT);
        for (JsonElement element : seed.getAsJsonArray("places")) {
            JsonObject place = element.getAsJsonObject();
            String text = (place.get("name").getAsString() + " " + place.get("description").getAsString()).toLowerCase(Locale.ROOT);
            if (place.get("cityId").getAsLong() == cityId && text.contains(wanted)) {
                JsonObject found = place.deepCopy();
                found.remove("cityId");
                answer.add(found);
            }
        }
        return answer;
    }

    /** Adds a searched place to the city's restaurants; it comes with the next catalog sync. */
    JsonObject addDiningPlace(long cityId, JsonObject sent) {
        JsonObject city = tag(cityId);
        JsonObject place = null;
        for (JsonElement element : seed.getAsJsonArray("places")) {
            if (element.getAsJsonObject().get("placeId").equals(sent.get("placeId"))) {
                place = element.getAsJsonObject().deepCopy();
            }
        }
        if (city == null || !"CITY".equals(city.get("elementKey").getAsString()) || place == null) {
            throw new Failure(404, "No city " + cityId + " or place " + sent.get("placeId"));
        }
        int featureId = city.get("featureId").getAsInt();
        long now = tick();
        JsonObject restaurants = null;
        int count = 0;
        for (JsonObject tag : rows(featureId, "tags").values()) {
            long parent = tag.get("parentTagId").getAsLong();
            if (parent == cityId && tag.get("elementKey").getAsString().equals("RESTAURANTS")) {
                restaurants = tag;
            }
        }
        if (restaurants == null) {
            restaurants = new JsonObject();
            restaurants.addProperty("id", nextId++);
            restaurants.addProperty("parentTagId", cityId);
            restaurants.addProperty("elementKey", "RESTAURANTS");
            restaurants.addProperty("name", "Restaurants");
            put(featureId, "tags", restaurants, now);
        }
        for (JsonObject tag : rows(featureId, "tags").values()) {
            if (tag.get("parentTagId").equals(restaurants.get("id"))) {
                count++;
            }
        }
        place.remove("cityId");
        JsonObject tag = new JsonObject();
        tag.addProperty("id", nextId++);
        tag.add("parentTagId", restaurants.get("id"));
        tag.addProperty("sortOrder", count);
        tag.addProperty("elementKey", "RESTAURANT");
        tag.add("name", place.get("name"));
        String description = sent.has("description") ? sent.get("description").getAsString() : "";
        tag.addProperty("description", description.isEmpty() ? place.get("description").getAsString() : description);
        tag.add("keyValues", place);
        return put(featureId, "tags", tag, now);
    }

    // ---- bookings

    private JsonObject booking(JsonObject seeded, long today, long loaded) {
        long start = time(seeded.get("start").getAsString(), today);
        long end = time(seeded.get("end").getAsString(), today);
        String type = seeded.get("type").getAsString();
        long cityId = seeded.get("cityId").getAsLong();
        JsonObject booking = new JsonObject();
        booking.addProperty("id", seen(seeded.get("id").getAsLong()));
        booking.addProperty("cityName", tagName(cityId));
        booking.addProperty("cityId", cityId);
        booking.addProperty("startUTCTime", start);
        booking.addProperty("endUTCTime", end);
        booking.addProperty("reservationType", type);
        for (String key : new String[]{"entityId", "sortOrder", "itineraryId"}) {
            if (seeded.has(key)) {
                booking.add(key, seeded.get(key));
            }
        }
        booking.addProperty("status", seeded.has("status") ? seeded.get("status").getAsString() : "");
        booking.addProperty("updatedTimestamp", loaded);
        JsonObject details = seeded.has("details") ? seeded.getAsJsonObject("details") : new JsonObject();
        String dateTime = "yyyy-MM-dd HH:mm:ss";
        if (type.equals("FLIGHT")) {
            details.addProperty("departureDateTime", format(start, dateTime));
            details.addProperty("arrivalDateTime", format(end, dateTime));
            details.addProperty("flightDuration", (end - start) / 60000.0);
        } else if (type.equals("HOTEL")) {
            details.addProperty("startDate", format(start, "yyyy-MM-dd"));
            details.addProperty("endDate", format(end, "yyyy-MM-dd"));
            details.addProperty("hotelName", tagName(seeded.get("entityId").getAsLong()));
            details.add("hotelId", seeded.get("entityId"));
            details.add("cityName", booking.get("cityName"));
            details.addProperty("cityId", cityId);
        } else if (type.equals("CAR_RENTAL")) {
            details.addProperty("rentalCompanyName", tagName(seeded.get("entityId").getAsLong()));
            details.addProperty("pickUpDateTime", format(start, dateTime));
            details.addProperty("returnDateTime", format(end, dateTime));
        }
        booking.add("reservationDetails", details);
        return booking;
    }

    /** The caller's bookings not yet over (soonest first), or the last count that are (latest first). */
    JsonArray bookings(JsonObject user, boolean upcoming, int count) {
        long now = System.currentTimeMillis();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : user.getAsJsonArray("bookings")) {
            JsonObject booking = element.getAsJsonObject().deepCopy();
            if ((booking.get("endUTCTime").getAsLong() >= now) == upcoming) {
                for (JsonObject review : reviews) {
                    if (review.has("reservationId") && review.get("reservationId").equals(booking.get("id"))) {
                        booking.add("rating", review.get("ratingPoints"));
                    }
                }
                found.add(booking);
            }
        }
        final String key = upcoming ? "startUTCTime" : "endUTCTime";
        final int order = upcoming ? 1 : -1;
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return order * Long.compare(a.get(key).getAsLong(), b.get(key).getAsLong());
            }
        });
        JsonArray answer = new JsonArray();
        for (JsonObject booking : found.subList(0, Math.min(count, found.size()))) {
            answer.add(booking);
        }
        return answer;
    }

    // ---- colleagues and chat

    /** The city the user is in now: that of a booking under way, else the home city. */
    private long currentCity(JsonObject user, long now) {
        for (JsonElement element : user.getAsJsonArray("bookings")) {
            JsonObject booking = element.getAsJsonObject();
            if (underWay(booking, now)) {
                return booking.get("cityId").getAsLong();
            }
        }
        return user.getAsJsonObject("keyvalues").get("homeCityID").getAsLong();
    }

    private static boolean underWay(JsonObject booking, long now) {
        return booking.get("startUTCTime").getAsLong() <= now && now <= booking.get("endUTCTime").getAsLong();
    }

    /** Other users who are in the caller's city now, on a booking for which their chat is on. */
    JsonObject colleaguesNearMe(JsonObject user) {
        long now = System.currentTimeMillis();
        long cityId = currentCity(user, now);
        JsonArray colleagues = new JsonArray();
        for (JsonObject other : users) {
            if (other == user) {
                continue;
            }
            boolean chatAlways = other.getAsJsonObject("keyvalues").get("chatAlwaysEnabled").getAsBoolean();
            for (JsonElement element : other.getAsJsonArray("bookings")) {
                JsonObject booking = element.getAsJsonObject();
                boolean chatOn = chatAlways || (booking.has("itineraryId") && other.getAsJsonArray("chatTrips").contains(booking.get("itineraryId")));
                if (booking.get("cityId").getAsLong() == cityId && underWay(booking, now) && chatOn) {
                    JsonObject colleague = new JsonObject();
                    colleague.add("userId", other.get("id"));
                    colleague.add("userName", other.get("name"));
                    if (other.has("profileImageUrl")) {
                        colleague.add("userPhotoUrl", other.get("profileImageUrl"));
                    }
                    colleagues.add(colleague);
                    break;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("cityId", cityId);
        answer.add("colleagues", colleagues);
        return answer;
    }

    JsonObject sendMessage(JsonObject user, JsonObject sent) {
        long to = sent.get("userId").getAsLong();
        boolean known = false;
        for (JsonObject other : users) {
            known |= other.get("id").getAsLong() == to;
        }
        if (!known) {
            throw new Failure(404, "No user " + to);
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId++);
        message.add("fromUserId", user.get("id"));
        message.addProperty("userId", to);
        message.add("message", sent.get("message"));
        message.addProperty("timestamp", tick());
        messages.add(message);
        return message;
    }

    JsonObject chatSetting(JsonObject user, JsonObject sent) {
        if (sent.has("isChatAlwaysEnabled")) {
            user.getAsJsonObject("keyvalues").add("chatAlwaysEnabled", sent.get("isChatAlwaysEnabled"));
        }
        if (sent.has("isChatEnabledForNextTripOnly")) {
            JsonArray trips = user.getAsJsonArray("chatTrips");
            trips.remove(sent.get("itineraryId"));
            if (sent.get("isChatEnabledForNextTripOnly").getAsBoolean()) {
                trips.add(sent.get("itineraryId"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("chatAlwaysEnabled", user.getAsJsonObject("keyvalues").get("chatAlwaysEnabled"));
        answer.add("chatTrips", user.get("chatTrips"));
        return answer;
    }

    JsonObject push(JsonObject user, boolean register, JsonObject sent) {
        JsonObject devices = user.getAsJsonObject("devices");
        if (!sent.has("device_id")) {
            throw new Failure(400, "No device_id");
        }
        String deviceId = sent.get("device_id").getAsString();
        if (register) {
            devices.add(deviceId, sent);
        } else {
            devices.remove(deviceId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("devices", devices.size());
        return answer;
    }

    // ---- reviews

    JsonArray reviewsFor(final String entityType, final long entityId, int page, int size, final String sortField, boolean ascending) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject review : reviews) {
            if (review.get("entityType").getAsString().equals(entityType) && review.get("entityId").getAsLong() == entityId) {
                found.add(review);
            }
        }
        return page(found, sortField, ascending, page * size, size);
    }

    JsonArray reviewsBy(JsonObject user, int size) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject review : reviews) {
            if (review.get("userId").equals(user.get("id"))) {
                found.add(review);
            }
        }
        return page(found, "createdTimestamp", false, 0, size);
    }

    private JsonArray page(List<JsonObject> found, String sortField, boolean ascending, int from, int size) {
        final String key = sortField.matches("ratingPoints|pricePoints") ? sortField : "createdTimestamp";
        final int order = ascending ? 1 : -1;
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return order * Long.compare(a.get(key).getAsLong(), b.get(key).getAsLong());
            }
        });
        JsonArray answer = new JsonArray();
        for (int i = from; i < Math.min(from + size, found.size()); i++) {
            answer.add(review(found.get(i)));
        }
        return answer;
    }

    private JsonObject review(JsonObject stored) {
        JsonObject review = stored.deepCopy();
        JsonObject author = null;
        for (JsonObject user : users) {
            if (user.get("id").equals(review.get("userId"))) {
                author = user;
            }
        }
        review.remove("userId");
        JsonObject reviewer = new JsonObject();
        reviewer.add("username", author.get("email"));
        reviewer.add("name", author.get("name"));
        if (author.has("profileImageUrl")) {
            reviewer.add("profileImageURL", author.get("profileImageUrl"));
        }
        review.add("user", reviewer);
        return review;
    }

    JsonArray addReviews(JsonObject user, JsonArray sent) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : sent) {
            JsonObject review = element.getAsJsonObject().deepCopy();
            review.remove("user");
            review.addProperty("id", nextId++);
            review.add("userId", user.get("id"));
            if (!review.has("createdTimestamp") || review.get("createdTimestamp").getAsLong() == 0) {
                review.addProperty("createdTimestamp", tick());
            }
            defaults(review, "pricePoints", new JsonPrimitive(0));
            defaults(review, "ratingPoints", new JsonPrimitive(0));
            reviews.add(review);
            answer.add(review(review));
        }
        return answer;
    }

    // ---- ids and time

    private long seen(long id) {
        nextId = Math.max(nextId, id);
        return id;
    }

    /** The current time in ms, later than every time handed out before. */
    private long tick() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    /** "<days from today> HH:mm" (UTC) to ms. */
    private static long time(String seeded, long today) {
        String[] parts = seeded.trim().split("\\s+");
        String[] clock = parts[1].split(":");
        return today + Integer.parseInt(parts[0]) * DAY + (Integer.parseInt(clock[0]) * 60L + Integer.parseInt(clock[1])) * 60000L;
    }

    private static String format(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }
}
