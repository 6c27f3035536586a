/*
 * Dialog fragment whose content is an inflated layout with two buttons. One routes to
 * onOfflineMode and the other to onSwitchInternetConnection. Each of these dismisses the dialog
 * and then calls the matching method on the listener set through setCallback, if one is set. The
 * listener interface is nested here, so a caller implements both choices together.
 */
package dk.alririo.bmp.bicore.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import dk.alririo.bmp.bicore.R;

/**
 * NoInternetConnection dialog
 * <p/>
 * Use the {@link dk.alririo.bmp.bicore.dialogs.NoInternetConnectionDialog#newInstance} factory method to
 * create an instance of this fragment.
 *
 *
 */
public class NoInternetConnectionDialog extends DialogFragment {
    private NoInternetConnectionDialogListener callback;

    public NoInternetConnectionDialog () {
        // Required empty public constructor
    }

    public static NoInternetConnectionDialog newInstance () {
        return new NoInternetConnectionDialog();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Bmp_Dialog_Light);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returning a view here makes the default dialog from onCreateDialog use this layout as its
     * content.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.no_internet_menu_actions_layout, container, false);

        Button offlineModeButton = (Button) v.findViewById(R.id.offlineModeButton);
        offlineModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                onOfflineMode(v);
            }
        });

        Button goToSettingsButton = (Button) v.findViewById(R.id.goToSettingsButton);
        goToSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                onSwitchInternetConnection(v);
            }
        });

        return v;
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public void onOfflineMode (View v) {
        getDialog().dismiss();

        if (callback != null) {
            callback.onOfflineMode();
        }
    }

    public void onSwitchInternetConnection (View v) {
        getDialog().dismiss();

        if (callback != null) {
            callback.onSwitchInternetConnection();
        }
    }

    /**
     * The listener is a plain field, not stored in the arguments, so a fragment the system
     * recreates has none until it is set again, and button presses then only dismiss it.
     */
    public void setCallback (NoInternetConnectionDialogListener callback) {
        this.callback = callback;
    }

    public interface NoInternetConnectionDialogListener {
        public void onOfflineMode();

        public void onSwitchInternetConnection();
    }
}
