package dk.alririo.bmp.bicatalog.db;

import android.content.Context;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;

import java.sql.SQLException;

/**
 * Defines the db adapter that handles general db functionalities.
 * One of it's job is to delete the whole database together.
 */
public class GeneralDbAdapter extends AbstractDbAdapter {
	
	public GeneralDbAdapter(Context c) {
		super(c);
	}
	
	/***
	 * Deletes the complete data in the database
	 * @throws SQLException 
	 */
	public void deleteDatabaseData() throws SQLException {
		BICatalogDbManager.getInstance().clearTables();
	}
}
