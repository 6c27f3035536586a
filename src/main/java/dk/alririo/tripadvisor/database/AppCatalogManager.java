/*
 * Looks up the first catalog tag whose element key and server id both match, using the shared
 * catalog database's tag DAO. A SQL failure is printed and the method returns null, the same
 * result as when no tag matches.
 */
package dk.alririo.tripadvisor.database;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.database.CatalogManager;
import dk.alririo.bmp.bicatalog.models.TagModel;

import java.sql.SQLException;

public class AppCatalogManager extends CatalogManager
{

	public static TagModel getTagByIdAndElementKey(final long serverId, final String elementKey)
	{
		TagModel model = null;
		try
		{

			model = BICatalogDbManager.getInstance().getBITagModelDao().queryBuilder().where().eq("element_key", elementKey).and().eq("server_id", serverId).queryForFirst();

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return model;
	}
}
