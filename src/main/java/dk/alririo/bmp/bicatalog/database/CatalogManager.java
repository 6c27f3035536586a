/*
 * Static read-only queries over the catalog, all using DAOs from the shared BICatalogDbManager.
 * Tags form a tree: a child row's parent_tag_id holds its parent's server id. Items and media link
 * to tags or items through join tables, read with an IN subquery that selects the linked ids. The
 * tag-tree helpers catch SQLException, print it, and return null or an empty list; the item and
 * media lookups let it propagate. The shorter getChildrenTags overloads delegate with
 * Integer.MAX_VALUE as the item count.
 */
package dk.alririo.bmp.bicatalog.database;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import dk.alririo.bmp.bicatalog.models.ItemModel;
import dk.alririo.bmp.bicatalog.models.ItemsToMediaModel;
import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.bmp.bicatalog.models.TagsToItemsModel;
import dk.alririo.bmp.bicatalog.models.TagsToMediaModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CatalogManager
{
    /**
     * Returns the tag whose server_id equals serverId, or null when there is none.
     */
    public static TagModel getTagByServerId(long serverId)
    {
        TagModel result = null;

        BICatalogDbManager catalogDbManager = BICatalogDbManager.getInstance();

        RuntimeExceptionDao<TagModel, Long> biTagModelDao = catalogDbManager.getBITagModelDao();
        // queryForEq returns every matching row; if several rows share the id, only the first
        // returned is used.
        List<TagModel> temp = biTagModelDao.queryForEq("server_id", serverId);

        if (temp!=null && !temp.isEmpty())
        {
            result = temp.get(0);
        }

        return result;
    }

    /**
     * Returns the first tag whose element_key matches, or null when there is none, because
     * queryForFirst yields null on no rows.
     */
    public static TagModel getTagByElementKey(String elementKey) throws SQLException {
        return BICatalogDbManager.getInstance().getBITagModelDao().queryBuilder().where().eq("element_key", elementKey).queryForFirst();
    }

    /**
     * Delegates to the five-argument overload with Integer.MAX_VALUE as the count.
     */
    public static List<TagModel> getChildrenTags(TagModel parentTag, String sortColumn, boolean ascending, boolean privateEntriesOnly)
    {
        return getChildrenTags(parentTag, sortColumn, ascending, privateEntriesOnly, Integer.MAX_VALUE);
    }

    /**
     * Returns the first child in sortColumn order. It returns null when parentTag is null, when
     * there are no children, or when the query fails. Example: children named B and A, sorted
     * ascending by name, give A.
     */
    public static TagModel getFirstChildTag(TagModel parentTag, String sortColumn, boolean ascending, boolean privateEntriesOnly)
    {
        TagModel model = null;

        if(parentTag == null)
        {
            model = null;
        }
        else {

            final BICatalogDbManager catalogDbManager = BICatalogDbManager.getInstance();
            final RuntimeExceptionDao<TagModel, Long> biTagModelDao = catalogDbManager.getBITagModelDao();

            try {
                // Children are matched by the parent's server id, not by any local key.
                model = biTagModelDao.queryBuilder().orderBy(sortColumn, ascending)
                        .where().eq("parent_tag_id", parentTag.getServerId())
                        .queryForFirst();

            } catch (SQLException e) {
                e.printStackTrace();
                model = null;
            }
        }

        return model;
    }

    /**
     * The list starts empty, so a null parentTag or a failed query returns an empty list rather
     * than null.
     */
    public static List<TagModel> getChildrenTags(TagModel parentTag, String sortColumn, boolean ascending, boolean privateEntriesOnly, int maxReturnedItems)
    {
        List<TagModel> list = new ArrayList<TagModel>();

        if (parentTag != null)
        {
            final BICatalogDbManager catalogDbManager = BICatalogDbManager.getInstance();

            final RuntimeExceptionDao<TagModel, Long> biTagModelDao = catalogDbManager.getBITagModelDao();

            try
            {
                // Sorted by sortColumn in the direction given by ascending.
                list = biTagModelDao.queryBuilder().orderBy(sortColumn, ascending)
                        .where().eq("parent_tag_id", parentTag.getServerId())
                        .query();
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        return list;
    }


    /**
     * tagModel must be non-null. The inner query selects prod_id from join rows whose cat_id is
     * the tag's server id. The outer query returns items whose server_id is in that set, always
     * sorted ascending by sortColumn.
     */
    public static List<ItemModel> getItemsForTag(TagModel tagModel, String sortColumn) throws SQLException
    {//Subquery
        QueryBuilder<TagsToItemsModel, Long> userPostQb = BICatalogDbManager.getInstance()
            .getBITagsToItemsModelDao().queryBuilder();

        // Restricting the subquery to one column lets it serve as the value set of the IN clause.
        userPostQb.selectColumns("prod_id");
        userPostQb.where().eq("cat_id", tagModel.getServerId());

        QueryBuilder<ItemModel, Long> postQb = BICatalogDbManager.getInstance()
            .getBIItemModelDao().queryBuilder();

        return postQb.orderBy(sortColumn, true).where().in("server_id", userPostQb).query();
    }

     /**
      * Reads media through the item-to-media join table, where parent_id is the item's server id
      * and child_id the media's. No ordering is applied.
      */
     public static List<MediaModel> getMediaForItem(ItemModel itemModel) throws SQLException
    {//Subquery
        QueryBuilder<ItemsToMediaModel, Long> itemsToMediaModelLongQueryBuilder = BICatalogDbManager.getInstance()
                .getBIItemsToMediaModelDao().queryBuilder();

        itemsToMediaModelLongQueryBuilder.selectColumns("child_id");
        itemsToMediaModelLongQueryBuilder.where().eq("parent_id", itemModel.getServerId());

        QueryBuilder<MediaModel, Long> postQb = BICatalogDbManager.getInstance()
                .getBIMediaModelDao().queryBuilder();

        return postQb.where().in("server_id",itemsToMediaModelLongQueryBuilder).query();
    }

     /**
      * Works like getMediaForItem but through the tag-to-media join table. parent_id holds the
      * tag's server id.
      */
     public static List<MediaModel> getMediaForTag(TagModel tagModel) throws SQLException
    {//Subquery
        QueryBuilder<TagsToMediaModel, Long> tagsToMediaModelLongQueryBuilder = BICatalogDbManager.getInstance()
                .getTagsToMediaModelDao().queryBuilder();

        tagsToMediaModelLongQueryBuilder.selectColumns("child_id");
        tagsToMediaModelLongQueryBuilder.where().eq("parent_id", tagModel.getServerId());

        QueryBuilder<MediaModel, Long> postQb = BICatalogDbManager.getInstance()
                .getBIMediaModelDao().queryBuilder();

        return postQb.where().in("server_id",tagsToMediaModelLongQueryBuilder).query();
    }


    /**
     * Loads the tag's items, then runs one media query per item. For example, three items cost
     * four queries in total. The media are attached to each returned ItemModel.
     */
    public static List<ItemModel> getItemsWithMedia(TagModel tag, String sortColumn) throws SQLException
    {
        List<ItemModel> items = getItemsForTag(tag, sortColumn);
        for(ItemModel item : items)
        {
            item.addMediaAll(getMediaForItem(item));
        }

        return items;
    }

    /**
     * Delegates with Integer.MAX_VALUE as the count, so the reader-group filter applies but no
     * limit does.
     */
    public static List<TagModel> getChildrenTags(TagModel parentTag, String sortColumn, boolean ascending, Long userGroup)
    {
        return getChildrenTags(parentTag, sortColumn, ascending, userGroup, Integer.MAX_VALUE);
    }

    /**
     * Returns the first child in sortColumn order, or null for a null parent, no children, or a
     * failed query.
     */
    public static TagModel getFirstChildTag(TagModel parentTag, String sortColumn, boolean ascending, Long userGroup)
    {
        TagModel model = null;

        if(parentTag == null)
        {
            model = null;
        }
        else {

            final BICatalogDbManager catalogDbManager = BICatalogDbManager.getInstance();
            final RuntimeExceptionDao<TagModel, Long> biTagModelDao = catalogDbManager.getBITagModelDao();

            try {
                model = biTagModelDao.queryBuilder().orderBy(sortColumn, ascending)
                        .where().eq("parent_tag_id", parentTag.getServerId())
                        .queryForFirst();

            } catch (SQLException e) {
                e.printStackTrace();
                model = null;
            }
        }

        return model;
    }

    /**
     * Returns one page of children. Example: startPosition 20 and maxReturnedItems 10 give the
     * 21st to 30th children in sort order. A null userGroup means no reader-group filter.
     */
    public static List<TagModel> getChildrenTags(TagModel parentTag, String sortColumn, boolean ascending, Long userGroup, int startPosition, int maxReturnedItems)
    {
        List<TagModel> list = new ArrayList<TagModel>();

        if (parentTag != null)
        {
            final BICatalogDbManager catalogDbManager = BICatalogDbManager.getInstance();

            final RuntimeExceptionDao<TagModel, Long> biTagModelDao = catalogDbManager.getBITagModelDao();

            try
            {
                // limit and offset take long values, hence the casts. They are applied to the
                // builder before the where clause is built.
                Where<TagModel, Long> where = biTagModelDao.queryBuilder().limit((long) maxReturnedItems).offset((long) startPosition)
                                .orderBy(sortColumn, ascending)
                                .where().eq("parent_tag_id", parentTag.getServerId());

                // and() joins the group condition to the parent condition, so a child must match
                // both.
                if(userGroup != null)
                {
                    where.and().eq("reader_group_id", userGroup);
                }

                list = where.query();
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        return list;
    }


    /**
     * maxReturnedItems is not applied here. This overload filters on reader_group_id, like the
     * paged one.
     */
    public static List<TagModel> getChildrenTags(TagModel parentTag, String sortColumn, boolean ascending, Long userGroup, int maxReturnedItems)
    {
        List<TagModel> list = new ArrayList<TagModel>();

        if (parentTag != null)
        {
            final BICatalogDbManager catalogDbManager = BICatalogDbManager.getInstance();

            final RuntimeExceptionDao<TagModel, Long> biTagModelDao = catalogDbManager.getBITagModelDao();

            try
            {
                // Same query as the paged overload but without limit or offset, so every matching
                // child is returned.
                Where<TagModel, Long> where =  biTagModelDao.queryBuilder().orderBy(sortColumn, ascending)
                        .where().eq("parent_tag_id", parentTag.getServerId());

                if(userGroup != null)
                {
                    where.and().eq("reader_group_id", userGroup);
                }

                list = where.query();
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        return list;
    }
}
