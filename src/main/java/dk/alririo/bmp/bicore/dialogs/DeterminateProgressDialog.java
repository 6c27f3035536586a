/*
 * Dialog fragment showing a horizontal progress bar with a title, updated from outside through
 * setDialogProgress. The title resource id travels in the arguments bundle and is resolved when
 * the dialog is built. The built ProgressDialog is kept in a field so progress can be pushed to
 * it, and that field is cleared when the view is destroyed or the dialog dismissed.
 */
package dk.alririo.bmp.bicore.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import dk.alririo.bmp.bicore.R;

/**
 * DeterminateProgressDialog dialog
 * <p/>
 * Use the {@link dk.alririo.bmp.bicore.dialogs.DeterminateProgressDialog#newInstance} factory method to
 * create an instance of this fragment.
 * *
 */
public class DeterminateProgressDialog extends DialogFragment{
    private static final String TITLE_KEY = "title";
    private ProgressDialog progressDialog;

    public DeterminateProgressDialog () {
        // Required empty public constructor
    }

    public static DeterminateProgressDialog newInstance (int titleId) {
        DeterminateProgressDialog dialog = new DeterminateProgressDialog();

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
        progressDialog = new ProgressDialog(getActivity(), getTheme());
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(10);
        progressDialog.setTitle(getString(getArguments().getInt(TITLE_KEY)));
        progressDialog.setIcon(android.R.drawable.ic_dialog_info);

        return progressDialog;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        progressDialog = null;
    }

    @Override
    public void onDismiss (DialogInterface dialog) {
        super.onDismiss(dialog);
        progressDialog = null;
    }

    /**
     * Progress is on the ProgressDialog scale, whose maximum is 100 unless changed, and the title
     * given here replaces the one from the arguments. Calls made before onCreateDialog or after
     * dismissal find the field null and do nothing.
     */
    public void setDialogProgress (int progress, String progressTitle) {
        if (progressDialog != null) {
            progressDialog.setTitle(progressTitle);
            progressDialog.setProgress(progress);
        }
    }
}
