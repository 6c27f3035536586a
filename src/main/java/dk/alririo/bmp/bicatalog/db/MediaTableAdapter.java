/*
 * Stores media rows through the shared media DAO. New media get a locally generated server id
 * before insert, and a lookup tells whether a media row with a given id and checksum is already
 * stored.
 */
package dk.alririo.bmp.bicatalog.db;

import android.content.Context;

import com.j256.ormlite.stmt.Where;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicatalog.preferences.BICatalogUserPreferences;

import java.sql.SQLException;

public class MediaTableAdapter extends AbstractDbAdapter<MediaModel> implements IDbAdapter<MediaModel> {

    public MediaTableAdapter(Context context) {
        super(context);
        runtimeExceptionDao = BICatalogDbManager.getInstance().getBIMediaModelDao();
    }


    @Override
    public synchronized long insertRow(final MediaModel row) {
        // A zero server id marks media created on the device. It is flagged as not uploaded and
        // gets the next media id from the preference counter. The counter is incremented before it
        // is read, so a counter at 41 becomes 42 and the row gets 42.
        if (row.getServerId() == 0) {
            row.setUploaded(0);
            BICatalogUserPreferences.getInstance().incrementMediaLastInsertId(mContext);
            row.setServerId(BICatalogUserPreferences.getInstance().getMediaLastInsertId(mContext));
        }
        // The timestamp is filled only when unset, so an existing creation time is kept.
        if (row.getCreatedTimestamp() == 0) {
            row.setCreatedTimestamp(System.currentTimeMillis());
        }
        return super.insertRow(row);
    }



    public synchronized boolean isMediaDownloaded(long serverId, String binaryCheckSum) throws SQLException {
        Where where = runtimeExceptionDao.queryBuilder().where();
        where.eq("server_id", serverId);
        where.and();
        where.eq("binarychecksum", binaryCheckSum);
        // Any row matching both the server id and the checksum means this binary is already
        // stored.
        return where.countOf() > 0;
    }
}
