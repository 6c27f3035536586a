/*
 * Gathers one feature's pending local catalog changes into a sync request. fillDBChanges fills
 * inserted, edited and deleted lists for items, tags and media by calling the fetch methods in
 * turn. New rows are those with a negative server_id, edited rows have a positive server_id, and
 * deleted rows have is_deleted = 1. When the application version code is at least 4, every query
 * also filters on the feature id, which is read from the shared AtomicInteger at query time. Each
 * fetch prints any SQLException and returns what it collected up to that point.
 */
package dk.alririo.bmp.bicatalog.services;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.db.CategoriesToMediaTableAdapter;
import dk.alririo.bmp.bicatalog.db.ProductsToMediaTableAdapter;
import dk.alririo.bmp.bicatalog.models.AbstractSyncServerPostDataModel;
import dk.alririo.bmp.bicatalog.models.ItemModel;
import dk.alririo.bmp.bicatalog.models.ItemsToMediaModel;
import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicatalog.models.SyncItemModel;
import dk.alririo.bmp.bicatalog.models.SyncMediaModel;
import dk.alririo.bmp.bicatalog.models.SyncTagModel;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.bmp.bicatalog.models.TagsToMediaModel;
import dk.alririo.bmp.bicatalog.utils.SyncModelParser;
import dk.alririo.bmp.bicore.BmpApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SyncDatabaseUtil{

    private final Context c;
    /**
     * Read with get() at every query, so a change made by the holder of this AtomicInteger affects
     * all later queries.
     */
    protected final AtomicInteger featureId;

    /**
     * Picks the server_id condition in the fetch methods: UPDATE needs a positive server_id, and
     * NEW falls into the default branch, which needs a negative one.
     */
    public enum SelectionType{
        UPDATE,
        NEW
    }

    /**
     * Selects which table fetchDeletedData reads deleted server ids from.
     */
    public enum ModelType{
        TAG, ITEM, MEDIA
    }
    public SyncDatabaseUtil(Context c, AtomicInteger featureId) {
        this.c=c;
        this.featureId=featureId;
    }
    public void fillDBChanges(AbstractSyncServerPostDataModel toSyncObject) {
        Log.v("BIPersonalCatalog", "getToSyncData - start of getting current status : " + System.currentTimeMillis());
        // addAll appends, so any entries already in toSyncObject are kept, and the new ones follow
        // them.
        toSyncObject.inserted.items.addAll(fetchInsertedUpdatedItems(SyncDatabaseUtil.SelectionType.NEW));
        toSyncObject.inserted.tags.addAll(fetchInsertedUpdatedTags(SyncDatabaseUtil.SelectionType.NEW));
        toSyncObject.inserted.mediainfos.addAll(fetchInsertedUpdatedMedia(SyncDatabaseUtil.SelectionType.NEW));
        
        toSyncObject.edited.items.addAll(fetchInsertedUpdatedItems(SyncDatabaseUtil.SelectionType.UPDATE));
        toSyncObject.edited.tags.addAll(fetchInsertedUpdatedTags(SyncDatabaseUtil.SelectionType.UPDATE));
        toSyncObject.edited.mediainfos.addAll(fetchInsertedUpdatedMedia(SyncDatabaseUtil.SelectionType.UPDATE));
        
        // Deleted entries are sent as bare server ids rather than as full sync models.
        toSyncObject.deleted.tags.addAll(fetchDeletedData(ModelType.TAG));
        toSyncObject.deleted.items.addAll(fetchDeletedData(ModelType.ITEM));
        toSyncObject.deleted.mediainfos.addAll(fetchDeletedData(ModelType.MEDIA));
        Log.v("BIPersonalCatalog", "getToSyncData - end of getting current status : " + System.currentTimeMillis()); 
    }

    public ArrayList<SyncTagModel> fetchInsertedUpdatedTags(SelectionType type){
		ArrayList<SyncTagModel> toSyncData=new ArrayList<SyncTagModel>();
		// Version codes of 4 and above add the feature_id filter; below 4 the query spans every
		// feature's rows.
		int versionCode =BmpApplication.getInstance().getBmpVersionCode();
		BICatalogDbManager catalogDbManager = BICatalogDbManager.getInstance();
		RuntimeExceptionDao<TagModel, Long> biTagModelDao = catalogDbManager.getBITagModelDao();
		RuntimeExceptionDao<ItemModel, Long> biItemModelDao = catalogDbManager.getBIItemModelDao();
		QueryBuilder<TagModel, Long> queryBuilder = biTagModelDao.queryBuilder();
		Where<TagModel, Long> where = queryBuilder.where();
		try {
			if(versionCode >= 4){
				switch (type) {
				// Matches synced rows (server_id > 0) that are neither deleted nor flagged with
				// is_updated = 1.
				case UPDATE:
					where.eq("feature_id", featureId.get()).and().gt("server_id", 0).and().eq("is_deleted", 0).and().eq("is_updated", 0);
					break;
				// Covers NEW. A row whose server_id is exactly 0 matches neither this branch nor
				// UPDATE, so it is never sent.
				default:
					where.eq("feature_id", featureId.get()).and().lt("server_id", 0).and().eq("is_deleted", 0);
					break;
				}
			}else{
				switch (type) {
				case UPDATE:
					where.gt("server_id", 0).and().eq("is_deleted", 0).and().eq("is_updated", 0);
					break;
				default:
					where.lt("server_id", 0).and().eq("is_deleted", 0);
					break;
				}
			}
			queryBuilder.setWhere(where);
			List<TagModel> tags = queryBuilder.query();
			for (TagModel model : tags) {
				RawRowMapper<Long> mapper = new RawRowMapper<Long>() {
			            public Long mapRow(String[] columnNames,
			                    String[] resultColumns) {
			                return Long.parseLong(resultColumns[0]);
			            }
			        };
			        
				 // For each tag, the ids of its linked items come from TagsToItemsModel rows whose
				 // cat_id equals the tag's server id. The mapper parses the first column as a
				 // long, so a tag without links gets an empty list.
				 GenericRawResults<Long> rawResults =
				            biItemModelDao.queryRaw("select prod_id from TagsToItemsModel where cat_id = " + model.getServerId(),
				                    mapper);
				List<Long> list = rawResults.getResults();
				// The parser combines the stored tag with its item id list into the model that is
				// sent.
				SyncTagModel syncModel = SyncModelParser.getInstance().toSyncTagModel(model, list);
				toSyncData.add(syncModel);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return toSyncData;
	}
    /**
     * Uses the same selection rules as fetchInsertedUpdatedTags, but on the item table.
     */
    public ArrayList<SyncItemModel> fetchInsertedUpdatedItems(SelectionType type){
		ArrayList<SyncItemModel> toSyncData=new ArrayList<SyncItemModel>();
		int versionCode =BmpApplication.getInstance().getBmpVersionCode();
		BICatalogDbManager catalogDbManager = BICatalogDbManager.getInstance();
		RuntimeExceptionDao<ItemModel, Long> biItemModelDao = catalogDbManager.getBIItemModelDao();
		QueryBuilder<ItemModel, Long> queryBuilder = biItemModelDao.queryBuilder();
		Where<ItemModel, Long> where = queryBuilder.where();
		try {
			if(versionCode >= 4){
				switch (type) {
				case UPDATE:
					where.eq("feature_id", featureId.get()).and().gt("server_id", 0).and().eq("is_deleted", 0).and().eq("is_updated", 0);
					break;
				default:
					where.eq("feature_id", featureId.get()).and().lt("server_id", 0).and().eq("is_deleted", 0);
					break;
				}
			}else{
				switch (type) {
				case UPDATE:
					where.gt("server_id", 0).and().eq("is_deleted", 0).and().eq("is_updated", 0);
					break;
				default:
					where.lt("server_id", 0).and().eq("is_deleted", 0);
					break;
				}
			}
			queryBuilder.setWhere(where);
			List<ItemModel> itemModels = queryBuilder.query();
			for (ItemModel itemModel : itemModels) {
				RawRowMapper<Long> mapper = new RawRowMapper<Long>() {
			            public Long mapRow(String[] columnNames,
			                    String[] resultColumns) {
			                return Long.parseLong(resultColumns[0]);
			            }
			        };
			        
				 // This is the reverse lookup to the tag case: it collects the cat_id of each
				 // relation row whose prod_id is this item's server id.
				 GenericRawResults<Long> rawResults =
				            biItemModelDao.queryRaw("select cat_id from TagsToItemsModel where prod_id = " + itemModel.getServerId(),
				                    mapper);
				List<Long> list = rawResults.getResults();
				SyncItemModel syncModel = SyncModelParser.getInstance().toSyncItemModel(itemModel, list);
				toSyncData.add(syncModel);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return toSyncData;
	}
   /**
    * Uses the same selection rules, but media relations are read through the table adapters
    * instead of raw SQL.
    */
   public ArrayList<SyncMediaModel> fetchInsertedUpdatedMedia(SelectionType type) {
		ArrayList<SyncMediaModel> toSyncData = new ArrayList<SyncMediaModel>();
		int versionCode =BmpApplication.getInstance().getBmpVersionCode();
		BICatalogDbManager catalogDbManager = BICatalogDbManager.getInstance();
		RuntimeExceptionDao<MediaModel, Long> biMediaModelDao = catalogDbManager
				.getBIMediaModelDao();
		QueryBuilder<MediaModel, Long> queryBuilder = biMediaModelDao
				.queryBuilder();
		Where<MediaModel, Long> where = queryBuilder.where();
		try {
			if(versionCode >= 4){
				switch (type) {
				case UPDATE:
					where.eq("feature_id", featureId.get()).and()
							.gt("server_id", 0).and()
							.eq("is_deleted", 0).and()
							.eq("is_updated", 0);
					break;
				default:
					where.eq("feature_id", featureId.get()).and()
							.lt("server_id", 0).and()
							.eq("is_deleted", 0);
					break;
				}
			}else{
				switch (type) {
				case UPDATE:
					where.gt("server_id", 0).and()
							.eq("is_deleted", 0).and()
							.eq("is_updated", 0);
					break;
				default:
					where.lt("server_id", 0).and()
							.eq("is_deleted", 0);
					break;
				}
				}
			queryBuilder.setWhere(where);
			List<MediaModel> mediaModels = queryBuilder.query();
			ProductsToMediaTableAdapter prodRelationAdapter = new ProductsToMediaTableAdapter(c);
			CategoriesToMediaTableAdapter catRelationsAdapter = new CategoriesToMediaTableAdapter(
					c);
			for (MediaModel model : mediaModels) {
				// Both adapters are queried with null as the first argument and the media's server
				// id as the second. getParent on each returned row gives the linked tag or item
				// id.
				ArrayList<TagsToMediaModel> catRelations = catRelationsAdapter
						.fetchRows(null, model.getServerId());
				ArrayList<ItemsToMediaModel> prodRelations = prodRelationAdapter
						.fetchRows(null, model.getServerId());
				List<Long> parentTagIds = new ArrayList<Long>();
				List<Long> parentItemIds = new ArrayList<Long>();
				int catRelationsSize = catRelations.size();
				for (int i = 0; i < catRelationsSize; i++) {
					parentTagIds.add(catRelations.get(i).getParent());
				}
				int prodRelationsSize = prodRelations.size();
				for (int i = 0; i < prodRelationsSize; i++) {
					parentItemIds.add(prodRelations.get(i).getParent());
				}
				// For example, a media row linked to two tags and no items becomes a sync model
				// with two parent tag ids and an empty item id list.
				SyncMediaModel syncModel = SyncModelParser.getInstance()
						.toSyncMediaModel(model, parentTagIds, parentItemIds);
				toSyncData.add(syncModel);

			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return toSyncData;
	}
    /**
     * Returns the server ids of soft-deleted rows of the chosen type, using the same version-code
     * gate for the feature filter.
     */
    public List<Long> fetchDeletedData(ModelType type){
    	List<Long> data = new ArrayList<Long>();
    	BICatalogDbManager catalogDbManager = BICatalogDbManager.getInstance();
		RuntimeExceptionDao<ItemModel, Long> runtimeExceptionDao = catalogDbManager.getBIItemModelDao();
		String table = null;
    	switch (type) {
		case TAG:
			// These table names are used verbatim in the raw SQL below.
			table = "BITagModel";
			break;

		case ITEM:
			table = "BIItemModel";
			break;
		case MEDIA:
			table = "BIMediaModel";
			break;
		}  
        String query;

        if(BmpApplication.getInstance().getBmpVersionCode() >= 4){
        	query = "select server_id from "+table+" where is_deleted = 1 and feature_id = "+featureId.get();
        }else{
        	query = "select server_id from "+table+" where is_deleted = 1";
        }
        RawRowMapper<Long> mapper = new RawRowMapper<Long>() {
            public Long mapRow(String[] columnNames,
                    String[] resultColumns) {
                return Long.parseLong(resultColumns[0]);
            }
        };
        // The item DAO runs the raw query for all three types, because the SQL names its table
        // explicitly.
        GenericRawResults<Long> rawResults = runtimeExceptionDao.queryRaw(query, mapper);
    	try {
			// If reading the results fails, data keeps the empty list created at the start.
			data=rawResults.getResults();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
    }
}
