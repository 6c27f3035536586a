package dk.alririo.bmp.biauthentication.services;

/**
 * Failure of a user service call: its kind and the server's message.
 */
public class UserServiceResponse {

	public enum ErrorType {
		LOGIN_FAILURE, UNKNOWN_SERVER_ERROR, SERVER_ERROR
	}

	private final ErrorType errorType;
	private final String message;

	public UserServiceResponse(ErrorType errorType, String message) {
		this.errorType = errorType;
		this.message = message;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

	public String getMessage() {
		return message;
	}
}
