/*
 * Turns a JSON object into a MediaModel by copying the id, name, description, binarychecksum and
 * size keys into the matching setters, but only for keys that are present. A missing key leaves
 * the model's own default in place, such as size 0 or an empty checksum. Any JsonParseException
 * reaches the caller unchanged.
 */
package dk.alririo.bmp.bicatalog.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dk.alririo.bmp.bicatalog.models.MediaModel;

import java.lang.reflect.Type;

public class MediaModelDeserializer implements JsonDeserializer<MediaModel> {

    private final String MEDIA_ID_KEY = "id";
    private final String MEDIA_NAME_KEY = "name";
    private final String MEDIA_DESC_KEY = "description";
    private final String MEDIA_BINARY_KEY = "binarychecksum";
    private final String MEDIA_SIZE_KEY = "size";

    @Override
    public MediaModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            final MediaModel model = new MediaModel();
            // Gson throws IllegalStateException here when the element is not a JSON object, for
            // example when it is an array.
            JsonObject obj = json.getAsJsonObject();
            if (obj.has(MEDIA_ID_KEY))
                model.setServerId(obj.getAsJsonPrimitive(MEDIA_ID_KEY).getAsLong());
            if (obj.has(MEDIA_NAME_KEY))
                model.setName(obj.getAsJsonPrimitive(MEDIA_NAME_KEY).getAsString());
            if (obj.has(MEDIA_DESC_KEY))
                model.setDescription(obj.getAsJsonPrimitive(MEDIA_DESC_KEY).getAsString());
            if (obj.has(MEDIA_BINARY_KEY))
                model.setBinarychecksum(obj.getAsJsonPrimitive(MEDIA_BINARY_KEY).getAsString());
            if (obj.has(MEDIA_SIZE_KEY))
                model.setSize(obj.getAsJsonPrimitive(MEDIA_SIZE_KEY).getAsLong());
            return model;
        } catch (JsonParseException e) {
            throw e;
        }
    }
}
