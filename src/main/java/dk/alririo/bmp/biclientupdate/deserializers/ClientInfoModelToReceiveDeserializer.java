/*
 * Maps the service's JSON object onto a ClientInfoToReceiveModel by reading only the lowercase
 * keys recommended, required and updatelink as strings. Absent keys leave the matching field null,
 * and other keys are ignored.
 */
package dk.alririo.bmp.biclientupdate.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dk.alririo.bmp.biclientupdate.models.ClientInfoToReceiveModel;

import java.lang.reflect.Type;

public class ClientInfoModelToReceiveDeserializer implements JsonDeserializer<ClientInfoToReceiveModel> {

    @Override
    public ClientInfoToReceiveModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        ClientInfoToReceiveModel returnVersion = new ClientInfoToReceiveModel();

        // A reply that is not a JSON object makes getAsJsonObject throw; checkClientUpdate catches
        // that and returns null.
        JsonObject jsonVersion = json.getAsJsonObject();

        if(jsonVersion.has("recommended"))
            returnVersion.setRecommendedVersion(jsonVersion.getAsJsonPrimitive("recommended").getAsString());

        if(jsonVersion.has("required"))
            returnVersion.setRequiredVersion(jsonVersion.getAsJsonPrimitive("required").getAsString());

        if(jsonVersion.has("updatelink"))
            returnVersion.setUpdateLink(jsonVersion.getAsJsonPrimitive("updatelink").getAsString());

        return returnVersion;

    }

}
