/*
 * Shows the signed-in user's name, email and photo above a tabbed pager, and lets the user change
 * the photo by camera or gallery. onCreate binds the views, builds the photo popup menu and reads
 * the optional tab extra, then fills in user info, pages and listeners in that order. A photo
 * choice goes from the popup menu, through a camera permission request when one is needed, to an
 * activity started for result. The returned image is resized into the cache and handed to
 * UserService together with uiHandler. Messages 106 and 107 that reach processUntreatedMessage
 * refresh the header.
 */
package dk.alririo.tripadvisor.profile.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import dk.alririo.bmp.biauthentication.models.UserModel;
import dk.alririo.bmp.bicore.handlers.UIHandler;
import dk.alririo.common.utils.ImageCopyHelper;
import dk.alririo.common.utils.ImagePickerHelper;
import dk.alririo.common.widgets.CircularImageView;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.Constants;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.profile.adapters.ProfilePageAdapter;
import dk.alririo.tripadvisor.services.UserService;
import dk.alririo.tripadvisor.utils.ImageLoadUtils;

import java.io.File;

/**
 * Class for View/Change user profile photo and select content
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

  /**
   * Only the presence of this key in the launch intent matters; its value is never read.
   */
  public static final String SELECT_POLICY_EXTRA = "selectPolicyExtra";

  @BindView(R.id.profileSwitchTabLayout)
  TabLayout profileSwitchTabLayout;

  @BindView(R.id.rightButton)
  ImageButton settingsButton;

  @BindView(R.id.userFunction)
  CusFontTextView userFunctionTextView;

  @BindView(R.id.userName)
  CusFontTextView userNameTextView;

  @BindView(R.id.userProfileImage)
  CircularImageView userProfileImageView;

  @BindView(R.id.profilePager)
  ViewPager viewPager;

  private ProfilePageAdapter profilePageAdapter;

  /**
   * Request codes for startActivityForResult; being final with constant initializers makes them
   * usable as case labels in onActivityResult.
   */
  private final int TAKE_PICTURE_ACTION = 1;
  private final int CHOOSE_PICTURE_ACTION = 2;

  /**
   * Built once in onCreate and anchored to the profile image, so it pops up there.
   */
  private PopupMenu pickPhotoMenu;

  private UserService userService;

  /**
   * Set in onCreate before initPages reads it.
   */
  private boolean preselectPolicyTab;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_profile_activity);
    // Must run before any view field is used, since the fields stay null until bound.
    ButterKnife.bind(this);
    setTitle(getString(R.string.user_profile_view_navigation_title));
    pickPhotoMenu = new PopupMenu(this, userProfileImageView);
    pickPhotoMenu.getMenuInflater().inflate(R.menu.image_popup_menu, pickPhotoMenu.getMenu());

    Bundle extra = getIntent().getExtras();
    // A missing extras bundle leaves the flag false, so the pager opens on its first page.
    if (extra != null && extra.containsKey(SELECT_POLICY_EXTRA)) {
      preselectPolicyTab = true;
    }

    updateUserInformation();
    initPages();
    initListeners();
  }

  private void initListeners() {
    settingsButton.setOnClickListener(this);
    userProfileImageView.setOnClickListener(this);
    pickPhotoMenu.setOnMenuItemClickListener(this);
  }

  private void initPages() {
    profilePageAdapter = new ProfilePageAdapter(this, getSupportFragmentManager());
    viewPager.setAdapter(profilePageAdapter);
    profileSwitchTabLayout.setupWithViewPager(viewPager);
    if (preselectPolicyTab) {
      // Index 1 selects the pager's second page.
      viewPager.setCurrentItem(1);
    }
  }

  private void updateUserInformation() {
    // With no user model the views keep whatever they showed before.
    UserModel currentUser = ApplicationController.getInstance().getUserModel();
    if(currentUser != null) {
      userNameTextView.setText(currentUser.getName());
      userFunctionTextView.setText(currentUser.getEmail());
      ImageLoadUtils.loadImageToImageView(userProfileImageView, currentUser.getProfileImageUrl(), -1, R.drawable.ic_action_profile);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.rightButton:
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        // Settings slides in from the right, the reverse of the slide-out used in onBackPressed.
        startActivityWithAnimation(settingsIntent, AnimationType.SLIDE_IN_RIGHT);
        break;

      case R.id.userProfileImage:
        displayPhotoPopupMenu();
        break;
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
      case R.id.action_take_photo:
        tryOpenCamera();
        break;

      case R.id.action_pick_photo:
        openPhotoImagePicker(false);
        break;

      default:
        // Returning false for unknown items reports them to the menu as unhandled.
        result = false;
    }

    return result;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Applied right after the finish done by super, so the closing transition slides out to the
    // right.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  @Override
  public void acceptOperation(int operation, Parcelable model) {
    switch (operation){
      // new post operation
      case 220:
        Intent settingsIntent = new Intent(this, AddReviewActivity.class);
        // The model is passed on unchanged under the "data" key; any other operation goes to
        // BaseActivity.
        settingsIntent.putExtra("data", model);
        startActivityWithAnimation(settingsIntent, AnimationType.SLIDE_IN_RIGHT);
        break;

      default:
        super.acceptOperation(operation, model);
    }
  }

  @Override
  protected void processUntreatedMessage(Message message) {
    switch (message.what) {
      // user details / profile photo updated
      case 106:
      case 107:
        updateUserInformation();
        break;
    }
  }

  /**
   * When camera or gallery activity returns,
   * save selected image to cache directory and then update to server
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case TAKE_PICTURE_ACTION:
      case CHOOSE_PICTURE_ACTION:
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK) {
          // The wait message is posted before the image is copied and the upload is started.
          uiHandler.sendMessage(Message.obtain(null, UIHandler.SHOW_WAIT_DIALOG, R.string.please_wait, R.string.uploading_profile_image));
          Uri fileUri = ImagePickerHelper.getImageFromResultAsUri(getApplicationContext(), resultCode, data);
          updateProfilePhoto(fileUri);
        }
        break;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      // camera permission request
      case Constants.CAMERA_PERMISSION_REQ:
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Only the first result is checked, since only the camera permission was requested under
          // Constants.CAMERA_PERMISSION_REQ.
          openPhotoImagePicker(true);
        } else {
          Toast.makeText(this, R.string.camera_permission_warning, Toast.LENGTH_SHORT).show();
          pickPhotoMenu.dismiss();
        }
        break;
    }
  }

  private void tryOpenCamera() {
    // Before Android M, permissions are granted at install time, so the camera opens without
    // asking.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        // The answer arrives in onRequestPermissionsResult under the same code
        // Constants.CAMERA_PERMISSION_REQ.
        this.requestPermissions(new String[]{Manifest.permission.CAMERA}, Constants.CAMERA_PERMISSION_REQ);
      } else {
        openPhotoImagePicker(true);
      }
    } else {
      openPhotoImagePicker(true);
    }
  }

  /**
   * Update the user photo, copy to cache directory, resize and then call server
   */
  private void updateProfilePhoto(Uri fileUri) {
    // The chosen image is first copied and resized into the cache directory, and the copy's path
    // is what gets uploaded.
    Uri newPath = ImageCopyHelper.copyResizedImageToCacheDir(this, fileUri);
    // A failed copy gives no path: the wait message is hidden and nothing is uploaded.
    if (newPath == null) {
      uiHandler.sendMessage(Message.obtain(null, UIHandler.HIDE_WAIT_DIALOG));
      return;
    }
    // UserService is given uiHandler, which is the route by which its replies can reach this
    // activity's message handling; the field keeps it while its reply handler holds it weakly.
    userService = new UserService(getBaseContext(), uiHandler);
    userService.changeUserPhoto(new File(newPath.getPath()));
  }

  private void displayPhotoPopupMenu() {
    // Dismissing first closes a menu that is already open before it is shown again.
    pickPhotoMenu.dismiss();
    pickPhotoMenu.show();
  }

  private void openPhotoImagePicker(boolean takeNewPhoto) {
    if(takeNewPhoto) {
      Intent takePictureIntent = ImagePickerHelper.getCameraPickImageIntent(getApplicationContext());
      // If no app can handle the camera intent, nothing is started and the tap has no effect.
      if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
        startActivityForResult(takePictureIntent, TAKE_PICTURE_ACTION);
      }
    } else {
      Intent pickImageIntent = ImagePickerHelper.getExternalPickImageIntent(getApplicationContext());
      // The gallery intent is started without that check.
      startActivityForResult(pickImageIntent, CHOOSE_PICTURE_ACTION);
    }
  }
}
