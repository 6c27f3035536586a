/*
 * Builds a description of the device and app, posts it as JSON to the client update service and
 * parses the reply into a ClientInfoToReceiveModel. The URL is the running_instance string
 * followed by the client_update_service_path format, filled with three integer resources. A null
 * context, or any exception during serialisation, posting or parsing, gives null.
 */
package dk.alririo.bmp.biclientupdate;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dk.alririo.bmp.biclientupdate.deserializers.ClientInfoModelToReceiveDeserializer;
import dk.alririo.bmp.biclientupdate.models.ClientInfoToReceiveModel;
import dk.alririo.bmp.biclientupdate.models.ClientInfoToSentModel;
import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.bmp.bicore.log.LogsHandler;

import java.util.Locale;

import org.json.JSONObject;

public class ClientUpdateManager {

    public static ClientInfoToReceiveModel checkClientUpdate(Context context, IClientUpdate clientUpdate) {
        ClientInfoToReceiveModel returnMessage = null;

        if (context != null) {
            // Locale.ROOT keeps the integer formatting independent of the device locale.
            String servicePath = context.getString(R.string.running_instance)
                    + String.format(
                    Locale.ROOT,
                    context.getString(R.string.client_update_service_path),
                    context.getResources().getInteger(R.integer.businessId),
                    context.getResources().getInteger(R.integer.solutionId),
                    context.getResources().getInteger(R.integer.clientUpdateFeatureId))
                    ;

            ClientInfoToSentModel dtoObject = new ClientInfoToSentModel();

            dtoObject.setPlatform("Android");

            String appVersion = clientUpdate.getAppVersion();

            dtoObject.setAppversion(appVersion);

            dtoObject.setBmpversion("1.5");

            dtoObject.setDeviceInfo(Build.MANUFACTURER);

            dtoObject.setOsVersion(Build.VERSION.RELEASE);

            GsonBuilder gsonBuilder = new GsonBuilder();
            // The adapter is used only by fromJson below; serialising the outgoing model uses
            // Gson's default field naming.
            gsonBuilder.registerTypeAdapter(
                    ClientInfoToReceiveModel.class,
                    new ClientInfoModelToReceiveDeserializer());

            Gson gson = gsonBuilder.create();

            try {
                // The whole JSON text is lowercased, keys and values alike, so
                // "platform":"Android" is sent as "platform":"android" and the key osVersion as
                // osversion; the deserializer likewise expects lowercase keys such as
                // "updatelink".
                String jsonDTOObject = gson.toJson(dtoObject).toLowerCase(Locale.ROOT);
                Log.v("BMP", "To post client update message:" + jsonDTOObject);
                JSONObject result = new JSONObject(BIHttpClient.getInstance(context, true).post(servicePath, jsonDTOObject));

                if (result != null) {
                    JsonParser jsonParser = new JsonParser();
                    // The response is parsed back into a Gson tree so the registered
                    // ClientInfoModelToReceiveDeserializer can map it.
                    JsonElement returnedJson = jsonParser.parse(result
                            .toString());

                    if (returnedJson != null)
                        returnMessage = gson.fromJson(returnedJson,
                                ClientInfoToReceiveModel.class);
                }
            } catch (Exception e) {
                // Exceptions are logged and swallowed; callers see only a null result.
                LogsHandler.logException(e, true);
                returnMessage = null;
            }
        }

        return returnMessage;
    }
}
