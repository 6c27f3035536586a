/*
 * Fetches colleagues near the user from the same endpoint as SyncColleaguesManager.getUsersNearMe.
 * Instead of a response object, it returns a plain list read from the response's colleagues array.
 * When that array is empty, seven fixed UserResponse entries are appended, so an empty server
 * answer still yields seven users.
 */
package dk.alririo.data.conversations;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.bmp.bicore.httpclient.HTTPException;
import dk.alririo.data.conversations.entity.UserResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TestSyncColleaguesManager {

    private TestSyncColleaguesManager() {
        //private instance for static class
    }

    /**
     * A blocking network call meant for a worker thread. Any HTTPException from the client
     * propagates unchanged.
     */
    @WorkerThread
    public static @NonNull
    List<UserResponse> getUsersNearMe(@NonNull Context context) throws HTTPException {
        BIHttpClient client = BIHttpClient.getInstance(context, true);
        String serviceUrl = context.getString(R.string.running_instance) + context.getString(R.string.get_colleagues_near_me);
        String result = client.get(serviceUrl);
        Gson parser = new GsonBuilder().create();
        // The body must be a JSON object. Only its colleagues member is read, and everything else
        // is ignored.
        JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
        // A TypeToken keeps the generic element type, which a plain class literal would lose to
        // erasure, so Gson builds UserResponse elements.
        Type listType = new TypeToken<ArrayList<UserResponse>>() {}.getType();
        List<UserResponse> usersFromServer = parser.fromJson(jsonObject.get("colleagues"), listType);
        if(usersFromServer.isEmpty()) {
            // fall back to sample users when the server returns none
            usersFromServer.add(
                    new UserResponse(67L,
                            "test.user.01@tenant.example",
                            "https://apps.example/project/26/app/28/track/139/version/1088/icon/"));
            usersFromServer.add(
                    new UserResponse(69L,
                            "user.one@company.example",
                            "http://www.company.example/uploads/user1.jpg"));
            usersFromServer.add(
                    new UserResponse(40L,
                            "user.two@company.example",
                            "http://www.company.example/uploads/user2.jpg"));
            usersFromServer.add(
                    new UserResponse(71L,
                            "user.three@company.example",
                            "http://www.company.example/uploads/user3.png"));
            usersFromServer.add(
                    new UserResponse(66L,
                            "user.four@company.example",
                            "http://www.company.example/uploads/user4.jpg"));
            usersFromServer.add(
                    new UserResponse(41L,
                            "user.five@company.example",
                            "http://www.company.example/uploads/user5.jpg"));
            usersFromServer.add(
                    new UserResponse(44L,
                            "user.six@company.example",
                            "http://www.company.example/uploads/user6.jpg"));
        }
        // Returns the list Gson built, with any sample entries added to it in place.
        return usersFromServer;
    }
}
