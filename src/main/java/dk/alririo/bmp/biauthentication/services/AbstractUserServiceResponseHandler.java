/*
 * Base HTTP response handler for user-service calls. It holds the request mode and a weak
 * reference to the service that made the call, so a pending response does not keep that service
 * alive. It gives subclasses two helpers: one saves user groups from a JSON array into the local
 * database, and one maps an HTTP status and error body to a UserServiceResponse.
 */
package dk.alririo.bmp.biauthentication.services;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import dk.alririo.bmp.biauthentication.db.UserGroupsTableDbAdapter;
import dk.alririo.bmp.biauthentication.deserializers.UserGroupModelDeserializer;
import dk.alririo.bmp.biauthentication.models.UserGroupModel;
import dk.alririo.bmp.biauthentication.services.UserServiceResponse.ErrorType;
import dk.alririo.bmp.bicore.httpclient.AsyncHttpResponseHandler;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbstractUserServiceResponseHandler<T extends AbstractUserService>
		extends AsyncHttpResponseHandler {
	/**
	 * get() returns null once the service has been collected, so subclasses must check it before
	 * calling back.
	 */
	protected final WeakReference<T> userServiceReference;
	protected final UserServiceRequestMode requestMode;

	public AbstractUserServiceResponseHandler(T userService,
			UserServiceRequestMode updateMode) {

		userServiceReference = new WeakReference<>(userService);
		requestMode = updateMode;
	}

	protected void updateUserGroups(JSONArray userGroupsJSONArray,
			Context context) {

		// A null or empty array returns before the database adapter is created.
		if (userGroupsJSONArray == null || userGroupsJSONArray.length() == 0)
			return;

		JsonParser parser = new JsonParser();
		UserGroupModel userGroupModel;
		JsonElement element;

		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(UserGroupModel.class,
				new UserGroupModelDeserializer());
		Gson gson = gsonBuilder.create();
		UserGroupsTableDbAdapter usersGroup = new UserGroupsTableDbAdapter(
				context);
		try {
			for (int i = 0; i < userGroupsJSONArray.length(); i++) {
				try {
					// Each org.json element is turned into text and reparsed as a Gson tree, so
					// the registered UserGroupModelDeserializer builds the model.
					element = parser.parse(userGroupsJSONArray
							.getJSONObject(i).toString());
					if (element != null) {
						userGroupModel = gson.fromJson(element,
								UserGroupModel.class);

						if (userGroupModel != null) {
							try {
								// Tries an update first, and any exception from updateRow makes
								// the group be inserted instead.
								usersGroup.updateRow(userGroupModel);
							} catch (Exception e) {
								usersGroup.insertRow(userGroupModel);
							}
						}
					}
				} catch (JSONException | JsonParseException e) {
					// A malformed element is skipped, and the loop goes on with the next index.
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Other exceptions, such as one from insertRow, end the loop and leave the remaining
			// groups unsaved.
			e.printStackTrace();
		}
	}

	protected UserServiceResponse getErrorCode(int parameterErrorCode,
			JSONObject response) {
		int errorCode = parameterErrorCode;

		String errorMessage = "";
		if (response != null) {
			// An error body of "badUserNameOrPassword" always gives LOGIN_FAILURE with an empty
			// message, whatever the status. If the body is missing or unreadable, the message
			// stays "". Otherwise status 409 gives LOGIN_FAILURE with the error text. For example,
			// 500 with {"error":"x"} gives UNKNOWN_SERVER_ERROR with "x", and 409 with no body
			// gives LOGIN_FAILURE with "".
			try {
				if (response.has("error")) {
					errorMessage = response.getString("error");

					if (errorMessage.equals("badUserNameOrPassword")) {
						return new UserServiceResponse(
								ErrorType.LOGIN_FAILURE, "");
					}
				}
			} catch (JSONException je) {
			}
		}

		if (errorCode == 409)
			return new UserServiceResponse(ErrorType.LOGIN_FAILURE,
					errorMessage);
		else
			return new UserServiceResponse(ErrorType.UNKNOWN_SERVER_ERROR,
					errorMessage);

	}
}
