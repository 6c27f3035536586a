/*
 * Provides one shared database manager for the catalog's seven ORMLite tables: three entity tables
 * (tags, items, media) and four join tables linking them. createTables, dropTables and clearTables
 * each act on all seven model classes in the same order. Each model has two accessors: one returns
 * a Dao whose calls throw SQLException, the other a RuntimeExceptionDao. Each accessor creates its
 * DAO through the inherited getDao or getRuntimeExceptionDao on first call and caches it in a
 * field, so later calls return the same object.
 */
package dk.alririo.bmp.bicatalog.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;

import dk.alririo.bmp.bicatalog.models.ItemModel;
import dk.alririo.bmp.bicatalog.models.ItemsToMediaModel;
import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.bmp.bicatalog.models.TagsToItemsModel;
import dk.alririo.bmp.bicatalog.models.TagsToMediaModel;
import dk.alririo.bmp.bicatalog.models.TagsToTagsModel;
import dk.alririo.bmp.bicore.database.AbstractDbManager;

import java.sql.SQLException;

/**
 * Database Manager that is connected with our TagModel, ItemModel, MediaModel in relation to their JOIN Objects.
 *
 */

public class BICatalogDbManager extends AbstractDbManager
{
	/**
	 * The single instance; it stays null until the first getInstance call.
	 */
	private static BICatalogDbManager dbManager = null;

    /**
     * Cached on the first getTagModelDao call and reset to null by close.
     */
    private Dao<TagModel, Long> tagModelDao = null;
	/**
	 * Cached on the first getBITagModelDao call; close leaves it set.
	 */
	private RuntimeExceptionDao<TagModel, Long> tagModelRuntimeDao = null;

    private Dao<ItemModel, Long> itemModelDao = null;
	private RuntimeExceptionDao<ItemModel, Long> itemModelRuntimeDao = null;

    private Dao<MediaModel, Long> mediaModelDao = null;
    private RuntimeExceptionDao<MediaModel, Long> mediaModelRuntimeDao = null;


    private Dao<TagsToTagsModel,Long> tagsToTagsModelDao = null;

    /**
     * Has no initializer, but Java defaults object fields to null, so the lazy null check in its
     * getter works the same as for the initialized fields.
     */
    private RuntimeExceptionDao<TagsToTagsModel, Long> tagsToTagsModelRuntimeDao;

    private Dao<TagsToItemsModel,Long> tagsToItemsModelDao = null;

    private RuntimeExceptionDao<TagsToItemsModel, Long> tagsToItemsModelRuntimeDao;


    private Dao<TagsToMediaModel,Long> tagsToMediaModelDao = null;

    private RuntimeExceptionDao<TagsToMediaModel, Long> tagsToMediaModelRuntimeDao;


    private Dao<ItemsToMediaModel,Long> itemsToMediaModelDao = null;

    private RuntimeExceptionDao<ItemsToMediaModel, Long> itemsToMediaModelRuntimeDao;


	/**
	 * Private so that getInstance is the only way to obtain a manager.
	 */
	private BICatalogDbManager() {}

	/**
	 * Singleton creator
	 */
	public static BICatalogDbManager getInstance()
	{
		// The first call creates the manager; every later call returns that same object.
		if(dbManager == null)
		{
			dbManager = new BICatalogDbManager();
		}
		
		return dbManager;
	}

    @Override
	protected void createTables() throws SQLException
	{
		// Entity tables are created first, then the four join tables, each from its annotated
		// model class.
		TableUtils.createTable(getConnectionSource(), TagModel.class);
        TableUtils.createTable(getConnectionSource(), ItemModel.class);
        TableUtils.createTable(getConnectionSource(), MediaModel.class);

        TableUtils.createTable(getConnectionSource(), TagsToTagsModel.class);
        TableUtils.createTable(getConnectionSource(), TagsToItemsModel.class);
        TableUtils.createTable(getConnectionSource(), TagsToMediaModel.class);
        TableUtils.createTable(getConnectionSource(), ItemsToMediaModel.class);
	}

    @Override
	protected void dropTables() throws SQLException
	{
		// The true argument tells ORMLite to ignore errors, so a table that does not exist does
		// not stop the remaining drops.
		TableUtils.dropTable(getConnectionSource(), TagModel.class, true);
        TableUtils.dropTable(getConnectionSource(), ItemModel.class, true);
        TableUtils.dropTable(getConnectionSource(), MediaModel.class, true);

        TableUtils.dropTable(getConnectionSource(), TagsToTagsModel.class, true);
        TableUtils.dropTable(getConnectionSource(), TagsToItemsModel.class, true);
        TableUtils.dropTable(getConnectionSource(), TagsToMediaModel.class, true);
        TableUtils.dropTable(getConnectionSource(), ItemsToMediaModel.class, true);
	}

    @Override
    public void clearTables() throws SQLException
    {
        // Deletes every row but keeps each table's schema, unlike dropTables.
        TableUtils.clearTable(getConnectionSource(), TagModel.class);
        TableUtils.clearTable(getConnectionSource(), ItemModel.class);
        TableUtils.clearTable(getConnectionSource(), MediaModel.class);

        TableUtils.clearTable(getConnectionSource(), TagsToTagsModel.class);
        TableUtils.clearTable(getConnectionSource(), TagsToItemsModel.class);
        TableUtils.clearTable(getConnectionSource(), TagsToMediaModel.class);
        TableUtils.clearTable(getConnectionSource(), ItemsToMediaModel.class);
    }

    /**
     * Does nothing, so a version change leaves the existing schema and rows as they are.
     */
    @Override
    public void onUpgrade(int oldVersion, int newVersion) throws SQLException {}

