/*
 * Supplies parent/child query, update, delete and count operations for relation tables, built with
 * ORMLite builders. Column names come from the fields subclasses set in their constructors. Values
 * are bound through SelectArg placeholders that are filled after the where clause is built and
 * before the statement runs. Every operation method is synchronized on the adapter instance.
 */
package dk.alririo.bmp.bicatalog.db;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Implements an abstract class that manages the standard
 * relation tables with (parent, child) columns.
 * Extending classes set the column names and the DAO.
 */
public abstract class StandardRelationTableAdapter<StandardRelationModel> extends AbstractDbAdapter<StandardRelationModel> implements IDbRelationAdapter<StandardRelationModel> {

    /**
     * Shared by all relation tables. updateSortOrder and getMaxSortOrderByParentId read it, so a
     * table needs a sort_order column for those calls.
     */
    public static String SORT_ORDER_COLUMN = "sort_order";
    /**
     * Both names must be set by the subclass constructor before any operation runs, because every
     * builder here reads them.
     */
    public String childIdColumn = "";
    public String parentIdColumn = "";


    public StandardRelationTableAdapter(Context context) {
        super(context);
    }


    @Override
    public synchronized int updateRelationByChild(long oldChildId, long newChildId) throws SQLException {
        // Repoints every row with the old child id to the new one in a single UPDATE and returns
        // the number of rows changed.
        UpdateBuilder<StandardRelationModel, Long> builder = runtimeExceptionDao.updateBuilder();
        SelectArg oldChildArg = new SelectArg();
        SelectArg newChildArg = new SelectArg();
        builder.where().eq(childIdColumn, oldChildArg);
        builder.updateColumnValue(childIdColumn, newChildArg);
        // Values are set after the builder references the placeholders; they are bound when update
        // runs.
        oldChildArg.setValue(oldChildId);
        newChildArg.setValue(newChildId);
        return builder.update();
    }

    @Override
    public synchronized int updateRelationByParent(long oldParentId, long newParentId) throws SQLException {
        // Mirrors updateRelationByChild on the parent column and returns the updated row count.
        UpdateBuilder<StandardRelationModel, Long> builder = runtimeExceptionDao.updateBuilder();
        SelectArg oldParentID = new SelectArg();
        SelectArg newParentID = new SelectArg();
        builder.where().eq(parentIdColumn, oldParentID);
        builder.updateColumnValue(parentIdColumn, newParentID);
        oldParentID.setValue(oldParentId);
        newParentID.setValue(newParentId);
        return builder.update();
    }



    @Override
    public synchronized ArrayList<StandardRelationModel> fetchRows(final Long parentId, final Long childId) throws SQLException {
        // Null acts as a wildcard. Two ids match one exact pair, and a single id matches all rows
        // on that side. Two nulls return an empty list without querying.
        QueryBuilder<StandardRelationModel, Long> queryBuilder = runtimeExceptionDao.queryBuilder();
        SelectArg sParentID = new SelectArg();
        SelectArg sChildID = new SelectArg();

        ArrayList<StandardRelationModel> data = new ArrayList<StandardRelationModel>();

        if (null != parentId && null != childId) {
            queryBuilder.where().eq(parentIdColumn, sParentID).and().eq(childIdColumn, sChildID);
            sParentID.setValue(parentId);
            sChildID.setValue(childId);

            data.addAll(queryBuilder.query());
        } else if (null != parentId) {
            queryBuilder.where().eq(parentIdColumn, sParentID);
            sParentID.setValue(parentId);

            data.addAll(queryBuilder.query());
        } else if (null != childId) {
            queryBuilder.where().eq(childIdColumn, sChildID);
            sChildID.setValue(childId);

            data.addAll(queryBuilder.query());
        }
        return data;
    }

    @Override
    public synchronized int deleteRow(final Long parentId, final Long childId) throws SQLException {

        // Uses the same null handling as fetchRows. Two ids target one pair and a single id
        // targets every row on that side. Returns the deleted row count.
        DeleteBuilder<StandardRelationModel, Long> deleteBuilder = runtimeExceptionDao.deleteBuilder();
        Where<StandardRelationModel, Long> where = deleteBuilder.where();
        SelectArg sParent = new SelectArg();
        SelectArg sChild = new SelectArg();
        if (null != childId && null != parentId) {
            where.eq(parentIdColumn, sParent);
            deleteBuilder.where().eq(parentIdColumn, sParent).and().eq(childIdColumn, sChild);
            sParent.setValue(parentId);
            sChild.setValue(childId);
        } else if (null != childId) {
            where.eq(childIdColumn, sChild);
            sChild.setValue(childId);
        } else if (null != parentId) {
            where.eq(parentIdColumn, sParent);
            sParent.setValue(parentId);
        }
        return deleteBuilder.delete();
    }

    @Override
    public synchronized long updateSortOrder(long parentId, long childId, int sortOrder) throws SQLException {
        // Sets sort_order on the row matching the parent and child pair. Returns the updated
        // count, which is 0 when no such link exists.
        UpdateBuilder<StandardRelationModel, Long> updateBuilder = runtimeExceptionDao.updateBuilder();
        SelectArg destination_parent_id = new SelectArg();
        updateBuilder.where().eq(parentIdColumn, parentId).and().eq(childIdColumn, destination_parent_id);
        destination_parent_id.setValue(childId);
        updateBuilder.updateColumnValue(SORT_ORDER_COLUMN, sortOrder);
        return updateBuilder.update();

    }


    @Override
    public synchronized int getMaxSortOrderByParentId(long parentId) throws SQLException {
        QueryBuilder<StandardRelationModel, Long> queryBuilder = runtimeExceptionDao.queryBuilder();
        GenericRawResults<String[]> raw = null;
        int rVal = 0;
        // Selects only MAX(sort_order) over the parent's rows. The prepared SQL text is then run
        // as a raw query, and the first result row is read as strings.
        queryBuilder.selectRaw("MAX(" + SORT_ORDER_COLUMN + ")");
        queryBuilder.where().eq(parentIdColumn, parentId);
        queryBuilder.prepare();
        String qry = queryBuilder.prepareStatementString();
        raw = runtimeExceptionDao.queryRaw(qry);
        String[] results = raw.getFirstResult();
        // MAX yields NULL when the parent has no relations
        if (results.length > 0 && results[0] != null) {
            // A parent with orders 1, 4 and 2 yields "4", which parses to 4. With no rows, the
            // default 0 is returned.
            rVal = Integer.parseInt(results[0]);
        }
        return rVal;
    }


    /**
     * Counts the total number of parents
     * @param childId the childId
     * @return the number of relations
     */
    public synchronized long countRelationsByChildId(final long childId) {
        // Counts rows with this child id. A SQLException is printed and 0 is returned, so 0 can
        // mean either no relations or a failed query.
        long result = 0;
        QueryBuilder<StandardRelationModel,Long> queryBuilder = runtimeExceptionDao.queryBuilder();
        final SelectArg sChildID = new SelectArg();
        try {
            queryBuilder.where().eq(childIdColumn, sChildID);
            sChildID.setValue(childId);

            result = queryBuilder.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
