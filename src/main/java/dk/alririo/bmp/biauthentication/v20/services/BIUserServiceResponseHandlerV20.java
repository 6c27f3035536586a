/*
 * Turns Solution server HTTP responses and failures into callbacks on a BIUserServiceV20, with one
 * handler per request mode. The service is looked up through the inherited userServiceReference on
 * every callback, and nothing is reported once it is gone. A successful body is parsed once, then
 * routed three ways. LOGIN and GET_AUTH_DETAILS go through loggedInSuccessful, which saves the
 * user in the authentication and core preferences and calls onLogin. Bodies with a "result" field
 * are dispatched on that field, and the rest are dispatched on the mode alone. An HTTPException
 * failure becomes an error built from the HTTP code and whatever JSON the body or message holds.
 */
package dk.alririo.bmp.biauthentication.v20.services;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import dk.alririo.bmp.biauthentication.models.UserModel;
import dk.alririo.bmp.biauthentication.preferences.BIAuthentificationUserPreferences;
import dk.alririo.bmp.biauthentication.services.AbstractUserServiceResponseHandler;
import dk.alririo.bmp.biauthentication.services.UserServiceRequestMode;
import dk.alririo.bmp.biauthentication.services.UserServiceResponse;
import dk.alririo.bmp.bicore.BmpApplication;
import dk.alririo.bmp.bicore.httpclient.HTTPException;
import dk.alririo.bmp.bicore.preferences.BICoreUserPreferences;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This service handle the HTTP request, when they return from Solution server
 */
public class BIUserServiceResponseHandlerV20 extends AbstractUserServiceResponseHandler<BIUserServiceV20> {

    public BIUserServiceResponseHandlerV20(BIUserServiceV20 service, UserServiceRequestMode requestMode) {
        super(service, requestMode);
    }