    @Override
	public void close()
	{
		// Only these two checked DAOs are reset. The next getTagModelDao or getItemModelDao call
		// fetches a new one, while the runtime DAOs and the other checked DAOs stay cached.
		tagModelDao = null;
		itemModelDao = null;
	}

    /**
     * Returns the cached checked-exception TagModel DAO, creating it on first use; creation
     * failures surface as SQLException.
     */
    public Dao<TagModel, Long> getTagModelDao() throws SQLException
	{
		if(tagModelDao == null)
		{
			tagModelDao = getDao(TagModel.class);
		}
		
		return tagModelDao;
	}

	/**
	 * Same lazy caching as getTagModelDao, but the RuntimeExceptionDao rethrows SQL failures as
	 * unchecked exceptions, so callers need no throws clause.
	 */
	public RuntimeExceptionDao<TagModel, Long> getBITagModelDao()
	{
		if(tagModelRuntimeDao == null)
		{
			tagModelRuntimeDao = getRuntimeExceptionDao(TagModel.class);
		}

		return tagModelRuntimeDao;
	}

    /**
     * Lazily created checked-exception DAO for ItemModel; close resets it.
     */
    public Dao<ItemModel, Long> getItemModelDao() throws SQLException
    {
        if( itemModelDao == null)
        {
            itemModelDao = getDao(ItemModel.class);
        }

        return itemModelDao;
    }

    /**
     * Lazily created unchecked DAO for ItemModel, used by CatalogManager's item queries.
     */
    public RuntimeExceptionDao<ItemModel, Long> getBIItemModelDao()
    {
        if( itemModelRuntimeDao == null)
        {
            itemModelRuntimeDao = getRuntimeExceptionDao(ItemModel.class);
        }

        return itemModelRuntimeDao;
    }

    /**
     * Returns the lazily created checked-exception DAO for MediaModel.
     */
    public Dao<MediaModel, Long> getMediaItemTagModelDao() throws SQLException
    {
        if( mediaModelDao == null)
        {
            mediaModelDao = getDao(MediaModel.class);
        }

        return mediaModelDao;
    }

    /**
     * Lazily created unchecked DAO for MediaModel; CatalogManager builds its outer media queries
     * from it.
     */
    public RuntimeExceptionDao<MediaModel, Long> getBIMediaModelDao()
    {
        if( mediaModelRuntimeDao == null)
        {
            mediaModelRuntimeDao = getRuntimeExceptionDao(MediaModel.class);
        }

        return mediaModelRuntimeDao;
    }

    /**
     * Lazily created checked-exception DAO for the tag-to-tag join table.
     */
    public Dao<TagsToTagsModel, Long> getTagsToTagsModelDao() throws SQLException
    {
        if( tagsToTagsModelDao == null)
        {
            tagsToTagsModelDao = getDao(TagsToTagsModel.class);
        }

        return tagsToTagsModelDao;
    }

    /**
     * Unchecked counterpart for the tag-to-tag join table, cached on first call.
     */
    public RuntimeExceptionDao<TagsToTagsModel, Long> getBITagsToTagsModelDao()
    {
        if( tagsToTagsModelRuntimeDao == null)
        {
            tagsToTagsModelRuntimeDao = getRuntimeExceptionDao(TagsToTagsModel.class);
        }

        return tagsToTagsModelRuntimeDao;
    }

    /**
     * Lazily created checked-exception DAO for the tag-to-item join table.
     */
    public Dao<TagsToItemsModel, Long> getTagsToItemsModelDao() throws SQLException
    {
        if( tagsToItemsModelDao == null)
        {
            tagsToItemsModelDao = getDao(TagsToItemsModel.class);
        }

        return tagsToItemsModelDao;
    }

    /**
     * Unchecked DAO for the tag-to-item join table; getItemsForTag builds its subquery from it.
     */
    public RuntimeExceptionDao<TagsToItemsModel, Long> getBITagsToItemsModelDao()
    {
        if( tagsToItemsModelRuntimeDao == null)
        {
            tagsToItemsModelRuntimeDao = getRuntimeExceptionDao(TagsToItemsModel.class);
        }

        return tagsToItemsModelRuntimeDao;
    }


    /**
     * Checked-exception DAO for the tag-to-media join table; getMediaForTag uses this one rather
     * than the unchecked variant.
     */
    public Dao<TagsToMediaModel, Long> getTagsToMediaModelDao() throws SQLException
    {
        if( tagsToMediaModelDao == null)
        {
            tagsToMediaModelDao = getDao(TagsToMediaModel.class);
        }

        return tagsToMediaModelDao;
    }

    /**
     * Unchecked DAO for the tag-to-media join table, cached on first call.
     */
    public RuntimeExceptionDao<TagsToMediaModel, Long> getBITagsToMediaModelDao()
    {
        if( tagsToMediaModelRuntimeDao == null)
        {
            tagsToMediaModelRuntimeDao = getRuntimeExceptionDao(TagsToMediaModel.class);
        }

        return tagsToMediaModelRuntimeDao;
    }


    /**
     * Lazily created checked-exception DAO for the item-to-media join table.
     */
    public Dao<ItemsToMediaModel, Long> getItemsToMediaModelDao() throws SQLException
    {
        if( itemsToMediaModelDao == null)
        {
            itemsToMediaModelDao = getDao(ItemsToMediaModel.class);
        }

        return itemsToMediaModelDao;
    }

    /**
     * Unchecked DAO for the item-to-media join table; getMediaForItem builds its subquery from it.
     */
    public RuntimeExceptionDao<ItemsToMediaModel, Long> getBIItemsToMediaModelDao()
    {
        if( itemsToMediaModelRuntimeDao == null)
        {
            itemsToMediaModelRuntimeDao = getRuntimeExceptionDao(ItemsToMediaModel.class);
        }

        return itemsToMediaModelRuntimeDao;
    }
}
