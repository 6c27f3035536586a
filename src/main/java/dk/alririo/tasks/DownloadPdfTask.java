/*
 * Fetches the travel policy PDF for the configured business unit and records where it was saved.
 * getPdfUrl walks the catalog tag table: it first finds the business unit tag by server id and
 * feature, then that tag's child with element key TravelPolicy, whose key/value model holds the
 * file URL under attachedFile. downloadFile then pulls the bytes over HTTP into a fixed file in
 * the app's files directory, and executeTask stores that path in user preferences.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.bmp.bicore.httpclient.HTTPException;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.tripadvisor.preferences.UserPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.NoSuchElementException;

public class DownloadPdfTask extends SingleUseCase<Boolean> {

    private Context context;

    private long featureId;
    private long businessUnitId;

    /**
     * The feature and business unit ids are read once here, so a configuration change after
     * construction is not seen by this instance.
     */
    public DownloadPdfTask(Context context) {
        this.context = context;
        featureId = context.getResources().getInteger(R.integer.privateCatalogFeatureId);
        businessUnitId = UserPreferences.getInstance().getConfigurationId(context);
    }

    @Override
    protected Boolean executeTask() throws Exception {
        String filePath = downloadFile(getPdfUrl());
        // The path of the fetched file is saved as the policy path.
        UserPreferences.getInstance().setPolicyFilePath(this.context, filePath);
        return true;
    }

    /**
     * Requests a file from a URL and writes its content to the app's files directory
     *
     * @param fileURL HTTP URL of the file to be downloaded
     * @return the path of the written file
     * @throws IOException
     */
    public String downloadFile(String fileURL) throws IOException, HTTPException {
        // Because the file name is fixed, each download overwrites the previous policy file.
        String filePath = new File(context.getFilesDir(), "travel_policy.pdf").getPath();
        BIHttpClient httpClient = BIHttpClient.getInstance(context, true);
        // The whole response body is held in memory before anything is written.
        byte[] data = httpClient.getData(fileURL);
        // FileOutputStream truncates an existing file, and close in finally releases the handle
        // even if write throws.
        FileOutputStream out = new FileOutputStream(filePath);
        try {
            out.write(data);
        } finally {
            out.close();
        }

        return filePath;
    }

    private String getPdfUrl() throws SQLException {
        TagModel businessUnit = BICatalogDbManager.getInstance().getBITagModelDao().queryBuilder()
                .where().eq("server_id", businessUnitId).and()
                .eq("feature_id", featureId)
                .queryForFirst();

        if (businessUnit == null) {
            throw new NoSuchElementException("BusinessUnit not found");
        }

        // The policy is the first tag, within the same feature, whose parent is the business
        // unit's server id.
        TagModel travelPolicy = BICatalogDbManager.getInstance().getBITagModelDao().queryBuilder()
                .where().eq("element_key", "TravelPolicy").and()
                .eq("parent_tag_id", businessUnit.getServerId()).and()
                .eq("feature_id", featureId)
                .queryForFirst();

        if (travelPolicy == null) {
            throw new NoSuchElementException("TravelPolicy not found for BU " + businessUnit.getName());
        }

        HashMap<String, Object> keyValues = travelPolicy.getElementKeyModel(HashMap.class);
        // When attachedFile is absent, this returns null, and downloadFile is then called with a
        // null URL.
        String filePath = null;
        if (keyValues.containsKey("attachedFile")) {
            filePath = (String) keyValues.get("attachedFile");
        }
        return filePath;
    }


}
