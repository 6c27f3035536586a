package dk.alririo.bmp.bicore.dialogs;

/**
 * The callback interface. Callback methods of the interface will be invoked for each OnDialogListItemSelectedListener.
 */
public interface OnDialogListItemSelectedListener {

    /**
     * Handle a list item that was selected.
     * @param item
     */
    void onSelectItem(Object item);
}
