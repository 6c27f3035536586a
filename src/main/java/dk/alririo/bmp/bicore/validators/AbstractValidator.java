/*
 * Holds the required flag, the enabled flag and the two messages that validators share, each
 * behind a plain getter or setter; the checking itself is left to subclasses.
 */
package dk.alririo.bmp.bicore.validators;

/**
 * Keeps the settings every validator shares; subclasses do the checking.
 */
public abstract class AbstractValidator implements Validator {
	protected boolean _required;
	/**
	 * New validators start enabled, while the required flag comes from the constructor argument.
	 */
	protected boolean _enabled = true;
	protected String _requiredMessage = "";
	protected String _faultMessage = "";

	public AbstractValidator(boolean required) {
		_required = required;
	}

	@Override
	public boolean isRequired() {
		return _required;
	}

	@Override
	public void setRequired(boolean value) {
		_required = value;
	}

	@Override
	public void setRequiredMessage(String message) {
		_requiredMessage = message;
	}

	@Override
	public void setEnabled(boolean value) {
		_enabled = value;
	}

	@Override
	public boolean isEnabled() {
		return _enabled;
	}

	@Override
	public void setFaultMessage(String message) {
		_faultMessage = message;
	}
}
