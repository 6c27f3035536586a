/*
 * Turns a Gson JSON object into a UserGroupModel, copying id to serverId, plus name, elementKey
 * and ownerUserId. Absent keys keep their defaults, and a null element gives an empty model; for
 * example, {"id":5,"name":"Admins"} gives serverId 5, elementKey null and ownerUserId 0.
 */
package dk.alririo.bmp.biauthentication.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dk.alririo.bmp.biauthentication.models.UserGroupModel;

import java.lang.reflect.Type;

public class UserGroupModelDeserializer implements JsonDeserializer<UserGroupModel> {

	@Override
	public UserGroupModel deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		UserGroupModel model = new UserGroupModel();
		if(json != null) {
			// Throws IllegalStateException if the element is not a JSON object.
			JsonObject obj = json.getAsJsonObject();
			if(obj.has("id")) 
				model.setServerId(obj.getAsJsonPrimitive("id").getAsLong());
			
			if(obj.has("name")) 
				model.setName(obj.getAsJsonPrimitive("name").getAsString());
			
			if(obj.has("elementKey")) 
				model.setExtra1(obj.getAsJsonPrimitive("elementKey").getAsString());
			
			if(obj.has("ownerUserId"))
				model.setExtra3(obj.getAsJsonPrimitive("ownerUserId").getAsLong());
		}
		
		return model;
	}

}
