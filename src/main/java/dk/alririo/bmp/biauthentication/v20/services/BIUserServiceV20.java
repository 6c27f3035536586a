/*
 * Abstract user service for Solution server web services of version 2.0 and up. On top of
 * AbstractUserService it adds profile image upload and a password reset sequence. Each request
 * builds its URL from the running_instance string plus a formatted path resource and posts it
 * through BIHttpClient. The post carries a new BIUserServiceResponseHandlerV20 for the matching
 * mode, which later calls one of the callback methods here. Those callbacks are empty, so results
 * reach the app only through a subclass that overrides them, and errors caught while building or
 * posting are reported through the failure callbacks.
 */
package dk.alririo.bmp.biauthentication.v20.services;

import android.content.Context;
import android.graphics.Bitmap;

import dk.alririo.bmp.biauthentication.R;
import dk.alririo.bmp.biauthentication.models.UserModel;
import dk.alririo.bmp.biauthentication.services.AbstractUserService;
import dk.alririo.bmp.biauthentication.services.AbstractUserServiceResponseHandler;
import dk.alririo.bmp.biauthentication.services.UserServiceRequestMode;
import dk.alririo.bmp.biauthentication.services.UserServiceResponse;
import dk.alririo.bmp.biauthentication.v20.V20;
import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.bmp.bicore.httpclient.HTTPException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Service global class that is responsible for communicating with the Solution server.
 * In order to communicate with the server this class needs to be extended.
 * Just be aware of that this class uses solution server web services which is of
 * version 2.0 or upper.
 *
 * @see AbstractUserService
 */
@V20
public abstract class BIUserServiceV20 extends AbstractUserService<BIUserServiceResponseHandlerV20> {




    /**
     * @param context ApplicationContext
     */
    public BIUserServiceV20(Context context) {
        super(context);
    }


    @Override
    protected BIUserServiceResponseHandlerV20 getInstanceOfResponseHandler(UserServiceRequestMode mode) {

        // Each request gets a fresh handler bound to its mode, and the handler uses that mode to
        // choose which callback to call.
        return new BIUserServiceResponseHandlerV20(this,mode);
    }

    public synchronized void changeUserPhoto(Bitmap userPhoto) {
        // The path format is filled with the businessId and solutionId integer resources, in that
        // order, then appended to running_instance.
        String servicePath = context.getString(R.string.running_instance)
                + String.format(context.getString(R.string.user_upload_profile_image_service_path)
                , context.getResources().getInteger(R.integer.businessId), context.getResources().getInteger(R.integer.solutionId));
        // Uses the CHANGE_PROFILE_IMAGE mode, so success needs profileImageUrl in the response and
        // then updates the stored user.
        performRequest(userPhoto, servicePath, getInstanceOfResponseHandler(UserServiceRequestMode.CHANGE_PROFILE_IMAGE));
    }

    public synchronized void changeUserPhoto(File file) {
        String servicePath = context.getString(R.string.running_instance)
                + String.format(context.getString(R.string.user_upload_profile_image_service_path)
                , context.getResources().getInteger(R.integer.businessId), context.getResources().getInteger(R.integer.solutionId));
        // The file is posted as it is, under the same upload name and type as the Bitmap variant,
        // with no recompression.
        performRequest(file, servicePath, getInstanceOfResponseHandler(UserServiceRequestMode.CHANGE_PROFILE_IMAGE));
    }

    /**
     * Receives the stored user after its image URL has been updated. Empty unless overridden.
     */
    public void onProfilePictureUpdated(UserModel userModel) {
    }

    public void onProfileImageDeleted() {

    }

    public synchronized void requestChannels(String username) {
        try {
            String servicePath = context.getString(R.string.running_instance)
                    + String.format(context.getString(R.string.password_reset_channels_service_path), context.getResources().getInteger(R.integer.businessId), URLEncoder.encode(username,"UTF-8"));

            BIHttpClient webServices = BIHttpClient.getInstance(context,true);

            // The handler in this mode answers with onRequestChannelsSucces and the EMAIL and SMS
            // values found, or with onRequestChannelsFailure.
            webServices.post(servicePath, new BIUserServiceResponseHandlerV20(this,UserServiceRequestMode.CHANGE_PASSWORD_REQUEST_CHANNELS));
        }
        catch (Exception ex){
            ex.printStackTrace();
            // Local errors here go to onRequestChannelsFailure, not onFailure. This matches how
            // the handler reports non-HTTP failures in this mode.
            onRequestChannelsFailure();
        }
    }

