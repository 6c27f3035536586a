package dk.alririo.bmp.bicore.validators;

/**
 * Outcome of a validation: whether the value passed and the message to show when it did not.
 */
public class ValidationResult {
	public final boolean isValid;
	public final String message;

	public ValidationResult(boolean isValid, String message) {
		this.isValid = isValid;
		this.message = message;
	}
}
