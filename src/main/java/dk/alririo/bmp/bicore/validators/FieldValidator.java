/*
 * Checks that one EditText is not left empty. validate() fails with the required message only when
 * the validator is required and the field's text is empty; otherwise it passes with an empty
 * message.
 */
package dk.alririo.bmp.bicore.validators;

import android.widget.EditText;

/**
 * Validator looking for empty fields
 */
public class FieldValidator extends AbstractValidator {
	private EditText _source;
	 
	public FieldValidator(EditText source) {
		super(true);
		_source = source;
	}

	public FieldValidator(EditText source, String requiredMessage) {
		super(true);
		_source = source;
		setRequiredMessage(requiredMessage);
	}

	@Override
	public ValidationResult validate(){
		ValidationResult _vr;
		if(isRequired()){
			// Only an exactly empty string fails, so text made only of spaces passes.
			if (_source.getText().toString().equals("")) {
				_vr = new ValidationResult(false, _requiredMessage);
			} else {
				_vr = new ValidationResult(true, "");
			}
		} else {
			 _vr = new ValidationResult(true, "");
		}
        return _vr;
	 }

	@Override
	public boolean validateString() {
		return false;
	}

	@Override
	public Object getSource() {
		return null;
	}

}
