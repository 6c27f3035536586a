/*
 * Applies server-sent media records to the local database as the media-specific hooks of
 * DbUpdateRunnable: deleting a record, inserting or updating one from JSON, and remapping a
 * temporary id to its server id. Each media row is tied to tags through relationAdapter and to
 * items through secondaryRelationAdapter, and every hook changes both relation tables along with
 * the media table. Inserting also derives a normalized name, a media type, a download URL and a
 * downloaded flag from the JSON and from the local file. After the inherited run completes, run
 * notifies the bound service and records the update time in user preferences.
 */
package dk.alririo.bmp.bicatalog.services;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import dk.alririo.bmp.bicatalog.db.CategoriesToMediaTableAdapter;
import dk.alririo.bmp.bicatalog.db.IDbAdapter;
import dk.alririo.bmp.bicatalog.db.MediaTableAdapter;
import dk.alririo.bmp.bicatalog.db.ProductsTableDbAdapter;
import dk.alririo.bmp.bicatalog.db.ProductsToMediaTableAdapter;
import dk.alririo.bmp.bicatalog.models.ItemModel;
import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicatalog.preferences.BICatalogUserPreferences;
import dk.alririo.bmp.bicore.log.LogsHandler;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDbMediaRunnable extends DbUpdateRunnable<MediaModel, ItemModel> {

    /**
     * Categories-to-media relation; every call here passes the media server id as the second
     * argument.
     */
    private CategoriesToMediaTableAdapter relationAdapter;
    /**
     * Products-to-media relation, cleared and refilled from the itemIds array whenever an existing
     * media record is applied again.
     */
    private ProductsToMediaTableAdapter secondaryRelationAdapter;

    @TargetApi(Build.VERSION_CODES.DONUT)
    public UpdateDbMediaRunnable(final JSONObject data, final Context c,
                                 final AbstractBindService service,
                                 final String downloadServiceUrl,
                                 final int featureId, MediaTableAdapter mainAdapter,
                                 ProductsTableDbAdapter secAdapter,
                                 CategoriesToMediaTableAdapter relationAdapter,
                                 ProductsToMediaTableAdapter secondaryRelationAdapter) {
        super(data, c, service, downloadServiceUrl, featureId,
                mainAdapter, secAdapter);
        this.relationAdapter = relationAdapter;
        this.secondaryRelationAdapter = secondaryRelationAdapter;
    }

    @Override
    public void run() {
        // The inherited update runs first, so the message and timestamp below always follow the
        // database work.
        super.run();

        // Send a message to the AbstractDatabaseUpdateService, informing
        // the UI
        // when the update of the items in the database is complete
        Message m = Message.obtain(null, AbstractDatabaseUpdateService.DATABASE_UPDATED);
        // arg1 carries the feature id of this update.
        m.arg1 = this.featureId.get();
        service.sendMessage(m);

        // The current time in milliseconds is stored as the device's last update, only after the
        // message has been sent.
        BICatalogUserPreferences.getInstance().setDeviceLastUpdate(c, System.currentTimeMillis());

    }

    @Override
    protected void deleteEntity(IDbAdapter<MediaModel> adapter,
                                long entityServerId) {
        try {
            // A server id with no local row leaves everything untouched, including any relation
            // rows for that id.
            MediaModel mediaModel = adapter.fetchRow(entityServerId);
            if (mediaModel != null) {

                // delete from the file system
                String mediaFilePath = mediaModel.getContentURL();
                File mediaFile = null;

                if (mediaFilePath != null
                        && !TextUtils.isEmpty(mediaFilePath)) {
                    if (mediaFilePath.startsWith("file://")) {
                        mediaFile = new File(Uri.parse(mediaFilePath).getPath());
                    } else {
                        mediaFile = new File(mediaFilePath);
                    }

                    // The boolean result of delete is ignored, so a missing file does not stop the
                    // row deletions below.
                    mediaFile.delete();
                }

                // Removes the media row, then its rows in both relation tables; any exception is
                // printed and swallowed, so a failure part way leaves the later deletions undone.
                adapter.deleteRow(entityServerId);
                secondaryRelationAdapter.deleteRow(null, entityServerId);
                relationAdapter.deleteRow(null, entityServerId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void insertUpdateEntity(IDbAdapter<MediaModel> adapter,
                                      JSONObject entityObject) {

        try {
            // The id is required; without it getLong throws and the outer catch drops the whole
            // record.
            long serverId = entityObject.getLong("id");
            MediaModel mediaModel = new MediaModel();
            // Fetched before any write so that the existing row's uploaded flag and content URL
            // can be carried over below.
            MediaModel existingMediaModel = adapter.fetchRow(serverId);

            mediaModel.setServerId(serverId);
            mediaModel.setFeatureId(featureId.get());
            mediaModel.fillFromJson(entityObject);

            // The stored name always starts with the server id and an underscore. With id 42:
            // "42_photo.jpg" is kept as is, extension included; "7_photo.jpg" becomes
            // "42_7_photo"; "abc_x" fails the integer parse and becomes "42_abc_x"; "photo.jpg"
            // becomes "42_photo". A dot at index 0 is not treated as an extension, so ".jpg"
            // becomes "42_.jpg". Without a name key, whatever fillFromJson set stays.
            if (entityObject.has("name")) {
                int separator = entityObject.getString("name").indexOf("_");
                if (separator > 0) {
                    try {
                        int id = Integer.parseInt(entityObject.getString("name").substring(0, separator));
                        if (id == serverId) {
                            // name is already prefixed with the server id
                            mediaModel.setName(entityObject.getString("name"));
                        } else {
                            mediaModel.setName(serverId + "_" + (entityObject.getString("name").indexOf(".") > 0 ? entityObject.getString("name").substring(0, entityObject.getString("name").indexOf(".")) : entityObject.getString("name")));
                        }

                    } catch (NumberFormatException e) {
                        mediaModel.setName(serverId + "_" + (entityObject.getString("name").indexOf(".") > 0 ? entityObject.getString("name").substring(0, entityObject.getString("name").indexOf(".")) : entityObject.getString("name")));
                    }
                } else {
                    mediaModel.setName(serverId + "_" + (entityObject.getString("name").indexOf(".") > 0 ? entityObject.getString("name").substring(0, entityObject.getString("name").indexOf(".")) : entityObject.getString("name")));
                }
            }


            String extension = null;

            if (entityObject.has("mimeType")) {
                String mimeType = entityObject.getString("mimeType");
                mediaModel.setMimeType(mimeType);

                // check if the mime type is valid before getting the file
                // extension
                if (MimeTypeMap.getSingleton().hasMimeType(mimeType) || "video/youtube".equals(mimeType)) {
                    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                }
            }

            // An explicit type takes precedence over the extension derived from the MIME type.
            if (entityObject.has("type")) {
                mediaModel.setMediaType(entityObject.getString("type"));
            } else if (extension != null) {
                mediaModel.setMediaType(extension);
            }

            if (entityObject.has("filename")) {
                mediaModel.setFilename(entityObject.getString("filename"));
            }

            if (entityObject.has("binarychecksum")) {
                mediaModel.setBinarychecksum(entityObject.getString("binarychecksum"));
            }

            // When both checksum spellings are present, the camel-case key is read last and so
            // wins.
            if (entityObject.has("binaryChecksum")) {
                mediaModel.setBinarychecksum(entityObject.getString("binaryChecksum"));
            }

            // The id is appended directly to downloadServiceUrl with no separator added.
            mediaModel.setDownloadURL(downloadServiceUrl + entityObject.getLong("id"));
            mediaModel.setUpdated(1);

            // Without a non-empty url, the downloaded flag is not set here and keeps whatever
            // fillFromJson or the model default gave it.
            if (entityObject.has("url") && !TextUtils.isEmpty(entityObject.getString("url"))) {
                String contentUrl = entityObject.getString("url");
                mediaModel.setContentURL(contentUrl);

                // Any URL starting with http, https included, is marked downloaded without
                // checking for a local file.
                if (contentUrl.startsWith("http")) {
                    mediaModel.setDownloaded(1);
                } else {
                    if (contentUrl.startsWith("file://")) {
                        contentUrl = Uri.parse(contentUrl).getPath();
                    }

                    File mediaFile = new File(contentUrl);
                    // With an existing local file and a non-empty checksum, the media table's
                    // isMediaDownloaded decides the flag, which requires adapter to be a
                    // MediaTableAdapter; on SQLException the flag is left unchanged. Without a
                    // checksum, the file's existence alone sets it.
                    if (mediaFile.exists() && !mediaModel.getBinarychecksum().isEmpty()) {
                        try {
                            if (((MediaTableAdapter) adapter).isMediaDownloaded(serverId, mediaModel.getBinarychecksum())) {
                                mediaModel.setDownloaded(1);
                            } else {
                                mediaModel.setDownloaded(0);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (mediaFile.exists()) {
                            mediaModel.setDownloaded(1);
                        } else {
                            mediaModel.setDownloaded(0);
                        }
                    }
                }
            }

            // For an existing row, the database's uploaded flag and content URL replace the values
            // just parsed, while the downloaded flag above was still computed from the JSON url.
            // The row's relations are cleared so the arrays below rebuild them instead of adding
            // duplicates.
            if (existingMediaModel != null) {
                // entity exists, update it
                mediaModel.setUploaded(existingMediaModel.isUploaded());
                mediaModel.setContentURL(existingMediaModel.getContentURL());

                adapter.updateRow(mediaModel);

                relationAdapter.deleteRow(null, serverId);

                secondaryRelationAdapter.deleteRow(null, serverId);
            } else {
                // new entity, insert new
                adapter.insertRow(mediaModel);
            }

            // Both arrays are required: if tagIds or itemIds is missing, getJSONArray throws after
            // the media row is already written and the remaining relations are not inserted. Each
            // loop walks its array from the last index down to 0.
            JSONArray tagIds = entityObject.getJSONArray("tagIds");
            int len = tagIds.length();
            while (--len > -1) {
                relationAdapter.insertRow(mediaModel.getServerId(), tagIds.getLong(len));
            }

            JSONArray itemIds = entityObject.getJSONArray("itemIds");
            len = itemIds.length();
            while (--len > -1) {
                secondaryRelationAdapter.insertRow(mediaModel.getServerId(), itemIds.getLong(len));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void insertNewEntityId(IDbAdapter<MediaModel> adapter,
                                     JSONObject data) {

        try {
            // Replaces a temporary id with the server-assigned one in the media table and in both
            // relation tables, where media is the child side.
            long oldId = data.getLong("oldId");
            long newId = data.getLong("newId");

            adapter.updateRow(oldId, newId);
            relationAdapter.updateRelationByChild(oldId, newId);
            secondaryRelationAdapter.updateRelationByChild(oldId, newId);
        } catch (JSONException e) {
            LogsHandler.logException(e, true);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

}
