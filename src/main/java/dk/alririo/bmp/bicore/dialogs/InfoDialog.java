/*
 * Dialog fragment showing a title, an optional message and an icon, with a positive button and an
 * optional negative one, that reports button presses to a listener set from outside. Factory
 * methods store texts and ids in the arguments bundle, and onCreateDialog builds an AlertDialog
 * from them. When keys are absent it falls back to the info icon, an empty title and an OK label.
 * A static field tracks the most recently created instance so other code can reach it through
 * getInstance, and each button dismisses the dialog before calling the listener.
 */
package dk.alririo.bmp.bicore.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import dk.alririo.bmp.bicore.R;

/**
 * InfoDialog dialog
 * <p/>
 * Use the {@link dk.alririo.bmp.bicore.dialogs.InfoDialog#newInstance} factory method to
 * create an instance of this fragment.
 * *
 */
public class InfoDialog extends DialogFragment {
    private static final String TITLE_KEY = "title";
    private static final String MESSAGE_KEY = "message";
    private static final String ICON_KEY = "icon";
    private static final String NEGATIVE_BUTTON_LABEL_KEY = "negative_button_label";
    private static final String POSITIVE_BUTTON_LABEL_KEY = "positive_button_label";

    /**
     * Set in onCreate to the newest instance and cleared in onDestroy only if it still points to
     * the one being destroyed, so destroying an older dialog does not clear a newer one.
     */
    private static InfoDialog instance;

    private DialogInterface.OnClickListener dialogInterfaceClickListener;

    public InfoDialog () {
        // Required empty public constructor
    }

    /**
     * No button labels are stored, so the dialog gets an OK positive button and no negative one.
     */
    public static InfoDialog newInstance (String title, String message, int iconId) {
        InfoDialog dialog = new InfoDialog();

        Bundle arg = new Bundle();
        arg.putString(TITLE_KEY, title);
        arg.putString(MESSAGE_KEY, message);
        arg.putInt(ICON_KEY, iconId);
        dialog.setArguments(arg);

        return dialog;
    }

    public static InfoDialog newInstance (String title, String message, int iconId, int negativeButtonLabelId, int positiveButtonLabelId) {
        InfoDialog dialog = new InfoDialog();

        Bundle arg = new Bundle();
        arg.putString(TITLE_KEY, title);
        arg.putString(MESSAGE_KEY, message);
        arg.putInt(ICON_KEY, iconId);
        arg.putInt(NEGATIVE_BUTTON_LABEL_KEY, negativeButtonLabelId);
        arg.putInt(POSITIVE_BUTTON_LABEL_KEY, positiveButtonLabelId);
        dialog.setArguments(arg);

        return dialog;
    }


    /**
     * With no icon key the info icon is used, and as with the three-argument form only the OK
     * button appears.
     */
    public static InfoDialog newInstance (String title, String message) {
        InfoDialog dialog = new InfoDialog();

        Bundle arg = new Bundle();
        arg.putString(TITLE_KEY, title);
        arg.putString(MESSAGE_KEY, message);
        dialog.setArguments(arg);

        return dialog;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(getArguments().getInt(ICON_KEY, android.R.drawable.ic_dialog_info))
                .setTitle(getArguments().getString(TITLE_KEY, ""));

        // Every factory stores a message key, so this passes even for a null message; getString
        // then returns the empty fallback.
        if (getArguments().containsKey(MESSAGE_KEY)) {
            builder.setMessage(getArguments().getString(MESSAGE_KEY, ""));
        }

        AlertDialog.Builder alertDialogBuilder = builder.setPositiveButton(getArguments().getInt(POSITIVE_BUTTON_LABEL_KEY, R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int whichButton) {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }

                if (dialogInterfaceClickListener != null) {
                    dialogInterfaceClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        // Zero, returned when the key is absent, means no negative button, so only the
        // five-argument factory can add one, and passing 0 there also leaves it out.
        int negativeButtonLabelKey = getArguments().getInt(NEGATIVE_BUTTON_LABEL_KEY);
        if (negativeButtonLabelKey != 0) {
            alertDialogBuilder.setNegativeButton(negativeButtonLabelKey, new DialogInterface.OnClickListener() {
                @Override
                public void onClick (DialogInterface dialog, int whichButton) {
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                    if (dialogInterfaceClickListener != null) {
                        dialogInterfaceClickListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
        }

        return alertDialogBuilder.create();
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike a button press, an outside touch closes the dialog without calling the listener.
        getDialog().setCanceledOnTouchOutside(true); // the user won't have to press one of the buttons
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        dialogInterfaceClickListener = listener;
    }

    /**
     * Null until an InfoDialog has been created or after it has been destroyed, and it may still
     * point to a dismissed one.
     */
    public static InfoDialog getInstance () {
        return instance;
    }
}
