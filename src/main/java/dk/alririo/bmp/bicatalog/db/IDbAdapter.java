package dk.alririo.bmp.bicatalog.db;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The interface that every db table adapter needs to extend as they should all have these functionalities
 */
public interface IDbAdapter<D> {

	/**
	 * Removes every row of the adapter's table and returns the count.
	 */
	public int deleteRows() throws SQLException;
	
	public long insertRow(D m);
	
	public ArrayList<D> fetchRows();

	public int updateRow(D m) throws SQLException;
	
	public int updateRow(long oldId, long newId) throws SQLException;
	
	/**
	 * The id is the server id, not the local primary key.
	 */
	public D fetchRow(long id) throws SQLException;

	public int deleteRow(long id) throws SQLException;
	
	public int deleteRowByParentTag(long id) throws SQLException;
	
}
