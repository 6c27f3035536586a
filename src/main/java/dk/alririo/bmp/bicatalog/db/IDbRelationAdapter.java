package dk.alririo.bmp.bicatalog.db;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The interface that every db table adapter handling relations needs to extend as they should all have these functionalities
 */
interface IDbRelationAdapter<D> {
	public long insertRow(D m);
	
	public ArrayList<D> fetchRows(Long parentId, Long childId) throws SQLException;

	public int deleteRow(long id) throws SQLException;
	
	public int deleteRow(Long parentId, Long childId) throws SQLException;
	
	/**
	 * Meant for giving a new child of a parent the next position after its siblings.
	 */
	public int getMaxSortOrderByParentId(long parentId) throws SQLException;
	
	public long updateSortOrder(long parentId, long childId, int sortOrder) throws SQLException;
	
	public int updateRow(D m) throws SQLException;
	
	/**
	 * These move relations when an id changes, for example after a local id is replaced by a
	 * server id.
	 */
	public int updateRelationByParent(long oldParentId, long parentId) throws SQLException;
	
	public int updateRelationByChild(long oldChildId, long childId) throws SQLException;
}
