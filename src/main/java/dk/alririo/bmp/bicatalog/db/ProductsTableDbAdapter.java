/*
 * Persists product rows and then their attached media, giving new products ids from a preference
 * counter. insertRow writes the product through the item DAO. Only when that insert returns a
 * positive result does it pass the item to insertMediaForItem. That method inserts new media or
 * rewrites known media through MediaTableAdapter, then links each one to the product through
 * ProductsToMediaTableAdapter. The product's server id must be set before linking, since every
 * link uses it.
 */
package dk.alririo.bmp.bicatalog.db;

import android.content.Context;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.ItemModel;
import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicatalog.preferences.BICatalogUserPreferences;

import java.sql.SQLException;

public class ProductsTableDbAdapter extends AbstractDbAdapter<ItemModel> implements IDbAdapter<ItemModel> {


    public ProductsTableDbAdapter(Context context) {
        super(context);
        runtimeExceptionDao = BICatalogDbManager.getInstance().getBIItemModelDao();
    }

    @Override
    public synchronized long insertRow(ItemModel row) {
        // An unset id advances the products counter and takes its new value, so local products get
        // distinct ids.
        if (row.getServerId() == 0) {
            BICatalogUserPreferences.getInstance().incrementProductsLastInsertId(mContext);
            row.setServerId(BICatalogUserPreferences.getInstance().getProductLastInsertId(mContext));
        }
        if (row.getCreatedTimestamp() == 0) {
            row.setCreatedTimestamp(System.currentTimeMillis());
        }
        long result = super.insertRow(row);
        // Media is saved only after the product row succeeds. The boolean from insertMediaForItem
        // does not change the returned value.
        if (result > 0) {
            insertMediaForItem(row);
        }
        return result;
    }

    public boolean insertMediaForItem(ItemModel item) {
        if (item.getMediaSize() > 0) {
            // Only new media advance this counter, so media listed as [new, known, new] get sort
            // orders 1 and 2, and the known one keeps its own.
            int mediaSortOrder = 0;
            //save the media if any
            MediaTableAdapter mMediaTable = new MediaTableAdapter(mContext);
            ProductsToMediaTableAdapter mProductToMediaTable = new ProductsToMediaTableAdapter(mContext);
            for (MediaModel m : item.getMedia()) {
                // New media inherit the product's feature id and creation time.
                // MediaTableAdapter.insertRow then assigns their server id, which the link below
                // needs.
                if (m.getServerId() == 0) {
                    mediaSortOrder += 1;
                    m.setFeatureId(item.getFeatureId());
                    m.setSortOrder(mediaSortOrder);
                    m.setCreatedTimestamp(item.getCreatedTimestamp());
                    if (mMediaTable.insertRow(m) < 0) {
                        return false;
                    }
                } else {
                    // Known media are rewritten with updated set to 0. A SQLException stops
                    // processing and returns false.
                    try {
                        m.setUpdated(0);
                        mMediaTable.updateRow(m);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                //link the media to this product
                if (mProductToMediaTable.insertRow(m.getServerId(), item.getServerId()) < 0) {
                    return false;
                }
            }
        }
        // Also true when the item has no media. Rows written before a failure stay in place.
        return true;
    }


}