    /**
     * Receives the channel values returned by requestChannels, or an empty map after requestCode
     * succeeds.
     */
    public void onRequestChannelsSucces(Map<String,String> channels) {
    }

    public void onRequestChannelsFailure() {

    }

    public synchronized void requestCode(String username, String channel) {
        try {
            String servicePath = context.getString(R.string.running_instance)
                    + String.format(context.getString(R.string.password_reset_send_code_service_path), context.getResources().getInteger(R.integer.businessId), URLEncoder.encode(username,"UTF-8"), channel);

            BIHttpClient webServices = BIHttpClient.getInstance(context,true);

            webServices.post(servicePath, new BIUserServiceResponseHandlerV20(this, UserServiceRequestMode.CHANGE_PASSWORD_REQUEST_CODE_MODE));
        }
        catch (Exception ex){
            ex.printStackTrace();
            onFailure(new UserServiceResponse(UserServiceResponse.ErrorType.SERVER_ERROR, ex.getMessage()));
        }
    }

    public synchronized void validateCode(String username, String code) {
        try {
            String servicePath = context.getString(R.string.running_instance)
                    + String.format(context.getString(R.string.password_reset_validate_pin_service_path), context.getResources().getInteger(R.integer.businessId), URLEncoder.encode(username,"UTF-8"), code);

            BIHttpClient webServices = BIHttpClient.getInstance(context,true);

            webServices.post(servicePath, new BIUserServiceResponseHandlerV20(this, UserServiceRequestMode.CHANGE_PASSWORD_VALIDATE_CODE_MODE));
        }
        catch (Exception ex){
            ex.printStackTrace();
            onFailure(new UserServiceResponse(UserServiceResponse.ErrorType.SERVER_ERROR, ex.getMessage()));
        }
    }
    public synchronized void savePassword(String username, String password, String code) {
        try {
            String servicePath = context.getString(R.string.running_instance)
                    + String.format(context.getString(R.string.password_reset_validate_pin_save_password_service_path), context.getResources().getInteger(R.integer.businessId),URLEncoder.encode(username,"UTF-8"), code, URLEncoder.encode(password,"UTF-8"));

            BIHttpClient webServices = BIHttpClient.getInstance(context,true);

            webServices.post(servicePath, new BIUserServiceResponseHandlerV20(this, UserServiceRequestMode.CHANGE_PASSWORD_SET_PASSWORD_MODE));
        }
        catch (Exception ex){
            ex.printStackTrace();
            onFailure(new UserServiceResponse(UserServiceResponse.ErrorType.SERVER_ERROR, ex.getMessage()));
        }
    }

    public void onValidateCode() {
    }

    public void onSavePassword() {
    }

    /**
     * Only HTTPException is caught, and it is reported through the no-argument onFailure. The
     * bitmap is compressed in memory before posting.
     */
    protected void performRequest(Bitmap userPhoto, String servicePath, AbstractUserServiceResponseHandler servicesHandler) {
        try {
            BIHttpClient webServices = BIHttpClient.getInstance(context, true);
            webServices.post(servicePath, readBytes(userPhoto), "UserProfile.jpg", "jpg", servicesHandler);
        } catch (HTTPException e) {
            e.printStackTrace();
            onFailure();
        }
    }
    protected void performRequest(File userPhoto, String servicePath, AbstractUserServiceResponseHandler servicesHandler) {
        try {
            BIHttpClient webServices = BIHttpClient.getInstance(context, true);
            webServices.post(servicePath, userPhoto, "UserProfile.jpg", "jpg", servicesHandler);
        } catch (HTTPException e) {
            e.printStackTrace();
            onFailure();
        }
    }

    /**
     * Compresses at JPEG quality 100 into memory, so the whole image is held as one byte array.
     */
    private byte[] readBytes(Bitmap photo) {
        ByteArrayOutputStream photoBytes = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, photoBytes);
        return photoBytes.toByteArray();
    }

}
