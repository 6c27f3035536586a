/*
 * Shows the colleagues chat page: a top bar with the chat status and the colleagues city from user
 * preferences, and a list of conversation sections with sticky headers. Each time the fragment
 * becomes visible, it refreshes the top bar and then runs the colleagues-near-me update. Only when
 * that update succeeds are conversations fetched. The fetch's home-city flag comes from
 * colleaguesCity, which updateTopBarStatus sets, so the top bar must be refreshed before
 * conversations load. Tapping a conversation opens the messages screen, and the right toolbar
 * button opens settings.
 */
package dk.alririo.tripadvisor.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import dk.alririo.common.fragments.BaseFragment;
import dk.alririo.common.listUtils.ListItemClick;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tasks.GetConversationListTask;
import dk.alririo.tasks.UpdateColleaguesNearMeTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.home.activities.MessagesActivity;
import dk.alririo.tripadvisor.home.adapters.ColleaguesDiscussionAdapter;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.models.ConversationSection;
import dk.alririo.tripadvisor.models.ConversationUIModel;
import dk.alririo.tripadvisor.preferences.UserPreferences;
import dk.alririo.tripadvisor.profile.activities.SettingsActivity;

import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class ColleaguesPageFragment extends BaseFragment implements View.OnClickListener, ListItemClick<ConversationUIModel> {

    /**
     * Log tag for errors when opening conversations.
     */
    private static final String TAG = "ColleaguesPage";

    @BindView(R.id.chatCurrentCity)
    CusFontTextView chatCurrentCityTextView;
    @BindView(R.id.chatStatusInfoText)
    CusFontTextView chatStatusInfoTextView;
    @BindView(R.id.titleField)
    CusFontTextView toolbarTitle;
    @BindView(R.id.rightButton)
    ImageButton settingsButton;
    @BindView(R.id.conversationList)
    RecyclerView conversationRecyclerView;

    /**
     * Set from preferences by updateTopBarStatus and read by loadConversations; null until the
     * fragment first becomes visible.
     */
    private CityModel colleaguesCity;
    private Unbinder unbinder;
    private UpdateColleaguesNearMeTask updateColleaguesNearMeTask;
    private GetConversationListTask getConversationListTask;
    private ColleaguesDiscussionAdapter colleaguesDiscussionAdapter;

    public static ColleaguesPageFragment newInstance() {
        ColleaguesPageFragment fragment = new ColleaguesPageFragment();
        Bundle extra = new Bundle();
        fragment.setArguments(extra);
        // Retaining the instance keeps tasks and the colleagues city across configuration changes.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.colleagues_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        toolbarTitle.setText(R.string.colleagues);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the left toolbar button on this page.
        view.findViewById(R.id.leftButton).setVisibility(View.GONE);

        initListeners();
    }


    @Override
    public void onDestroy() {
        // Releases the view bindings and the subscriptions of both tasks when the fragment is
        // destroyed.
        super.onDestroy();
        unbinder.unbind();

        if (updateColleaguesNearMeTask != null) {
            updateColleaguesNearMeTask.unsubscribe();
        }
        if (getConversationListTask != null) {
            getConversationListTask.unsubscribe();
        }
    }

    private void initListeners() {
        settingsButton.setOnClickListener(this);
    }

    @Override
    protected void onFragmentBecomeVisible() {
        super.onFragmentBecomeVisible();

        updateTopBarStatus();
        loadColleaguesNearMe();
    }

    @Override
    public void onClick(View view) {
        // Only the right button is registered, by initListeners; it slides in the settings screen.
        switch (view.getId()) {
            case R.id.rightButton:
                Intent settingsIntent = new Intent(getContext(), SettingsActivity.class);
                startActivityWithAnimation(settingsIntent, BaseActivity.AnimationType.SLIDE_IN_RIGHT);
                break;
        }
    }

    @Override
    public void onItemClick(ConversationUIModel model, int position, View view) {
        // Passes the conversation's receiver user id, its existing conversation id and its
        // read-only flag.
        openMessagesList(model.getUserId(), model.getConversationId(), model.isReadOnly());
    }

    private void openMessagesList(Long userReceiverId, Long existingConversationId, boolean isReadOnly) {
        // Without a receiver id, the error is logged and a toast is shown. A null conversation id
        // just leaves that extra out of the intent.
        if (userReceiverId == null) {
            Log.e(TAG, "Cannot open conversation without user id");
            Toast.makeText(getContext(), R.string.conversation_open_error, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getContext(), MessagesActivity.class);
            intent.putExtra("readOnlyExtra", isReadOnly);
            intent.putExtra("userReceiverIdExtra", userReceiverId);
            if (existingConversationId != null) {
                intent.putExtra("conversationIdExtra", existingConversationId);
            }
            startActivityWithAnimation(intent, BaseActivity.AnimationType.SLIDE_IN_RIGHT);
        }
    }

    private void updateTopBarStatus() {
        UserPreferences preferences = UserPreferences.getInstance();

        // Stored in the field so loadConversations can compare it with the home city later.
        colleaguesCity = preferences.getColleaguesCity(getContext());

        boolean isChatActive = preferences.getGlobalChatStatus(getContext());

        if (isChatActive) {
            chatStatusInfoTextView.setText(R.string.chat_active);
        } else {
            chatStatusInfoTextView.setText(R.string.chat_inactive);
        }
        // Fills the current_city_and_country string with the colleagues city's name and country.
        chatCurrentCityTextView.setText(getString(R.string.current_city_and_country, colleaguesCity.getName(), colleaguesCity.getCountry()));
    }

    private void loadColleaguesNearMe() {
        //we update the colleagues around regardless of where we're currently at
        if (updateColleaguesNearMeTask != null) {
            updateColleaguesNearMeTask.unsubscribe();
        } else {
            updateColleaguesNearMeTask = new UpdateColleaguesNearMeTask(getContext());
        }
        updateColleaguesNearMeTask.execute(new ColleaguesUpdatedSubscriber());
    }

    private void loadConversations() {
        // True when the colleagues city and the home city have the same identifier; for example,
        // both 7 gives true.
        boolean isOnHomeCity = colleaguesCity.getIdentifier() == ApplicationController.getInstance().getHomeCity().getIdentifier();

        if (getConversationListTask != null) {
            getConversationListTask.unsubscribe();
            getConversationListTask.setOnHomeCity(isOnHomeCity);
        } else {
            getConversationListTask = new GetConversationListTask(getContext(), isOnHomeCity);
        }
        getConversationListTask.execute(new ConversationRetrievedSubscriber());
    }

    private void onColleaguesLoaded() {
        loadConversations();
    }

    private void onConversationsLoaded(List<ConversationSection> conversations) {
        // Each load creates a fresh adapter and layout manager rather than updating the existing
        // ones; the fragment is passed as the item click handler.
        colleaguesDiscussionAdapter = new ColleaguesDiscussionAdapter(this, conversations);
        conversationRecyclerView.setAdapter(colleaguesDiscussionAdapter);
        conversationRecyclerView.setLayoutManager(new StickyHeaderLayoutManager());

        colleaguesDiscussionAdapter.notifyAllSectionsDataSetChanged();
    }

    /**
     * Chains the conversation fetch after a successful colleagues update; there is no onError
     * override here.
     */
    private class ColleaguesUpdatedSubscriber extends DefaultSingleSubscriber<Void> {
        @Override
        public void onSuccess(Void value) {
            onColleaguesLoaded();
        }
    }

    /**
     * Hands the loaded sections to onConversationsLoaded, which rebuilds the list.
     */
    private class ConversationRetrievedSubscriber extends DefaultSingleSubscriber<List<ConversationSection>> {
        @Override
        public void onSuccess(List<ConversationSection> value) {
            onConversationsLoaded(value);
        }
    }

}
