/*
 * Groups the stored conversations and colleagues into two UI sections: users who have a
 * conversation and, when away from the home city, users who have none. executeTask runs the
 * adapter's conversation cleanup before reading. It then indexes conversations by user id and
 * walks the user list, placing each user in one section or neither.
 */
package dk.alririo.tasks;

import android.content.Context;
import android.util.LongSparseArray;

import dk.alririo.tripadvisor.R;

import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.data.conversations.ColleaguesTableDbAdapter;
import dk.alririo.data.conversations.models.ConversationModel;
import dk.alririo.data.conversations.models.UserModel;
import dk.alririo.tripadvisor.models.ConversationSection;
import dk.alririo.tripadvisor.models.ConversationUIModel;

import java.util.ArrayList;
import java.util.List;

public class GetConversationListTask extends SingleUseCase<List<ConversationSection>> {

    private Context context;
    /**
     * Created once in the constructor and reused on every execution.
     */
    private ColleaguesTableDbAdapter colleaguesTableDbAdapter;
    private boolean isOnHomeCity;

    public GetConversationListTask(Context context, boolean isOnHomeCity) {
        this.context = context;
        this.colleaguesTableDbAdapter = new ColleaguesTableDbAdapter(context);
        this.isOnHomeCity = isOnHomeCity;
    }

    public void setOnHomeCity(boolean isOnHomeCity) {
        this.isOnHomeCity = isOnHomeCity;
    }

    @Override
    protected List<ConversationSection> executeTask() throws Exception {
        List<ConversationSection> result = new ArrayList<>();
        colleaguesTableDbAdapter.runConversationCleanup();

        List<ConversationModel> conversationModels = colleaguesTableDbAdapter.getAllConversations();
        List<UserModel> users = colleaguesTableDbAdapter.getAllUsers();

        LongSparseArray<ConversationUIModel> conversationUserMap = new LongSparseArray<>();

        List<ConversationUIModel> activeConversations = new ArrayList<>();
        List<ConversationUIModel> emptyConversations = new ArrayList<>();

        // Only the first conversation seen for each user id is kept; later ones for the same user
        // are ignored.
        for (ConversationModel conversationModel : conversationModels) {
            ConversationUIModel uiModel = conversationUserMap.get(conversationModel.getUserId());
            if (uiModel == null) {
                ConversationUIModel newUiModel = new ConversationUIModel();
                newUiModel.setConversationModel(conversationModel);
                conversationUserMap.put(conversationModel.getUserId(), newUiModel);
            }
        }

        // Both sections follow the order of the user list. A conversation whose user is not in
        // that list appears in neither section.
        for (UserModel user : users) {
            ConversationUIModel uiModel = conversationUserMap.get(user.getUserId());
            if (uiModel != null) {
                uiModel.setUserModel(user);
                activeConversations.add(uiModel);
            } else if (!isOnHomeCity) {
                ConversationUIModel newUiModel = new ConversationUIModel();
                newUiModel.setUserModel(user);
                emptyConversations.add(newUiModel);
            }
        }

        result.add(new ConversationSection(0,
                context.getString(R.string.conversations_header_title),
                context.getString(R.string.empty_conversations), activeConversations));

        // The section ids are 0 and 1. The second section's empty-state text also depends on
        // isOnHomeCity.
        result.add(new ConversationSection(1,
                context.getString(R.string.active_colleagues_header_title),
                context.getString(isOnHomeCity ? R.string.colleagues_not_active_homecity : R.string.no_active_colleagues),
                emptyConversations));

        return result;
    }
}
