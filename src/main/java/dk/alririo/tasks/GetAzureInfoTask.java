/*
 * Looks up Azure sign-in details for an email address from the running instance's service and
 * parses the JSON reply into AzureInfoModel. Any failure while building the path, calling the
 * service or parsing is printed and then turned into a generic error message. A reply that parses
 * but has success set to false fails with the server's errorMessage.
 */
package dk.alririo.tasks;

import android.content.Context;

import com.google.gson.Gson;
import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.tripadvisor.models.AzureInfoModel;

public class GetAzureInfoTask extends SingleUseCase<AzureInfoModel> {

    private String email;

    private Context context;

    public GetAzureInfoTask(Context context, String mail) {
        this.context = context;
        this.email = mail;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    protected AzureInfoModel executeTask() throws Exception {
        AzureInfoModel azureInfo = null;

        try {
            // The email is formatted into the service path resource, and the instance base address
            // is put in front of it.
            String path = this.context.getString(R.string.running_instance)
                    + this.context.getString(R.string.get_azure_details_service_path, email);

            BIHttpClient httpClient = BIHttpClient.getInstance(this.context, true);
            String azureDetails = httpClient.get(path);

            Gson gson = new Gson();
            azureInfo = gson.fromJson(azureDetails, AzureInfoModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is also reached when Gson returns null for an empty response body.
        if (azureInfo == null) {
            throw new Exception(this.context.getString(R.string.get_user_details_view_service_error));
        }

        if (!azureInfo.success) {
            throw new Exception(azureInfo.errorMessage);
        }

        return azureInfo;
    }
}
