/*
 * Searches the server for services matching a keyword in one city and returns them as a list. The
 * keyword and city id can be changed through setters before a run. executeTask builds the query
 * URL from string resources, sends a GET and parses the JSON array with Gson.
 */
package dk.alririo.tasks;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.tripadvisor.models.CommonServiceModel;
import dk.alririo.tripadvisor.models.ServiceModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Fetch services by keyword & cityId
 *
 */
public class SearchServicesTask extends SingleUseCase<List<ServiceModel>> {
    
    private Context context;
    private long cityId;
    private String keyword;
    
    public SearchServicesTask(Context context, long cityId, String keyword) {
        this.context = context;
        this.cityId = cityId;
        this.keyword = keyword;
    }
    
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    
    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    @Override
    protected List<ServiceModel> executeTask() throws Exception {
        List<ServiceModel> list = new ArrayList<>();
        
        try {

            // The keyword is URI-encoded so that spaces and characters such as & or ? stay inside
            // its query value.
            String url = context.getString(R.string.running_instance)
                    + context.getString(R.string.find_place_by_name_and_city_id, Uri.encode(keyword), cityId);

            String response = BIHttpClient.getInstance(context, true).get(url);

            Gson gson = new GsonBuilder().create();
            // The anonymous TypeToken keeps the generic element type at run time. Gson therefore
            // builds CommonServiceModel objects, which are returned through the ServiceModel list.
            Type listOfServices = new TypeToken<ArrayList<CommonServiceModel>>(){}.getType();
            
            list = gson.fromJson(response, listOfServices);
            // Gson gives null rather than a list for an empty response, so null is turned into an
            // empty list.
            if (list == null) {
                list = new ArrayList<>();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            // A failed request or answer reaches the subscriber as an error, not as no matches
            throw e;
        }
    
        return list;
    }

}
