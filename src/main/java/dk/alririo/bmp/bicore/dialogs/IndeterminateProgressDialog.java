/*
 * Shows a titled spinner dialog: newInstance stores the title's string resource id in the fragment
 * arguments, and onCreateDialog reads it back when the dialog is built.
 */
package dk.alririo.bmp.bicore.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import dk.alririo.bmp.bicore.R;

/**
 * IndeterminateProgressDialog dialog: a spinner under a title.
 * <p/>
 * Use the {@link dk.alririo.bmp.bicore.dialogs.IndeterminateProgressDialog#newInstance} factory method to
 * create an instance of this fragment.
 */
public class IndeterminateProgressDialog extends DialogFragment {
    private static final String TITLE_KEY = "title";

    public IndeterminateProgressDialog () {
        // Required empty public constructor
    }

    public static IndeterminateProgressDialog newInstance (int titleId) {
        IndeterminateProgressDialog dialog = new IndeterminateProgressDialog();

        // The title id goes into the arguments, not a field, so it survives the fragment being
        // re-created.
        Bundle arg = new Bundle();
        arg.putInt(TITLE_KEY, titleId);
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
        // getTheme returns the style set in onCreate.
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), getTheme());
        progressDialog.setIndeterminate(true);
        // Needs the arguments from newInstance, because getArguments is otherwise null.
        progressDialog.setTitle(getString(getArguments().getInt(TITLE_KEY)));
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }
}
