/*
 * Wraps the chat-related HTTP calls: fetching colleagues near the user, sending a message, and
 * switching chat on globally or for one trip. Each call gets or posts JSON through the shared
 * BIHttpClient. Every URL is the running_instance string resource followed by an endpoint
 * resource. The network methods are marked @WorkerThread and pass HTTPException to the caller,
 * while saveUsers stores fetched users locally through ColleaguesTableDbAdapter.
 */
package dk.alririo.data.conversations;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.bmp.bicore.httpclient.HTTPException;
import dk.alririo.data.conversations.entity.ColleaguesNearMeResponse;
import dk.alririo.data.conversations.entity.MessageRequest;
import dk.alririo.data.conversations.entity.UserResponse;
import dk.alririo.data.conversations.models.UserModel;

import java.util.ArrayList;
import java.util.List;

public class SyncColleaguesManager {

    private SyncColleaguesManager() {
        //private instance for static class
    }

    /**
     * Parses the whole response body into ColleaguesNearMeResponse with a default Gson instance.
     */
    @WorkerThread
    public static @NonNull
    ColleaguesNearMeResponse getUsersNearMe(@NonNull Context context) throws HTTPException {
        BIHttpClient client = BIHttpClient.getInstance(context, true);
        String serviceUrl = context.getString(R.string.running_instance) + context.getString(R.string.get_colleagues_near_me);
        String result = client.get(serviceUrl);
        Gson parser = new GsonBuilder().create();
        return parser.fromJson(result, ColleaguesNearMeResponse.class);
    }

    /**
     * The request is the Gson serialization of messageRequest. Success is judged only by a
     * non-null response body; its content is not examined.
     */
    @WorkerThread
    public static @NonNull
    boolean sendMessage(@NonNull Context context, @NonNull MessageRequest messageRequest) throws HTTPException {
        BIHttpClient client = BIHttpClient.getInstance(context, true);
        String serviceUrl = context.getString(R.string.running_instance) + context.getString(R.string.send_message_to_user);
        Gson gson = new Gson();
        String messageJson = gson.toJson(messageRequest, MessageRequest.class);
        String result = client.post(serviceUrl, messageJson);
        return (result != null);
    }

    /**
     * Posts an object with the single property isChatAlwaysEnabled to the same endpoint that
     * setTripChatStatus uses. The property name selects which setting changes.
     */
    @WorkerThread
    public static @NonNull
    boolean setGlobalChatStatus(@NonNull Context context, boolean status) throws HTTPException {
        BIHttpClient client = BIHttpClient.getInstance(context, true);
        String serviceUrl = context.getString(R.string.running_instance) + context.getString(R.string.set_chat_setting);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isChatAlwaysEnabled", status);
        Gson gson = new Gson();
        String messageJson = gson.toJson(jsonObject);
        String result = client.post(serviceUrl, messageJson);
        return (result != null);
    }

    /**
     * Sends isChatEnabledForNextTripOnly together with the itineraryId it applies to, in one JSON
     * object.
     */
    @WorkerThread
    public static @NonNull
    boolean setTripChatStatus(@NonNull Context context, boolean status, @NonNull String itineraryId) throws HTTPException {
        BIHttpClient client = BIHttpClient.getInstance(context, true);
        String serviceUrl = context.getString(R.string.running_instance) + context.getString(R.string.set_chat_setting);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isChatEnabledForNextTripOnly", status);
        jsonObject.addProperty("itineraryId", itineraryId);
        Gson gson = new Gson();
        String messageJson = gson.toJson(jsonObject);
        String result = client.post(serviceUrl, messageJson);
        return (result != null);
    }

    /**
     * An empty list returns true without opening the database. Otherwise each response becomes a
     * UserModel with id, name and photo URL. Because createOrUpdateUsers counts every user
     * processed, a non-empty list yields true unless an exception escapes.
     */
    public static boolean saveUsers(@NonNull Context context, @NonNull List<UserResponse> userResponse) {
        if(!userResponse.isEmpty()) {
            ColleaguesTableDbAdapter colleaguesTableDbAdapter = new ColleaguesTableDbAdapter(context);
            List<UserModel> usersToSave = new ArrayList<>(userResponse.size());
            for (UserResponse userResponseEntity : userResponse) {
                usersToSave.add(UserModel.newBuilder()
                        .userId(userResponseEntity.getUserId())
                        .userName(userResponseEntity.getUserName())
                        .userPhotoUrl(userResponseEntity.getUserPhotoUrl())
                        .build());
            }
            int inserted = colleaguesTableDbAdapter.createOrUpdateUsers(usersToSave);
            return (inserted > 0);
        }
        return true;
    }
}
