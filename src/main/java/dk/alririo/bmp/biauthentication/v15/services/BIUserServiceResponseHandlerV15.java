/*
 * Turns Solution server HTTP responses for one user request into callbacks on the user service.
 * The service is looked up through the inherited userServiceReference on each callback, and the
 * response is dropped once that service is gone. Each handler serves a single request mode. A
 * LOGIN response is checked and, when accepted, becomes a UserModel that is saved in the
 * authentication and core preferences before onLogin is called. Other modes only look at the
 * "result" field and call the matching service callback.
 */
package dk.alririo.bmp.biauthentication.v15.services;

import android.content.Context;

import com.google.gson.Gson;

import dk.alririo.bmp.biauthentication.models.UserModel;
import dk.alririo.bmp.biauthentication.preferences.BIAuthentificationUserPreferences;
import dk.alririo.bmp.biauthentication.services.AbstractUserServiceResponseHandler;
import dk.alririo.bmp.biauthentication.services.UserServiceRequestMode;
import dk.alririo.bmp.biauthentication.services.UserServiceResponse;
import dk.alririo.bmp.biauthentication.v15.V15;
import dk.alririo.bmp.bicore.preferences.BICoreUserPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This service handle the HTTP request, when they return from Solution server
 */
@V15
public class BIUserServiceResponseHandlerV15 extends AbstractUserServiceResponseHandler<BIUserServiceV15> {


    public BIUserServiceResponseHandlerV15(BIUserServiceV15 userService, UserServiceRequestMode requestMode) {
        super(userService, requestMode);
    }

    /**
     * Runs the inherited failure handling first, then reports a failure with no details if the
     * service is still reachable.
     */
    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);

        BIUserServiceV15 userService = userServiceReference.get();
        if (userService != null) {
            userService.onFailure();
        }
    }

    /**
     * The status code is used only to build the error for a rejected login. Success or failure of
     * the other modes depends on the body alone.
     */
    @Override
    public void onSuccess(int statusCode, String response) {
        super.onSuccess(statusCode, response);
        BIUserServiceV15 userService = userServiceReference.get();
        if (userService == null) {
            return;
        }
        // Only null is caught here. An empty string fails in JSON parsing and ends in one of the
        // catch blocks below.
        if (response == null) {
            userService.onFailure(new UserServiceResponse(UserServiceResponse.ErrorType.SERVER_ERROR, "response is null"));
            return;
        } else {
            // parse response
            if (requestMode == UserServiceRequestMode.LOGIN) {

                try {
                    JSONObject responseJson = new JSONObject(response);
                    // A login is accepted only when all five conditions hold: no "error" key;
                    // "login", "solutions" and "userId" all present; and "login" equal to "ok".
                    // For example, {"login":"ok","solutions":[],"userId":5} passes, but the same
                    // body with an "error" key is rejected.
                    if (!responseJson.has("error") && responseJson.has("login") && responseJson.has("solutions") && responseJson.getString("login").equals("ok") && responseJson.has("userId")) {
                        // login and update users roles
                        loggedInSuccessful(responseJson,userService );
                        return;

                    } else {
                        // The inherited getErrorCode builds the failure from the HTTP status and
                        // the parsed body.
                        userService.onFailure(getErrorCode(statusCode, responseJson));
                    }
                } catch (JSONException e) {
                    // This also catches a JSONException thrown inside loggedInSuccessful while it
                    // reads userId or solutions. Only that method's preference step catches its
                    // own exceptions.
                    userService.onFailure(new UserServiceResponse(UserServiceResponse.ErrorType.SERVER_ERROR, e.getMessage()));
                }
            } else {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    // getString throws when "result" is missing, which lands in the catch below
                    // and reports a failure with no details.
                    if (responseJson.getString("result").equals("ok")) {
                        // INSERT is reported as onUserUpdated, the same as UPDATE. Any other mode
                        // with result ok gets no callback.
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
                } catch (JSONException e) {
                    userService.onFailure();
                }
            }
        }
    }

    /**
     * Copies the optional profile fields into a new UserModel, and any field absent from the
     * response stays unset. The same userId value fills both the id and the userId of the model.
     */
    private void loggedInSuccessful(JSONObject response, BIUserServiceV15 services) throws JSONException {
        if (response.has("userId")) {
            Context c = services.getContext();

            UserModel model = new UserModel();
            model.setId(response.getLong("userId"));
            model.setUserId(response.getLong("userId"));

            if(response.has("username")){
                model.setUsername(response.getString("username"));
            }
            if(response.has("name")){
                model.setName(response.getString("name"));
            }
            if(response.has("email")){
                model.setEmail(response.getString("email"));
            }
            if(response.has("address")){
                model.setAddress(response.getString("address"));
            }
            if(response.has("phone")){
                model.setPhone(response.getString("phone"));
            }
            if(response.has("keyvalues")){
                model.setKeyvalues(response.getString("keyvalues"));
            }

            if(response.has("profileImageUrl")){
                model.setProfileImageUrl(response.getString("profileImageUrl"));
            }

            // if response contains solutions then update the users roles
            if (response.has("solutions")) {
                // Gson rebuilds the solutions array from its JSON text as a String[], so ["a","b"]
                // becomes the roles {"a","b"}.
                JSONArray roles = response.getJSONArray("solutions");
                Gson parser = new Gson();
                model.setRoles(parser.fromJson(roles.toString(), String[].class));
            }
            boolean userWasSwitched = false;

            try {

                BIAuthentificationUserPreferences userPreferences = BIAuthentificationUserPreferences.getInstance();

                BICoreUserPreferences coreUserPreferences = BICoreUserPreferences.getInstance();

                // The previous user must be read before setUser overwrites it, or the switch test
                // below would compare the new user with itself.
                UserModel previousLoggedUser = userPreferences.getUserModel(c);

                coreUserPreferences.setIsLoggedIn(c, true);
                userPreferences.setUser(c, model);
                coreUserPreferences.setUserId(c, model.getUserId());

                // A switch needs a stored user with a nonzero id that differs from the new one.
                // Stored 7 with new 9 gives true; stored 0 or no stored user gives false; stored 9
                // with new 9 gives false.
                if(previousLoggedUser != null && previousLoggedUser.getUserId() != 0 && previousLoggedUser.getUserId() != model.getUserId()){
                    userSwitched();
                    userWasSwitched = true;
                }


                // if that is the case also update the user groups that this user belongs to
                if (response.has("groups")) {
                    updateUserGroups(response.getJSONArray("groups"),c);
                }
                boolean userPasswordWasAutogenerated = false;
                if (response.has("autoGeneratedPassword")){
                    userPasswordWasAutogenerated = response.getBoolean("autoGeneratedPassword");
                }

                services.onLogin(model,userWasSwitched, userPasswordWasAutogenerated);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void userSwitched() {
    }
}
