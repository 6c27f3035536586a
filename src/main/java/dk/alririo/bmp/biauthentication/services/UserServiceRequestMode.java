/*
 * Kinds of user-service request; each has a fixed id from 1 to 13 that getValue() returns, and the
 * service picks a response handler by mode.
 */
package dk.alririo.bmp.biauthentication.services;

public enum UserServiceRequestMode {
	UPDATE(1), INSERT(2), DELETE(3), LOGIN(4),FORGOT_PASSWORD(5),CHANGE_PASSWORD(6),CHANGE_PASSWORD_REQUEST_CHANNELS(7),
	CHANGE_PASSWORD_REQUEST_CODE_MODE(8),CHANGE_PASSWORD_VALIDATE_CODE_MODE(9),CHANGE_PASSWORD_SET_PASSWORD_MODE(10),
	CHANGE_PROFILE_IMAGE(11),DELETE_PROFILE_IMAGE(12),GET_AUTH_DETAILS(13);

	private final int modeId;

	private UserServiceRequestMode(int modeId) {
		this.modeId = modeId;
	}

	public int getValue() {
		return modeId;
	}
}
