/*
 * Field validator contract: validate() yields a result, and the required, enabled and message
 * setters shape when and how it fails.
 */
package dk.alririo.bmp.bicore.validators;

public interface Validator {
	ValidationResult validate();
	boolean validateString();
	boolean isRequired();
	void setRequired(boolean value);
	void setRequiredMessage(String message);
	void setEnabled(boolean value);
	boolean isEnabled();
	void setFaultMessage(String message);
	Object getSource();
}