    /**
     * Delegates with an empty body. That body cannot parse as JSON, so an HTTPException passed
     * here is read from its message instead.
     */
    @Override
    public void onFailure(Throwable error) {
        onFailure(error,"");
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        BIUserServiceV20 userService = userServiceReference.get();
        if (userService != null) {

            // For HTTP errors, the body is tried as JSON first, then the exception message, then
            // null. Each attempt goes to the inherited getErrorCode together with the HTTP error
            // code, so a body of "" with a JSON message still yields a detailed error.
            if(error instanceof HTTPException){
                try {
                    userService.onFailure(getErrorCode(((HTTPException)error).getErrorCode(),new JSONObject(content)));
                } catch (JSONException e) {
                    try {
                        userService.onFailure(getErrorCode(((HTTPException)error).getErrorCode(),new JSONObject(error.getMessage())));
                    } catch (JSONException e1) {
                        userService.onFailure(getErrorCode(((HTTPException)error).getErrorCode(),null));
                    }
                }
            }
            else {
                // In this mode, non-HTTP errors go to onRequestChannelsFailure without details.
                // This is the same callback requestChannels uses for its own local exceptions.
                if(requestMode == UserServiceRequestMode.CHANGE_PASSWORD_REQUEST_CHANNELS){
                    userService.onRequestChannelsFailure();
                }
                else
                    userService.onFailure(new UserServiceResponse(UserServiceResponse.ErrorType.SERVER_ERROR, error.getMessage()));
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        super.onSuccess(statusCode, response);
        BIUserServiceV20 userService = userServiceReference.get();
        if (userService == null) {
            return;
        }
        // Only null is rejected here. An empty string leaves responseJson null, so LOGIN and
        // GET_AUTH_DETAILS fail inside loggedInSuccessful, and other modes reach the lower switch
        // with no body.
        if (response == null) {
            userService.onFailure(new UserServiceResponse(UserServiceResponse.ErrorType.SERVER_ERROR, "response is null"));
            return;
        }
        else {
            // parse response
            try {
                JSONObject responseJson = null;
                if(!StringUtils.isEmpty(response))
                    responseJson = new JSONObject(response);
                if (requestMode == UserServiceRequestMode.LOGIN) {
                    loggedInSuccessful(responseJson, userService);
                }
                else if(requestMode == UserServiceRequestMode.GET_AUTH_DETAILS){
                    retrievedAuthDetails(responseJson,userService);
                }
                else if (responseJson != null && responseJson.has("result")) {
                    // Any value other than "ok" reports a failure without details. INSERT is
                    // reported the same way as UPDATE.
                    if (responseJson.getString("result").equals("ok")) {

                        switch (requestMode) {
                            case UPDATE:
                                userService.onUserUpdated();

                                break;
                            case INSERT:
                                userService.onUserUpdated();
                                break;
                            case DELETE:
                                userService.onUserDeleted();

                                break;
                            case FORGOT_PASSWORD:
                                userService.onForgotPassword();

                                break;
                        }
                    } else {
                        userService.onFailure();
                    }
                }
                else {
                    switch (requestMode) {
                        case CHANGE_PASSWORD_REQUEST_CHANNELS:
                            // Only the channels present go into the map. {"EMAIL":"x"} gives one
                            // entry, and an empty body gives an empty map that is still reported
                            // as success.
                            Map<String, String> channels = new HashMap<>();
                            if(responseJson != null && responseJson.has("EMAIL"))
                                channels.put("EMAIL", responseJson.getString("EMAIL"));
                            if(responseJson != null && responseJson.has("SMS"))
                                channels.put("SMS", responseJson.getString("SMS"));
                            userService.onRequestChannelsSucces(channels);
                            break;
                        case CHANGE_PASSWORD_REQUEST_CODE_MODE:
                            // Sending the code is reported through the same channel callback, with
                            // an empty map.
                            userService.onRequestChannelsSucces(new HashMap<String, String>());
                            break;
                        case CHANGE_PASSWORD_VALIDATE_CODE_MODE:
                            userService.onValidateCode();
                            break;
                        case CHANGE_PASSWORD_SET_PASSWORD_MODE:
                            userService.onSavePassword();
                            break;
                        case CHANGE_PASSWORD:
                            userService.onPasswordChanged();
                            break;
                        case CHANGE_PROFILE_IMAGE:
                            // Without profileImageUrl the upload counts as failed, because there
                            // is no new URL to store.
                            if(responseJson != null && responseJson.has("profileImageUrl")) {
                                changedProfileImageSuccessful(responseJson.getString("profileImageUrl"),userService);
                            }
                            else
                                userService.onFailure();
                            break;
                        case DELETE_PROFILE_IMAGE:
                            userService.onProfileImageDeleted();
                            break;
                    }
                }
            } catch (JSONException e) {
                // Catches JSON parse errors and fields of the wrong type, including those thrown
                // inside loggedInSuccessful, and reports a failure with no details.
                userService.onFailure();
            }
        }
    }

    /**
     * Changes only the image URL of the stored user and leaves its other saved fields as they
     * were. It then writes the user back and passes the updated model to the service. It relies on
     * a user already being stored, and with no context nothing is stored or reported.
     */
    protected void changedProfileImageSuccessful(String profileImageUrl, @NonNull BIUserServiceV20 userService) {
        Context c = userService.getContext();
        if(c != null){
            BIAuthentificationUserPreferences userPreferences = BIAuthentificationUserPreferences.getInstance();
            UserModel model = userPreferences.getUserModel(c);
            model.setProfileImageUrl(profileImageUrl);
            userPreferences.setUser(c, model);
            userService.onProfilePictureUpdated(model);
        }
    }

    /**
     * Accepts a login only if it has no "error", "login" equals "ok", and "solutions" and "userId"
     * are present. Anything else, including a null body, becomes a failure built from status 0 and
     * the body.
     */
    protected void loggedInSuccessful(JSONObject response, BIUserServiceV20 services) throws JSONException {
        if (response != null && !response.has("error") && response.has("login") && response.has("solutions") && response.getString("login").equals("ok") && response.has("userId")) {

            UserModel model = new UserModel();

            BmpApplication application = BmpApplication.getInstance();
            // Without a BmpApplication instance the method returns before any callback, so the
            // caller is told nothing.
            if(application == null || !response.has("userId")){
                return;
            }
            boolean userWasSwitched = false;
            boolean userPasswordWasAutogenerated = false;

            // The same userId value fills both id and userId. Optional fields absent from the
            // response stay unset on the new model.
            model.setId(response.getLong("userId"));
            model.setUserId(response.getLong("userId"));

            if (response.has("username")) {
                model.setUsername(response.getString("username"));
            }
            if (response.has("name")) {
                model.setName(response.getString("name"));
            }
            if (response.has("email")) {
                model.setEmail(response.getString("email"));
            }
            if (response.has("address")) {
                model.setAddress(response.getString("address"));
            }
            if (response.has("phone")) {
                model.setPhone(response.getString("phone"));
            }

            if (response.has("profileImageUrl")) {
                model.setProfileImageUrl(response.getString("profileImageUrl"));
            }

            if (response.has("keyvalues")) {
                model.setKeyvalues(response.getString("keyvalues"));
            }

            // if response contains solutions then update the users roles
            if (response.has("solutions")) {
                // Gson rebuilds the solutions array from its JSON text as a String[], so ["a","b"]
                // becomes the roles {"a","b"}.
                JSONArray roles = response.getJSONArray("solutions");
                Gson parser = new Gson();
                model.setRoles(parser.fromJson(roles.toString(), String[].class));
            }

            // Stays false when the key is absent.
            if (response.has("autoGeneratedPassword")) {
                userPasswordWasAutogenerated = response.getBoolean("autoGeneratedPassword");
            }

            // With no context nothing is stored and the switch flag stays false, yet onLogin below
            // is still called with the parsed model.
            if(services != null) {
                Context c = services.getContext();
                if (c != null) {
                    BIAuthentificationUserPreferences userPreferences = BIAuthentificationUserPreferences.getInstance();

                    BICoreUserPreferences coreUserPreferences = BICoreUserPreferences.getInstance();

                    // The previous user must be read before setUser below, so the comparison uses
                    // the old user and not the one being saved.
                    coreUserPreferences.setIsLoggedIn(c, true);

                    UserModel previousUserModel = userPreferences.getUserModel(c);
                    // A switch is detected by username, not by id, and a missing previous user
                    // counts as a switch. getUsername on the stored model may be null.
                    if (previousUserModel == null || !StringUtils.equals(previousUserModel.getUsername(), model.getUsername())) {// a different user has logged in
                        userWasSwitched = true;
                    }


                    userPreferences.setUser(c, model);
                    coreUserPreferences.setUserId(c, model.getUserId());

                    // if that is the case also update the user groups that this user belongs to
                    if (response.has("groups")) {
                        // Groups are handled by the inherited updateUserGroups only after the new
                        // user and user id are saved.
                        updateUserGroups(response.getJSONArray("groups"), c);
                    }
                }
            }



            services.onLogin(model, userWasSwitched, userPasswordWasAutogenerated);
        }
        else {
            services.onFailure(getErrorCode(0,response));
        }

    }

    /**
     * Auth-details responses are treated exactly like a login. They must pass the same checks,
     * overwrite the stored user, and end in onLogin or onFailure.
     */
    protected void retrievedAuthDetails(JSONObject response, BIUserServiceV20 services) throws JSONException {
        loggedInSuccessful(response, services);
    }
}
