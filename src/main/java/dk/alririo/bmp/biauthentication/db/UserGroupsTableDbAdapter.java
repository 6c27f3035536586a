/*
 * Binds the generic adapter to the UserGroupModel table and adds a lookup of all the groups a user
 * owns.
 */
package dk.alririo.bmp.biauthentication.db;

import android.content.Context;

import dk.alririo.bmp.biauthentication.database.BIAuthentificationDbManager;
import dk.alririo.bmp.biauthentication.models.UserGroupModel;
import dk.alririo.bmp.biauthentication.models.UserModel;

import java.sql.SQLException;
import java.util.List;

public class UserGroupsTableDbAdapter extends AbstractDbAdapter<UserGroupModel> {

	public UserGroupsTableDbAdapter(Context c) {
		super(c);
		runtimeExceptionDao = BIAuthentificationDbManager.getInstance().getBIUserGroupModelDao();
	}

	public List<UserGroupModel> getRows(UserModel userModel) throws SQLException {
		// Matches owner_user_id against the user's id; an empty list means the user owns no
		// groups.
		return runtimeExceptionDao.queryBuilder().where().eq(UserGroupModel.OWNER_USER_ID_COLUMN, userModel.getUserId()).query();
	}
}
