/*
 * Refreshes which colleagues are near the user. It fetches them from the server, stores their city
 * in user preferences, saves the users, and marks each local conversation read-only when its user
 * is no longer in the fetched list. The steps run in that order. A missing city therefore stops
 * the task before users or conversations change, while a failed user save is reported only after
 * the conversation flags have been updated.
 */
package dk.alririo.tasks;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.data.conversations.ColleaguesTableDbAdapter;
import dk.alririo.data.conversations.SyncColleaguesManager;
import dk.alririo.data.conversations.entity.ColleaguesNearMeResponse;
import dk.alririo.data.conversations.entity.UserResponse;
import dk.alririo.data.conversations.models.ConversationModel;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.preferences.UserPreferences;

import java.sql.SQLException;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

public class UpdateColleaguesNearMeTask extends SingleUseCase<Void> {

	private Context context;
	ColleaguesTableDbAdapter colleaguesTableDbAdapter;

	public UpdateColleaguesNearMeTask(Context context) {
		this.context = context;
		colleaguesTableDbAdapter = new ColleaguesTableDbAdapter(context);
	}

	@Override
	protected Void executeTask() throws Exception {

		ColleaguesNearMeResponse response = SyncColleaguesManager.getUsersNearMe(context);
		saveColleaguesCity(response.getCityId());
		final List<UserResponse> users = response.getColleagues();
		
        boolean result = SyncColleaguesManager.saveUsers(context, users);

		RuntimeExceptionDao<ConversationModel, Long> conversationDao = colleaguesTableDbAdapter.getConversationDao();
		// callBatchTasks runs all the conversation updates in one ORMLite batch instead of writing
		// each row separately.
		conversationDao.callBatchTasks(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				List<ConversationModel> conversations = colleaguesTableDbAdapter.getAllConversations();
                // One reused instance is enough, because contains only reads it for comparison.
                UserResponse dummyCheckUser = new UserResponse();

				for(ConversationModel c : conversations) {
                    dummyCheckUser.setUserId(c.getUserId()); //Made for the contains method to use equals method in UserResponse (temp instance)
					// A conversation whose user is absent from the fetched list becomes read-only,
					// and one whose user is present again is made writable.
					c.setReadOnly(!users.contains(dummyCheckUser));
					conversationDao.update(c);
				}
				
				return null;
			}
		});

		if(!result)
		    throw new Exception("Failed to update active users");
		
		return null;
	}
	
	/**
	 * Looks up the city tag by element key and server id and stores it as the colleagues city. A
	 * query error becomes an unchecked exception and no match raises NoSuchElementException;
	 * either one ends the task.
	 */
	private void saveColleaguesCity(long cityId) {
        
        TagModel c = null;
        try {
            c = BICatalogDbManager.getInstance().getBITagModelDao().queryBuilder()
                .where().eq("element_key", "CITY").and().eq("server_id", cityId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to query city", e);
        }
        
        if(c == null) {
            throw new NoSuchElementException("City not found");
        }
        
        CityModel cityModel = c.getElementKeyModel(CityModel.class);
        cityModel.setName(c.getName());
        cityModel.setIdentifier(c.getServerId());

        UserPreferences preferences = UserPreferences.getInstance();
	    preferences.setColleaguesCity(context, cityModel);
        
	}

}
