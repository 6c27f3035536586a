/*
 * Base for user-account calls to a remote service. Each operation builds a URL from the
 * running_instance string plus a path formatted with business and solution ids from resources, and
 * some paths also take a feature id. It gets the subclass's handler for its request mode and
 * passes the body to BIHttpClient. Subclasses supply those handlers and the outcome callbacks.
 * When the client throws HTTPException, the no-argument onFailure() is called in place of any
 * handler result.
 */
package dk.alririo.bmp.biauthentication.services;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import dk.alririo.bmp.biauthentication.R;
import dk.alririo.bmp.biauthentication.models.UserModel;
import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.bmp.bicore.httpclient.HTTPException;

import java.io.UnsupportedEncodingException;

/**
 * T is the concrete handler type that subclasses return from getInstanceOfResponseHandler.
 */
public abstract class AbstractUserService<T extends AbstractUserServiceResponseHandler> {

	protected final Context context;

	public AbstractUserService(Context context) {
		this.context = context;
	}

	/**
	 * Outcome callbacks for subclasses to implement; within this class only onFailure() is ever
	 * called, and only on HTTPException.
	 */
	public abstract void onUserDeleted();

	public abstract void onUserInserted();

	public abstract void onUserUpdated();
	public abstract void onForgotPassword();
	public abstract void onPasswordChanged();
	public abstract void onFailure();
	public abstract void onFailure(UserServiceResponse userServiceResponse);
	public abstract void onLogin(UserModel user, boolean isPasswordSet, boolean isFirstLogin);
	
	public synchronized void updateUser(UserModel updateUserModel) {
		// The path is formatted with three ints in order: businessId, solutionId,
		// updateUserFeatureId. For example, a path a/%d/b/%d/c/%d with ids 7, 3 and 12 gives
		// a/7/b/3/c/12, appended to the instance string.
		String serviceUrl = context.getString(R.string.running_instance)
				+ String.format(
						context.getString(R.string.edit_user_service_path),
						context.getResources().getInteger(R.integer.businessId),
						context.getResources()
								.getInteger(R.integer.solutionId), context
								.getResources().getInteger(
										R.integer.updateUserFeatureId));

		performRequest(updateUserModel, serviceUrl,
				getInstanceOfResponseHandler(UserServiceRequestMode.UPDATE));
	}

	public synchronized void insertUser(UserModel insertUserModel) {
		String serviceUrl = context.getString(R.string.running_instance)
				+ String.format(
						context.getString(R.string.create_user_service_path),
						context.getResources().getInteger(R.integer.businessId),
						context.getResources()
								.getInteger(R.integer.solutionId), context
								.getResources().getInteger(
										R.integer.insertUserFeatureId));
		performRequest(insertUserModel, serviceUrl,
				getInstanceOfResponseHandler(UserServiceRequestMode.INSERT));
	}

	public synchronized void deleteUser(UserModel deleteUserModel) {
	}

	public synchronized void loginUser(UserModel userModel) {
		// Unlike update, insert and forgot-password, the login path is formatted with only the
		// business and solution ids.
		String serviceUrl = context.getString(R.string.running_instance)
				+ String.format(
						context.getString(R.string.login_service_path),
						context.getResources().getInteger(R.integer.businessId),
						context.getResources()
								.getInteger(R.integer.solutionId));
		
		performRequest(userModel, serviceUrl,
				getInstanceOfResponseHandler(UserServiceRequestMode.LOGIN));
	}

	public synchronized void forgotPassword(UserModel userModel) {
		String serviceUrl = context.getString(R.string.running_instance)
				+ String.format(
						context.getString(R.string.forgot_user_service_path),
						context.getResources().getInteger(R.integer.businessId),
						context.getResources()
								.getInteger(R.integer.solutionId), context
								.getResources().getInteger(
										R.integer.featureId));
		
		// Only the username and a fixed sender value are posted, not the whole UserModel.
		JsonObject forgotPasswordJSONObject = new JsonObject();
		forgotPasswordJSONObject.addProperty("username", userModel.getUsername());

		forgotPasswordJSONObject.addProperty("from", "Mailer<mailer@mailer.example>");
		
		performRequest(forgotPasswordJSONObject, serviceUrl,
				getInstanceOfResponseHandler(UserServiceRequestMode.FORGOT_PASSWORD));
	}
	
	
	public synchronized void changePassword(String oldPassword, String newPassword) {
		String serviceUrl = context.getString(R.string.running_instance)
				+ String.format(
						context.getString(R.string.user_change_password_service_path),
						context.getResources().getInteger(R.integer.businessId),
						context.getResources()
								.getInteger(R.integer.solutionId));
		// Despite its name, this object carries the old and new passwords for the change-password
		// call.
		JsonObject forgotPasswordJSONObject = new JsonObject();
		forgotPasswordJSONObject.addProperty("oldPassword", oldPassword);
		forgotPasswordJSONObject.addProperty("newPassword", newPassword);
		performRequest(forgotPasswordJSONObject, serviceUrl,
				getInstanceOfResponseHandler(UserServiceRequestMode.CHANGE_PASSWORD));
	}
	
	public synchronized void getAuthDetails() {
		// Uses a GET with no body, and the path is appended unformatted, so no ids are inserted.
		String serviceUrl = context.getString(R.string.running_instance)
				+ context.getString(R.string.get_auth_details_service_path);

		try {
			// HTTPException failures print a trace and are reported through onFailure().
			BIHttpClient webServices = BIHttpClient.getInstance(context, true);
			webServices.get(serviceUrl,
					getInstanceOfResponseHandler(UserServiceRequestMode.GET_AUTH_DETAILS));
		} catch (HTTPException e) {
			e.printStackTrace();
			onFailure();
		}
	}
	
	/**
	 * Receives every mode this class uses: UPDATE, INSERT, LOGIN, FORGOT_PASSWORD, CHANGE_PASSWORD
	 * and GET_AUTH_DETAILS. The parameter name does not limit it to auth details.
	 */
	protected abstract T getInstanceOfResponseHandler(
			UserServiceRequestMode getAuthDetails);

	protected void performRequest(UserModel updateUserModel,
			String serviceUrl, AbstractUserServiceResponseHandler servicesHandler) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// A default Gson leaves out null fields, so only the fields set on the model are posted.
		String updateUserModelJsonString = gson.toJson(updateUserModel);
		try {
			BIHttpClient webServices = BIHttpClient.getInstance(context, true);
			webServices.post(serviceUrl, updateUserModelJsonString,
					servicesHandler);
		} catch (HTTPException e) {
			e.printStackTrace();
			onFailure();
		}
	}

	protected void performRequest(JsonObject jsonObjectToPost,
			String serviceUrl, AbstractUserServiceResponseHandler servicesHandler) {
		try {
			BIHttpClient webServices = BIHttpClient.getInstance(context, true);
			// The posted body is the compact JSON text of the JsonObject.
			webServices.post(serviceUrl, jsonObjectToPost.toString(),
					servicesHandler);
		} catch (HTTPException e) {
			e.printStackTrace();
			onFailure();
		}
	}


	
	private void onUnsuportedEncoding(UnsupportedEncodingException e) {
		
	}

	public Context getContext() {
		return context;
	}

	
}
