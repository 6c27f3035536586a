package dk.alririo.common.fragments;

/**
 * Contract for form fragments: restore, reset, populate, validate and complete.
 */
public interface IForm {

    /**
     * ReEstablishes a saved state of the form. The saved state has to be persisted by the method {@link Fragment#onSaveInstanceState(Bundle)}.
     *
     * @param args form specific arguments
     */
    void populateFormFromSavedState(String... args);

    /**
     * If a fragment is reused for several form with the same purpose the old input has to be removed so the contexts of
     * the new form is correct.
     */
    void resetForm();

    /**
     * Validates the values of the form.
     *
     * @return true, if the form content is valid, otherwise false.
     */
    boolean validateForm();

    /**
     * Implement to populate fields on the form with values on UI creation.
     */
    void populateForm();

    /**
     * Action to take when completing of the form is done eg. storing of data when form is filed in.
     */
    void onDone();
}
