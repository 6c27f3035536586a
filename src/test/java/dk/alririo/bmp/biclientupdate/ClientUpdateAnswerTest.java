/*
 * Parses the update server's answer through Gson with ClientInfoModelToReceiveDeserializer,
 * checking that the lower-case keys recommended, required and updatelink fill the getters.
 */
package dk.alririo.bmp.biclientupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import dk.alririo.bmp.biclientupdate.deserializers.ClientInfoModelToReceiveDeserializer;
import dk.alririo.bmp.biclientupdate.models.ClientInfoToReceiveModel;

public class ClientUpdateAnswerTest {

    /**
     * Registered for ClientInfoToReceiveModel only, so fromJson for that class goes through the
     * custom deserializer.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(ClientInfoToReceiveModel.class, new ClientInfoModelToReceiveDeserializer())
            .create();

    @Test
    public void readsTheServersVersionsAndLeavesAbsentKeysNull() {
        ClientInfoToReceiveModel full = gson.fromJson(
                "{\"recommended\":\"1.2\",\"required\":\"1.0\",\"updatelink\":\"http://127.0.0.1/app\"}",
                ClientInfoToReceiveModel.class);
        assertEquals("1.2", full.getRecommendedVersion());
        assertEquals("1.0", full.getRequiredVersion());
        assertEquals("http://127.0.0.1/app", full.getUpdateLink());

        // The key Required does not match required, so the required version stays null, as does
        // the absent recommended one.
        ClientInfoToReceiveModel partial = gson.fromJson("{\"Required\":\"9\"}", ClientInfoToReceiveModel.class);
        assertNull(partial.getRequiredVersion());
        assertNull(partial.getRecommendedVersion());
    }
}
