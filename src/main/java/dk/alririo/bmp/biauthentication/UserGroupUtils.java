package dk.alririo.bmp.biauthentication;

import android.content.Context;
import android.database.SQLException;

import dk.alririo.bmp.biauthentication.db.UserGroupsTableDbAdapter;
import dk.alririo.bmp.biauthentication.models.UserGroupModel;
import dk.alririo.bmp.biauthentication.models.UserModel;

import java.util.List;

/**
 * Singleton holder; methods are synchronized per instance, so callers should share the one from
 * getInstance.
 */
public class UserGroupUtils {
	private static UserGroupUtils instance;

	/**
	 * returns the id of the first access group the user belongs to or 0 if no group is found
	 * @throws NullPointerException if the user model is null
	 */
	public synchronized long getUserGroupId(UserModel userModel, Context c) throws NullPointerException {
		if(userModel == null)
			throw new NullPointerException("the UserModel is null");

		// A new adapter per call, but its DAO comes from the shared db manager singleton.
		UserGroupsTableDbAdapter userGroupsTableDbAdapter = new UserGroupsTableDbAdapter(c);

		try {
			List<UserGroupModel> userGroupModels = userGroupsTableDbAdapter.getRows(userModel);

			// Only the first matching group is used; with several groups the query order decides
			// which id comes back.
			if(!userGroupModels.isEmpty())
				return userGroupModels.get(0).getServerId();
		} catch(SQLException e) {
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		// 0 stands for both "no group" and "query failed", so callers cannot tell them apart.
		return 0;
	}

	/**
	 * returns the server id of the access group with the given element key if it is available in the local database, otherwise 0
	 */
	public synchronized long getAccessGroupByElementKey(String accessGroupName,Context c) {
		UserGroupsTableDbAdapter userGroupsTableDbAdapter = new UserGroupsTableDbAdapter(c);

		try {
			UserGroupModel userGroup = userGroupsTableDbAdapter.getRowByElementKey(accessGroupName);
			if(userGroup != null)
				return userGroup.getServerId();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * @return the instance
	 */
	public static UserGroupUtils getInstance() {
		// Lazy creation is not synchronized; two threads calling at once can each get a separate
		// instance.
		if(instance == null) {
			instance = new UserGroupUtils();
		}
		return instance;
	}
}
