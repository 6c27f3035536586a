/*
 * Saves a place as a dining spot for a city on the server and returns the created entry as a
 * DiningModel. The URL is the running-instance base plus the add-dining path formatted with the
 * city id, and the body carries the service's place id and description. The response is read as a
 * TagModel. Its element model supplies the DiningModel, and its name, description and server id
 * are copied onto it.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.tripadvisor.models.DiningModel;
import dk.alririo.tripadvisor.models.ServiceModel;

import java.util.NoSuchElementException;

import org.json.JSONObject;

public class SaveDiningTask extends SingleUseCase<DiningModel> {

    private Context context;
    private final ServiceModel serviceModel;
    private final long cityId;

    public SaveDiningTask(Context context, long cityId, ServiceModel serviceModel) {
        this.context = context;
        this.serviceModel = serviceModel;
        this.cityId = cityId;
    }

    @Override
    protected DiningModel executeTask() throws Exception {

        // Every failure inside the try is printed and swallowed, leaving diningModel null. This
        // covers network errors, JSON errors and a null element model failing at setName. The
        // caller then receives a single NoSuchElementException.
        DiningModel diningModel = null;
        try {
            String url = context.getString(R.string.running_instance)
                + context.getString(R.string.add_dinning_place,cityId);

            // Values are JSON-quoted so that quotes or backslashes in them cannot break the body
            String postObject = String.format("{\n" +
                    "       \"placeId\":%1$s," +
                    "       \"description\":%2$s" +
                    "    }", JSONObject.quote(serviceModel.getPlaceId()),
                    JSONObject.quote(serviceModel.getDescription()));

            String response = BIHttpClient.getInstance(context, true).post(url, postObject);

            TagModel tagModel = new TagModel();
            tagModel.fillFromJson(new JSONObject(response));

            diningModel = tagModel.getElementKeyModel(DiningModel.class);
            diningModel.setName(tagModel.getName());
            diningModel.setDescription(tagModel.getDescription());
            diningModel.setIdentifier(tagModel.getServerId());

        } catch (Exception ex) {

            ex.printStackTrace();

        }

        if (diningModel == null) {
            throw new NoSuchElementException("Dining could not be saved");
        }

        return diningModel;

    }

}
