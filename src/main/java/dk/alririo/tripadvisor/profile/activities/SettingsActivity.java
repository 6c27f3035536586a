/*
 * Shows and edits the user's settings. onCreate binds the views and fills them from stored
 * preferences, build info and the device's accounts, and attaches the listeners only after that.
 * onResume refreshes the home city name each time the screen returns. Notification status and
 * calendar account are stored as soon as they change. The chat status goes to the server through
 * SetChatStatusTask and is stored only on success; on failure the switch is turned back.
 */
package dk.alririo.tripadvisor.profile.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import dk.alririo.bmp.bicatalog.preferences.BICatalogUserPreferences;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.common.utils.DateUtils;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tasks.SetChatStatusTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.BuildConfig;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.changecity.activities.ChangeCityActivity;
import dk.alririo.tripadvisor.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * User settings: home city, chat and message notifications, the calendar account, app version and
 * the time of the last data update.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

  @BindView(R.id.homeCitySection)
  View homeCitySectionLayout;

  @BindView(R.id.changeHomeCityTitle)
  CusFontTextView homeCityTitleTextView;

  @BindView(R.id.changeHomeCityValue)
  CusFontTextView homeCityValueTextView;

  @BindView(R.id.accountSection)
  View accountSectionLayout;

  @BindView(R.id.accountTitle)
  CusFontTextView accountTitleTextView;

  @BindView(R.id.appVersion)
  CusFontTextView appVersionTextView;

  @BindView(R.id.updatedOn)
  CusFontTextView updatedOnTextView;

  @BindView(R.id.chatStatusSwitch)
  SwitchCompat activateChatSwitch;

  @BindView(R.id.messageNotificationStatusSwitch)
  SwitchCompat activateNotificationSwitch;

  @BindView(R.id.accountsSpinner)
  AppCompatSpinner accountsSpinner;

  /**
   * Reused across toggles: a new change unsubscribes the running request and gives the same task
   * the new status. onDestroy unsubscribes it.
   */
  private SetChatStatusTask setChatStatusTask;

  /**
   * Distinct account names in the order AccountManager returns them. Spinner positions index this
   * list directly, so it must not change after the adapter is set.
   */
  private List<String> accountNames = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_activity);
    ButterKnife.bind(this);
    setTitle(R.string.settings_title);

    UserPreferences preferences = UserPreferences.getInstance();
    activateChatSwitch.setChecked(preferences.getGlobalChatStatus(this));
    activateNotificationSwitch.setChecked(preferences.getMessageNotificationStatus(this));
    appVersionTextView.setText(getString(R.string.app_version, BuildConfig.VERSION_NAME));
    long lastUpdate = BICatalogUserPreferences.getInstance().getDeviceLastUpdate(this);
    updatedOnTextView.setText(getString(R.string.updated_on, DateUtils.getDateString(lastUpdate, "dd.MM.yyyy HH:mm")));

    // Listeners are attached after the initial setChecked calls, so restoring the stored states
    // neither sends a chat status nor writes preferences.
    initAccounts();
    homeCitySectionLayout.setOnClickListener(this);
    activateChatSwitch.setOnCheckedChangeListener(this);
    activateNotificationSwitch.setOnCheckedChangeListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The home city may have been changed on the change city screen.
    homeCityValueTextView.setText(ApplicationController.getInstance().getHomeCity().getName());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (setChatStatusTask != null) {
      setChatStatusTask.unsubscribe();
    }
  }

  /**
   * Fills the spinner with the device's account names, the preferred calendar account selected.
   */
  private void initAccounts() {
    for (Account account : AccountManager.get(this).getAccounts()) {
      // Several accounts can share one name; each name is kept once, so two accounts with the same
      // name appear as a single entry.
      if (!accountNames.contains(account.name)) {
        accountNames.add(account.name);
      }
    }
    // With no accounts the whole section is hidden and neither adapter nor listener is set, so
    // onItemSelected never runs.
    if (accountNames.isEmpty()) {
      accountSectionLayout.setVisibility(View.GONE);
      return;
    }
    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, accountNames);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    accountsSpinner.setAdapter(adapter);
    int selected = accountNames.indexOf(UserPreferences.getInstance().getPreferredCalendarAccountName(this));
    // indexOf gives -1 when no preferred name is stored or that account is gone from the device.
    // Math.max turns this into 0, which selects the first account.
    accountsSpinner.setSelection(Math.max(0, selected));
    accountsSpinner.setOnItemSelectedListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.homeCitySection:
        Intent changeCityIntent = new Intent(this, ChangeCityActivity.class);
        changeCityIntent.putExtra(ChangeCityActivity.CHANGE_CITY_TYPE_EXTRA, ChangeCityActivity.HOME_CITY_TYPE);
        startActivityWithAnimation(changeCityIntent, AnimationType.SLIDE_IN_LEFT);
        break;
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    switch (buttonView.getId()) {
      case R.id.chatStatusSwitch:
        sendChatStatus(isChecked);
        break;

      case R.id.messageNotificationStatusSwitch:
        // Stored locally at once; unlike the chat status, no server request is made.
        UserPreferences.getInstance().setMessageNotificationStatus(this, isChecked);
        break;
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    UserPreferences.getInstance().setPreferredCalendarAccountName(this, accountNames.get(position));
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  /**
   * The chat status is stored once the server has it; on failure the switch goes back.
   */
  private void sendChatStatus(boolean status) {
    // The running request is unsubscribed first, so only the latest toggle gets callbacks. After a
    // quick on then off, only the off result updates preferences or turns the switch back.
    if (setChatStatusTask != null) {
      setChatStatusTask.unsubscribe();
      setChatStatusTask.setStatus(status);
    } else {
      setChatStatusTask = new SetChatStatusTask(getApplicationContext(), status);
    }
    setChatStatusTask.execute(new ChatStatusSubscriber(status));
  }

  private void onChatStatusFailed(boolean status) {
    // The listener is detached while turning the switch back, so the setChecked call does not
    // start another server request.
    activateChatSwitch.setOnCheckedChangeListener(null);
    // For example, a failed "on" request puts the switch back to off.
    activateChatSwitch.setChecked(!status);
    activateChatSwitch.setOnCheckedChangeListener(this);
    showToast(this, R.string.chat_status_error, Toast.LENGTH_SHORT);
  }

  private final class ChatStatusSubscriber extends DefaultSingleSubscriber<Void> {

    /**
     * The value this request asked for, so success stores it and failure reverts from it, whatever
     * the switch shows by then.
     */
    private final boolean status;

    ChatStatusSubscriber(boolean status) {
      this.status = status;
    }

    @Override
    public void onSuccess(Void value) {
      UserPreferences.getInstance().setGlobalChatStatus(SettingsActivity.this, status);
    }

    @Override
    public void onError(@NonNull Throwable error) {
      super.onError(error);
      onChatStatusFailed(status);
    }
  }
}
