/*
 * newInstance keeps the title and message in the fragment arguments rather than in fields, so they
 * survive the fragment being recreated. onCreate sets the dialog style first, and onCreateDialog
 * then builds a ProgressDialog themed through getTheme(), which returns that style.
 */
package dk.alririo.bmp.bicore.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import dk.alririo.bmp.bicore.R;

/**
 * WaitDialog dialog: a spinner with a title and a message.
 * <p/>
 * Use the {@link dk.alririo.bmp.bicore.dialogs.WaitDialog#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WaitDialog extends DialogFragment {
    private static final String TITLE_KEY = "title";
    private static final String MESSAGE_KEY = "message";

    /**
     * Fragments are recreated through this public no-argument constructor, which is why the
     * strings must come back through getArguments().
     */
    public WaitDialog () {
        // Required empty public constructor
    }

    public static WaitDialog newInstance (String title, String message) {
        WaitDialog dialog = new WaitDialog();

        Bundle arg = new Bundle();
        arg.putString(TITLE_KEY, title);
        arg.putString(MESSAGE_KEY, message);
        dialog.setArguments(arg);

        return dialog;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Bmp_Dialog_Light);
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), getTheme());
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(getArguments().getString(TITLE_KEY));
        progressDialog.setMessage(getArguments().getString(MESSAGE_KEY));
        // Only outside touches are ignored; cancelable is left as it is, so the back key can still
        // close the dialog.
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }
}
