package dk.alririo.bmp.bicore.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import dk.alririo.bmp.bicore.R;

/**
 * Two-button yes/no style dialog. The arguments live in the Bundle so they survive fragment
 * recreation.
 */
public class ConfirmationDialog extends DialogFragment {
    private static final String TITLE_KEY = "title";
    private static final String MESSAGE_KEY = "message";
    private static final String ICON_KEY = "icon";
    private static final String POSITIVE_BTN_KEY = "positiveBtn";
    private static final String NEGATIVE_BTN_KEY = "negativeBtn";
    private DialogInterface.OnClickListener dialogInterfaceClickListener;

    public ConfirmationDialog() {
    }

    /**
     * @param titleId         the title will be set to the value of this string. If the
     *                        title is the empty string ("") or null, no title will be
     *                        displayed
     * @param messageId       the message text will be set to the value of this string. If
     *                        the message text is null, no message text will be displayed
     * @param iconId          the icon  will be set to the value of this drawable. Set
     *                        this to 0 if you don't want an icon
     * @param positiveBtn     The label of the positive button
     * @param negativeBtn     The label of the negative button
     */
    public static ConfirmationDialog newInstance(String titleId,
                                                 String messageId, int iconId, int positiveBtn, int negativeBtn) {
        ConfirmationDialog dialog = new ConfirmationDialog();

        Bundle arg = new Bundle();
        arg.putString(TITLE_KEY, titleId);
        arg.putString(MESSAGE_KEY, messageId);
        arg.putInt(ICON_KEY, iconId);
        arg.putInt(POSITIVE_BTN_KEY, positiveBtn);
        arg.putInt(NEGATIVE_BTN_KEY, negativeBtn);
        dialog.setArguments(arg);

        return dialog;
    }

    /**
     * Defaults the buttons to the yes and no strings.
     */
    public static ConfirmationDialog newInstance(String titleId,
                                                 String messageId, int iconId) {
        ConfirmationDialog dialog = new ConfirmationDialog();

        Bundle arg = new Bundle();
        arg.putString(TITLE_KEY, titleId);
        arg.putString(MESSAGE_KEY, messageId);
        arg.putInt(ICON_KEY, iconId);
        arg.putInt(POSITIVE_BTN_KEY, R.string.yes);
        arg.putInt(NEGATIVE_BTN_KEY, R.string.no);
        dialog.setArguments(arg);

        return dialog;
    }

    /**
     * No icon argument is stored, so onCreateDialog falls back to the info icon.
     */
    public static ConfirmationDialog newInstance(String titleId, String messageId) {
        ConfirmationDialog dialog = new ConfirmationDialog();

        Bundle arg = new Bundle();
        arg.putString(TITLE_KEY, titleId);
        arg.putString(MESSAGE_KEY, messageId);
        arg.putInt(POSITIVE_BTN_KEY, R.string.yes);
        arg.putInt(NEGATIVE_BTN_KEY, R.string.no);
        dialog.setArguments(arg);

        return dialog;
    }

    /**
     * Does not call super, so the fragment's own saved state is not written on configuration
     * changes.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A stored icon of 0 is still an int and is passed through as is. The info-icon default
        // applies only when the key is absent.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(getArguments().getInt(ICON_KEY, android.R.drawable.ic_dialog_info))
                .setTitle(getArguments().getString(TITLE_KEY, ""));

        // Every factory stores this key, so the message is always set, even when it is null.
        if (getArguments().containsKey(MESSAGE_KEY)) {
            builder.setMessage(getArguments().getString(MESSAGE_KEY, ""));
        }

        return builder.setPositiveButton(getArguments().getInt(POSITIVE_BTN_KEY), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (dialogInterfaceClickListener != null) {
                    // The listener gets getDialog(), not the dialog parameter, and runs before the
                    // dismiss.
                    dialogInterfaceClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }

                // This dismiss runs whether or not a listener is set.
                getDialog().dismiss();
            }
        }).setNegativeButton(getArguments().getInt(NEGATIVE_BTN_KEY), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialogInterfaceClickListener != null) {
                    dialogInterfaceClickListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }

                getDialog().dismiss();
            }
        }).create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back is not disabled here, so only touches outside the dialog are blocked.
        getDialog().setCanceledOnTouchOutside(false); // the user will have to press one of the buttons
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        dialogInterfaceClickListener = listener;
    }
}
